/*
 * Fragment showing the now-playing list (Constants.CURRENT) in a two-column grid, fetched one page
 * at a time. The service is made once per fragment in onCreate. Each view creation rebuilds the
 * grid, adapter and scroll listener, but it requests a page only while the list is empty, so
 * loaded pages outlive the view as long as the fragment does. Scroll loads, responses and failures
 * coordinate through currentPage, isLoading and isLastPage, and a tap opens MovieDetailActivity.
 */
package com.talratix.mycinema.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talratix.mycinema.R;
import com.talratix.mycinema.controller.MainLayoutRecyclerViewAdapter;
import com.talratix.mycinema.controller.PaginationScrollListener;
import com.talratix.mycinema.model.MovieBase;
import com.talratix.mycinema.util.Constants;
import com.talratix.mycinema.util.MoviesAPIService;
import com.talratix.mycinema.util.RetrofitMoviesClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class CurrentMoviesFullFragment extends Fragment implements MainLayoutRecyclerViewAdapter.OnMovieListener
{
    private MoviesAPIService service;
    private GridLayoutManager gridLayoutManager;
    private MainLayoutRecyclerViewAdapter recyclerViewAdapterCurrent;
    private RecyclerView recyclerViewCurrent;
    /**
     * Handed to every adapter built in initializeRecyclerView; only callAdapter appends to it.
     */
    private List<MovieBase.MovieBaseResults> currentListOfMovies = new ArrayList<>();

    /**
     * Kept on the fragment, so after a view rebuild scrolling asks for the page after the last one
     * loaded, not page one again.
     */
    private int currentPage = Constants.PAGE;
    private boolean isLastPage = false;
    private boolean isLoading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made in onCreate rather than onViewCreated, so one service serves every view this
        // fragment builds.
        getRetrofitInstance();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to container itself.
        return inflater.inflate(R.layout.fragment_current_movies, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The grid manager must exist before initializeScrollListener hands it to the listener.
        initializeRecyclerView(view);
        initializeScrollListener();
        // A rebuilt view shows the pages already loaded.
        if (currentListOfMovies.isEmpty()) {
            // This request runs without isLoading set, so if it fails, onFailure leaves
            // currentPage as it is.
            initializeMovieData(Constants.CURRENT);
        }
    }

    private void getRetrofitInstance()
    {
        service = RetrofitMoviesClient.getMoviesClient().create(MoviesAPIService.class);
    }

    private void initializeRecyclerView(View view)
    {
        recyclerViewCurrent = view.findViewById(R.id.current_full_recyclerview);
        recyclerViewCurrent.setHasFixedSize(true);

        gridLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerViewAdapterCurrent = new MainLayoutRecyclerViewAdapter(currentListOfMovies, getContext(), this);

        recyclerViewCurrent.setLayoutManager(gridLayoutManager);
        recyclerViewCurrent.setAdapter(recyclerViewAdapterCurrent);
    }

    private void initializeScrollListener()
    {
        // Each rebuilt view gets a fresh listener on its new RecyclerView, reading the same
        // fragment fields.
        recyclerViewCurrent.addOnScrollListener(new PaginationScrollListener(gridLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // The flag is set before currentPage advances and the call is made, so the
                // listener holds off until callAdapter or a failure clears it.
                isLoading = true;
                currentPage++;
                initializeMovieData(Constants.CURRENT);
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });
    }

    private void initializeMovieData(String value)
    {
        // value fills the {type} path segment, and currentPage picks which page of that list is
        // returned.
        Call<MovieBase> call = service.getMoviesType(value, Constants.API_KEY, currentPage, Constants.ADULT);
        call.enqueue(new Callback<MovieBase>()
        {
            @Override
            public void onResponse(@NonNull Call<MovieBase> call, @NonNull Response<MovieBase> response) {
                // A missing body, as with a non-2xx status, takes the failure path so the rollback
                // and the toast happen in one place.
                MovieBase movieResponse = response.body();
                if (movieResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                callAdapter(movieResponse);
            }

            @Override
            public void onFailure(@NonNull Call<MovieBase> call, @NonNull Throwable t) {
                // A failed next page is given back, so the next scroll asks for it again.
                if (isLoading) {
                    // For example, if a scroll load of page 4 fails, currentPage returns to 3 and
                    // isLoading clears, so the next scroll asks for page 4 again.
                    isLoading = false;
                    currentPage--;
                }
                Toast.makeText(getContext(), "No movies to be displayed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void callAdapter(MovieBase body)
    {
        // Movies missing a poster path or release date are skipped below, so the list can grow by
        // less than the page size; the totals are printed to standard output.
        int totalListedPages = body.getTotalPages();
        System.out.println("Total number of current movie pages is: "+totalListedPages);
        System.out.println("Total current movies items is:"+body.getTotalResults());
        List<MovieBase.MovieBaseResults> movieBaseListCurrent = body.getMovieBaseResults();
        for (MovieBase.MovieBaseResults movie : movieBaseListCurrent)
        {
            if(movie.getPosterPath() != null && movie.getReleaseDate() !=null){
                currentListOfMovies.add(movie);
            }
        }
        // For example, currentPage 5 with a reported total of 5 sets isLastPage, and the listener
        // then stops loading.
        isLastPage = currentPage >= totalListedPages;
        isLoading = false;
        recyclerViewAdapterCurrent.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onMovieClick(int position)
    {
        // The adapter shows currentListOfMovies in order, so the position indexes it directly, and
        // the id goes to the detail screen as a boxed Long.
        Long selectedMovieId = currentListOfMovies.get(position).getMovieId();
        Intent intent = new Intent(getActivity(), MovieDetailActivity.class);
        intent.putExtra("selectedMovieId", selectedMovieId);
        startActivityForResult(intent,1);
    }

    @Override
    public boolean onMovieLongClick(int position) {
        return false;
    }


}
