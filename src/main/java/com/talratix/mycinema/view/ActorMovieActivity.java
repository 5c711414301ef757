/*
 * Screen that lists, in a three-column grid, the movies a chosen actor appears in, fetched one
 * page at a time. onCreate reads the actor id and name from the launching Intent, builds the
 * toolbar, grid and adapter, then requests the first page, and the scroll listener asks for each
 * later page. Each page is filtered and appended to actorListOfMovies, the list the adapter
 * displays. currentPage, isLoading and isLastPage tie the scroll listener to the asynchronous
 * callbacks, and tapping a movie opens MovieDetailActivity.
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
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class ActorMovieActivity extends AppCompatActivity implements OtherMovieRecyclerViewAdapter.OnMovieListener
{
    private MoviesAPIService service;
    private RecyclerView recyclerViewActor;
    private GridLayoutManager gridLayoutManager;
    private OtherMovieRecyclerViewAdapter recyclerViewAdapter;

    /**
     * The activity owns this list and hands the same object to the adapter; only callAdapter
     * appends to it, so adapter positions index it directly.
     */
    private List<MovieBase.MovieBaseResults> actorListOfMovies = new ArrayList<>();
    Toolbar toolbar;
    private Integer actorId;
    private String actorName;

    /**
     * Page sent by the next request; it is raised before each scroll load and lowered again if
     * that load fails.
     */
    private int currentPage = Constants.PAGE;
    /**
     * isLastPage stops further loads once the last reported page is in, and isLoading is true from
     * a scroll load until its callback clears it.
     */
    private boolean isLastPage = false;
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actor_movie);
        // Order matters: actorName must be read before the toolbar title uses it, and the grid
        // manager must exist before the scroll listener takes it. The adapter must exist before
        // the first response calls notifyDataSetChanged, and service must exist before the first
        // request.
        getIntentFromMovieDetail();
        initializeToolbar();
        initializeRecyclerView();
        getRetrofitInstance();
        initializeScrollListener();
        initializeMovieDataByActorId();
    }

    private void getIntentFromMovieDetail()
    {
        // A missing id extra yields 0, which is sent as with_people unchanged.
        actorId = getIntent().getIntExtra("selectedActorId", 0);
        actorName = getIntent().getStringExtra("selectedActorName");
        actorListOfMovies.clear();
    }

    private void getRetrofitInstance()
    {
        service = RetrofitMoviesClient.getMoviesClient().create(MoviesAPIService.class);
    }

    private void initializeMovieDataByActorId() {
        // Requests currentPage of this actor's movies, sorted by vote average descending; Retrofit
        // delivers the callback later on the main thread, so the fields change only when it runs.
        Call<MovieBase> call = service.getMoviesByActorId(Constants.API_KEY, actorId, currentPage, Constants.ADULT, "vote_average.desc");
        call.enqueue(new Callback<MovieBase>()
        {
            @Override
            public void onResponse(@NonNull Call<MovieBase> call, @NonNull Response<MovieBase> response) {
                // A response with no body, as Retrofit gives for a non-2xx status, is sent through
                // onFailure so the page rollback and the toast happen in one place.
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
                    isLoading = false;
                    currentPage--;
                }
                // For example, if the first page fails, isLoading is false, so currentPage stays
                // at Constants.PAGE and only the toast shows; if page 3 fails, currentPage goes
                // back to 2.
                Toast.makeText(getApplicationContext(), "No movies to be displayed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initializeToolbar()
    {
        toolbar = findViewById(R.id.toolbar_actor);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            if(actorName.isEmpty())
            {
                actionBar.setTitle("Movie by Actor");
            }
            else
            {
                actionBar.setTitle("'"+actorName+"' movies");
            }
        }
        // The back arrow is tinted white with SRC_ATOP, which keeps the icon's shape and replaces
        // its colour, and is then set as the up indicator.
        Drawable drawable = ContextCompat.getDrawable(this,R.drawable.abc_ic_ab_back_material);
        drawable.setColorFilter(ContextCompat.getColor(this,R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);
        Objects.requireNonNull(getSupportActionBar()).setHomeAsUpIndicator(drawable);
    }

    /**
     * Appends one page and skips any movie lacking a poster path or release date, so a page can
     * add fewer rows than it returned, or none. isLastPage compares the page just fetched with the
     * reported total: page 3 of 3 sets it, as does page 1 when the total is 0.
     */
    private void callAdapter(MovieBase body) {
        int totalListedPages = body.getTotalPages();
        List<MovieBase.MovieBaseResults> movieBaseListActor = body.getMovieBaseResults();
        for (MovieBase.MovieBaseResults movie : movieBaseListActor)
        {
            if (movie.getPosterPath() != null && movie.getReleaseDate() !=null) {
                actorListOfMovies.add(movie);
            }
        }
        isLastPage = currentPage >= totalListedPages;
        isLoading = false;
        recyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * The adapter gets the same list object that callAdapter appends to, so new rows appear on the
     * next notifyDataSetChanged.
     */
    public void initializeRecyclerView() {
        recyclerViewActor = findViewById(R.id.actors_recyclerview);
        recyclerViewActor.setHasFixedSize(true);

        gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerViewAdapter = new OtherMovieRecyclerViewAdapter(actorListOfMovies, this, this);

        recyclerViewActor.setLayoutManager(gridLayoutManager);
        recyclerViewActor.setAdapter(recyclerViewAdapter);
    }

    private void initializeScrollListener()
    {
        // The overrides expose this activity's flags to the listener. loadMoreItems sets isLoading
        // before advancing the page, so onFailure can tell a scroll load from the first load and
        // undo the increment.
        recyclerViewActor.addOnScrollListener(new PaginationScrollListener(gridLayoutManager) {
            @Override
            protected void loadMoreItems() {
                isLoading = true;
                currentPage++;
                initializeMovieDataByActorId();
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
    public boolean onOptionsItemSelected(@NonNull MenuItem item)
    {
        // The superclass result is ignored, so any menu item, including the up arrow, goes back.
        super.onOptionsItemSelected(item);
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onMovieClick(int position)
    {
        // The position indexes actorListOfMovies, which the adapter shows in order; the id goes to
        // the detail screen as a boxed Long extra.
        Long selectedMovieId = actorListOfMovies.get(position).getMovieId();
        Intent intent = new Intent(ActorMovieActivity.this, MovieDetailActivity.class);
        intent.putExtra("selectedMovieId", selectedMovieId);
        startActivityForResult(intent,4);
    }

    @Override
    public boolean onMovieLongClick(int position) {
        return false;
    }
}
