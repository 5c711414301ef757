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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Shows upcoming movies in a two-column grid. It loads further pages while scrolling and keeps
 * only movies released after today.
 */
public class UpcomingMoviesFullFragment extends Fragment implements OtherMovieRecyclerViewAdapter.OnMovieListener {

    private List<MovieBase.MovieBaseResults> upcomingListOfMovies = new ArrayList<>();
    private RecyclerView recyclerViewUpcoming;
    private OtherMovieRecyclerViewAdapter recyclerViewAdapterUpcoming;
    private GridLayoutManager gridLayoutManager;
    private MoviesAPIService service;

    //Page values for pagination of Recycler View
    private int currentPage = PaginationScrollListener.PAGE_START_UPCOMING;
    private boolean isLastPage = false;
    private boolean isLoading = false;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The service is created here, before onViewCreated sends the first request for page 1.
        getRetrofitInstance();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_upcoming_movies, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initializeRecyclerView(view);
        // Registered after initializeRecyclerView, which sets the layout manager this listener
        // uses.
        initializeScrollListener();
        // A rebuilt view shows the pages already loaded.
        if (upcomingListOfMovies.isEmpty()) {
            initializeMovieData(Constants.UPCOMING);
        }
    }

// Method to get the instance of Retrofit to be available anywhere Retrofit is being used
    private void getRetrofitInstance() {
        service = RetrofitMoviesClient.getMoviesClient().create(MoviesAPIService.class);
    }

// Method to get a list of movies of the given type initially and each time a new page is requested
    private void initializeMovieData(String type_of_data) {
        Call<MovieBase> list_movies = service.getMoviesType(type_of_data, Constants.API_KEY, currentPage, Constants.ADULT);

        list_movies.enqueue(new Callback<MovieBase>() {
            @Override
            public void onResponse(Call<MovieBase> call, Response<MovieBase> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                callAdapter(response.body());
            }

            @Override
            public void onFailure(Call<MovieBase> call, Throwable t) {
                // A failed next page is given back, so the next scroll asks for it again.
                if (isLoading) {
                    isLoading = false;
                    currentPage--;
                }
                Toast.makeText(getContext(), "No movies to be displayed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //Method that adds data to the list and calls the Adapter to update
    private void callAdapter(MovieBase data) {
        int totalPages = data.getTotalPages();

// Get the current date by default
        Date todayDate = new Date();
        //Format the date from The Movie DB to a date object to compare with
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");

        for(MovieBase.MovieBaseResults eachMovie : data.getMovieBaseResults()){
            // Make sure Movie's poster path or Release date is not null
            if (!(eachMovie.getPosterPath() == null || eachMovie.getReleaseDate() == null)) {
                try {
                    Date movieReleaseDate = simpleDate.parse(eachMovie.getReleaseDate());
                    // The date-only pattern parses to midnight, so a movie released today is
                    // before the current time and is dropped. Only strictly later release dates
                    // are kept, and a whole page may add no movies.
                    if(movieReleaseDate.after(todayDate)){
                        upcomingListOfMovies.add(eachMovie);
                    }
                } catch (ParseException e) {
                    // A release date that does not match yyyy-MM-dd is logged, and only that movie
                    // is skipped.
                    e.printStackTrace();
                }
            }

        }
        // For example, page 3 of a 3-page result sets this to true, and the scroll listener then
        // stops asking for more pages.
        isLastPage = currentPage >= totalPages;
        // Cleared only after the page's movies are added. This lets the scroll listener request
        // the next page.
        isLoading = false;
        recyclerViewAdapterUpcoming.notifyDataSetChanged();
    }


//Method that associates the movie data with the Recycler View Layout and Adapter set up
    private void initializeRecyclerView(View view) {
        recyclerViewUpcoming = view.findViewById(R.id.upcoming_full_recyclerview);
        recyclerViewUpcoming.setHasFixedSize(true);
        gridLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerViewAdapterUpcoming = new OtherMovieRecyclerViewAdapter(upcomingListOfMovies, getContext(), this);
        recyclerViewUpcoming.setLayoutManager(gridLayoutManager);
        recyclerViewUpcoming.setAdapter(recyclerViewAdapterUpcoming);
    }

    private void initializeScrollListener()  {
        recyclerViewUpcoming.addOnScrollListener(new PaginationScrollListener(gridLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // Set before the page number changes, so further scroll events do not request the
                // same page again while this request is running.
                isLoading = true;
                // The page is advanced here, and initializeMovieData reads currentPage when it
                // builds the request.
                currentPage += 1;
                initializeMovieData(Constants.UPCOMING);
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

    //Clicking on a movie to get the information as activity
    @Override
    public void onMovieClick(int position) {
        // Get the details of the movie clicked
        Long movieId = upcomingListOfMovies.get(position).getMovieId();
        Intent intent = new Intent(getActivity(), MovieDetailActivity.class);

        intent.putExtra("selectedMovieId", movieId);
        startActivityForResult(intent, 1);
    }

    @Override
    public boolean onMovieLongClick(int position) {
        // Do Nothing, By default return false
        return false;
    }
}
