/*
 * Shows a three-column grid of movies for one genre, fetched page by page from the discover
 * endpoint sorted by vote average, highest first. onCreate reads the genre name and key from the
 * launching intent, builds the toolbar titled with the name, the grid and its adapter over the
 * shared genreListOfMovies list, then the service and the scroll listener, and asks for the first
 * page. Each reply appends movies to that list and refreshes the adapter. The scroll listener
 * raises currentPage and sets isLoading before asking for more, and stops once isLastPage holds.
 * Tapping a cell opens that movie's detail screen.
 */
package com.talratix.mycinema.view;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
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

public class GenreDetailActivity extends AppCompatActivity implements OtherMovieRecyclerViewAdapter.OnMovieListener {

    /**
     * genreType is only the toolbar title; genreKey is sent to the discover request as the genre
     * filter.
     */
    private String genreType;
    private String genreKey;
    private MoviesAPIService service;
    /**
     * Handed to the adapter by reference, so entries added in callAdapter appear once
     * notifyDataSetChanged runs.
     */
    private List<MovieBase.MovieBaseResults> genreListOfMovies = new ArrayList<>();
    private RecyclerView recyclerViewGenre;
    private OtherMovieRecyclerViewAdapter recyclerViewAdapter;
    private GridLayoutManager gridLayoutManager;
    /**
     * Page to request next: starts at Constants.PAGE, is raised by the scroll listener, and is
     * lowered again if that request fails.
     */
    private int currentPage = Constants.PAGE;
    /**
     * Both flags are read by the scroll listener to decide whether scrolling may start another
     * page load.
     */
    private boolean isLastPage = false;
    private boolean isLoading = false;
    Toolbar toolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_genre_detail);

        getIntentFromGenreFragment();
        initializeToolbar();
        // The grid and its layout manager must exist before initializeScrollListener attaches to
        // them, and the service before initializeMovieDataByGenre uses it.
        initializeRecyclerView();
        getRetrofitInstance();
        initializeScrollListener();
        initializeMovieDataByGenre();
        // The request above is only enqueued and its reply comes later, so this clear runs on an
        // empty list and keeps the results callAdapter adds.
        genreListOfMovies.clear();

    }

    private void getIntentFromGenreFragment() {
        genreType = getIntent().getStringExtra("genreType");
        genreKey = getIntent().getStringExtra("genreKey");
    }

    private void getRetrofitInstance() {
        service = RetrofitMoviesClient.getMoviesClient().create(MoviesAPIService.class);
    }

    /**
     * Asks for currentPage of genreKey's movies and hands a non-null reply to callAdapter.
     */
    public void initializeMovieDataByGenre() {
        service.getDiscoveredMoviesByGenre(Constants.API_KEY, genreKey, currentPage, Constants.ADULT,
                "vote_average.desc").enqueue(new Callback<MovieBase>() {
            @Override
            public void onResponse(Call<MovieBase> call, Response<MovieBase> response) {
                // A reply without a body is wrapped in an HttpException and sent to onFailure, so
                // it gets the same page rollback and toast as a network error.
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
                Toast.makeText(getApplicationContext(), "No movies to be displayed", Toast.LENGTH_SHORT).show();
            }
        });

    }


    private void initializeToolbar() {
        toolbar = findViewById(R.id.toolbar_action);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setTitle(genreType);
        }
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
        final int color = ContextCompat.getColor(this, R.color.colorWhite);
        // SRC_ATOP keeps the arrow's shape and paints it white.
        upArrow.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    private void callAdapter(MovieBase movieSearchResult) {

        int totalPages = movieSearchResult.getTotalPages();

        List<MovieBase.MovieBaseResults> results = movieSearchResult.getMovieBaseResults();

        for (MovieBase.MovieBaseResults result : results) {

            // Entries without a poster path or release date are dropped, so a page may add fewer
            // items than it returned, or none.
            if (result.getPosterPath() != null && result.getReleaseDate() != null) {
                genreListOfMovies.add(result);
            }

        }

        // With totalPages 5, loading page 5 sets isLastPage and stops paging; page 3 leaves it
        // false.
        isLastPage = currentPage >= totalPages;
        isLoading = false;
        recyclerViewAdapter.notifyDataSetChanged();
    }

    public void initializeRecyclerView() {
        recyclerViewGenre = findViewById(R.id.genres_recyclerview);
        recyclerViewGenre.setHasFixedSize(true);
        // Three columns; the same manager is passed to the scroll listener to measure position.
        gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerViewAdapter = new OtherMovieRecyclerViewAdapter(genreListOfMovies, this, this);
        recyclerViewGenre.setLayoutManager(gridLayoutManager);
        recyclerViewGenre.setAdapter(recyclerViewAdapter);

    }

    private void initializeScrollListener() {
        recyclerViewGenre.addOnScrollListener(new PaginationScrollListener(gridLayoutManager) {
            @Override
            protected void loadMoreItems() {
                isLoading = true;
                currentPage += 1;
                initializeMovieDataByGenre();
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

    /**
     * Any menu item, not only Up, is handled as back.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        super.onOptionsItemSelected(item);
        onBackPressed();

        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onMovieClick(int position) {
        Long movieId = genreListOfMovies.get(position).getMovieId();
        Intent openMovieDetail = new Intent(this, MovieDetailActivity.class);
        // MovieDetailActivity reads the id under this same "selectedMovieId" key.
        openMovieDetail.putExtra("selectedMovieId", movieId);
        startActivityForResult(openMovieDetail, 4);
    }

    @Override
    public boolean onMovieLongClick(int position) {
        return false;
    }


}
