/*
 * Shows the Constants.TOP movie list in a two-column grid and loads one page at a time as the user
 * scrolls. The movie list belongs to the fragment instance rather than to its view, so it survives
 * a rebuilt view, and only a view creation that finds the list empty starts the first request. The
 * scroll listener, the network callbacks and callAdapter share currentPage, isLoading and
 * isLastPage, which keep requests from repeating or running past the last page.
 */
package com.talratix.mycinema.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talratix.mycinema.R;
import com.talratix.mycinema.controller.OtherMovieRecyclerViewAdapter;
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

public class TopMoviesFullFragment extends Fragment implements OtherMovieRecyclerViewAdapter.OnMovieListener {
    private RecyclerView recyclerViewTop;
    private OtherMovieRecyclerViewAdapter recyclerViewAdapterTop;
    private GridLayoutManager gridLayoutManager;
    private MoviesAPIService service;

    /**
     * Page of the latest request. The first request uses this starting value as it is, and each
     * scroll-triggered load adds one before asking.
     */
    private int currentPage = PaginationScrollListener.PAGE_START_TOP;
    private boolean isLastPage = false;
    private boolean isLoading = false;

    private List<MovieBase.MovieBaseResults> topListOfMovies;

    public TopMoviesFullFragment(){
        this.topListOfMovies = new ArrayList<>();
    }

    private void getRetrofitInstance() {
        service = RetrofitMoviesClient.getMoviesClient().create(MoviesAPIService.class);
    }

    /**
     * The first load runs with isLoading false, so if it fails currentPage stays unchanged; only
     * scroll loads are given back.
     */
    private void initializeMovieData(String currentType) {
        Call<MovieBase> call = service.getMoviesType(currentType, "YOUR_API_KEY",currentPage, Constants.ADULT);
        call.enqueue(new Callback<MovieBase>() {
            @Override
            public void onResponse(Call<MovieBase> call, Response<MovieBase> response) {
                MovieBase movieBase =  response.body();
                if (movieBase == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                callAdapter(movieBase);
            }

            @Override
            public void onFailure(Call<MovieBase> call, Throwable t) {
                // A failed next page is given back, so the next scroll asks for it again.
                if (isLoading) {
                    isLoading = false;
                    currentPage--;
                }
                Toast.makeText(getContext(),"No movies to be displayed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Appends this page's movies, minus those without a poster path or a release date, then sets
     * isLastPage by comparing page numbers. With 5 total pages, page 4 gives false and page 5
     * gives true, after which the listener stops requesting.
     */
    private void callAdapter(MovieBase movieBase) {
        int total_pages = movieBase.getTotalPages();
        List<MovieBase.MovieBaseResults> listOfMovies = movieBase.getMovieBaseResults();
        for (MovieBase.MovieBaseResults results : listOfMovies) {
            if (results.getPosterPath() != null && results.getReleaseDate() != null) {
                topListOfMovies.add(results);
            }
        }
        this.isLastPage = currentPage >= total_pages;
        this.isLoading = false;
        recyclerViewAdapterTop.notifyDataSetChanged();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getRetrofitInstance();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_top_movies,container,false);
    }

    /**
     * A new adapter is built on each view creation, but around the same list, so items loaded
     * earlier reappear without a request.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.initializeRecyclerView(view);
        this.initializeScrollListener();
        // A rebuilt view shows the pages already loaded.
        if (topListOfMovies.isEmpty()) {
            this.initializeMovieData(Constants.TOP);
        }
    }

    private void initializeRecyclerView(View view) {
        this.recyclerViewTop = view.findViewById(R.id.top_full_recyclerview);
        recyclerViewTop.setHasFixedSize(true);
        gridLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerViewAdapterTop = new OtherMovieRecyclerViewAdapter(topListOfMovies,getContext(),this);
        recyclerViewTop.setLayoutManager(gridLayoutManager);
        recyclerViewTop.setAdapter(recyclerViewAdapterTop);
    }

    private void initializeScrollListener() {
        recyclerViewTop.addOnScrollListener(new PaginationScrollListener(gridLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // Set before the request so repeated scroll events do not fetch the same page
                // twice. callAdapter or a failure clears it.
                isLoading = true;
                currentPage += 1;
                initializeMovieData(Constants.TOP);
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

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Only ids above 1 open the detail screen, and other taps do nothing. The id goes out as the
     * Long extra "selectedMovieId" with request code 1.
     */
    @Override
    public void onMovieClick(int position) {
        Long movieId = topListOfMovies.get(position).getMovieId();
        if (movieId > 1) {
            Intent previewMovieDetailIntent = new Intent(getActivity(), MovieDetailActivity.class);
            previewMovieDetailIntent.putExtra("selectedMovieId", movieId);
            startActivityForResult(previewMovieDetailIntent, 1);
        }
    }

    /**
     * Returning false reports the long press as not handled.
     */
    @Override
    public boolean onMovieLongClick(int position) {
        return false;
    }
}
