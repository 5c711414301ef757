/*
 * Shows the search results for one query in a three-column grid. It starts from the first page of
 * results handed over by the search screen and fetches later pages as the user scrolls. The scroll
 * listener and the network callbacks share currentPage, isLoading and isLastPage: a scroll near
 * the end sets isLoading and bumps the page, a response appends filtered movies and clears the
 * flag, and a failure rolls the page back. Tapping a movie opens its detail screen.
 */
package com.talratix.mycinema.view;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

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

public class SearchDetailActivity extends AppCompatActivity implements OtherMovieRecyclerViewAdapter.OnMovieListener {
    private Toolbar toolbar;

    private RecyclerView recyclerViewSearchDetail;
    private OtherMovieRecyclerViewAdapter recyclerViewAdapterSearch;
    private GridLayoutManager gridLayoutManager;
    private MoviesAPIService service;
    private MovieBase movieBase;
    private String queryString;

    /**
     * Page of the results already shown. It starts at the page the handed-over results belong to,
     * since this class never fetches that page itself.
     */
    private int currentPage = Constants.PAGE;
    private boolean isLastPage = false;
    private boolean isLoading = false;

    /**
     * Holds only the movies that passed the poster and release date filter, so adapter positions
     * index into this list and not into the raw results.
     */
    private List<MovieBase.MovieBaseResults> searchedListOfMovies;

    public SearchDetailActivity(){
        this.searchedListOfMovies = new ArrayList<>();
    }

    /**
     * The call order matters: the intent must be read before callAdapter uses movieBase, and the
     * recycler view and its adapter must exist before callAdapter notifies it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_detail);

        getIntentFromSearchFragment();
        initializeToolbar();
        getRetrofitInstance();
        initializeRecyclerView();
        initializeScrollListener();
        callAdapter();

    }

    /**
     * Reads the bundle under "movieBundle" with the keys "data" and "query" that SearchFragment
     * fills. The activity must be started with that bundle.
     */
    private void getIntentFromSearchFragment() {
        movieBase = (MovieBase) getIntent().getBundleExtra("movieBundle").getSerializable("data");
        queryString = getIntent().getBundleExtra("movieBundle").getString("query");
    }

    private void initializeToolbar() {
        toolbar = findViewById(R.id.toolbar_search_detail);
        setSupportActionBar(toolbar);
        ActionBar actionBar= getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setTitle("Search Results");
        }
        //set the color of back icon
        Drawable backArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
        backArrow.setColorFilter(ContextCompat.getColor(this, R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backArrow);
    }

    private void getRetrofitInstance() {
        service = RetrofitMoviesClient.getMoviesClient().create(MoviesAPIService.class);
    }

    private void initializeRecyclerView() {
        this.recyclerViewSearchDetail = findViewById(R.id.search_result_recyclerview);
        recyclerViewSearchDetail.setHasFixedSize(true);
        // The same GridLayoutManager is given to the scroll listener, so both work from one
        // layout.
        gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerViewAdapterSearch = new OtherMovieRecyclerViewAdapter(searchedListOfMovies, this,this);
        recyclerViewSearchDetail.setLayoutManager(gridLayoutManager);
        recyclerViewSearchDetail.setAdapter(recyclerViewAdapterSearch);
    }

    private void initializeScrollListener() {
        recyclerViewSearchDetail.addOnScrollListener(new PaginationScrollListener(gridLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // The flag is set before the request so that further scroll events do not ask for
                // the same page again. callAdapter or a failure clears it.
                isLoading = true;
                currentPage += 1;
                initializeMovieData();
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

    private void initializeMovieData() {
        // Repeats the stored query for currentPage with the same sort argument, so each later page
        // follows on from the first.
        Call<MovieBase> call = service.getSearchedMovies("YOUR_API_KEY", queryString, currentPage, Constants.ADULT, "vote_average.desc");
        call.enqueue(new Callback<MovieBase>() {
            @Override
            public void onResponse(Call<MovieBase> call, Response<MovieBase> response) {
                // A response with no body, such as an HTTP error status, is routed through
                // onFailure so the rollback and the toast happen in one place.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                movieBase =  response.body();
                callAdapter();
            }

            // Reached both on network errors and from onResponse when the body is empty; the toast
            // shows in both cases.
            @Override
            public void onFailure(Call<MovieBase> call, Throwable t) {
                // A failed next page is given back, so the next scroll asks for it again.
                if (isLoading) {
                    isLoading = false;
                    currentPage--;
                }
                Toast.makeText(getApplicationContext(),"No movies to be displayed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Appends the current movieBase's results, skipping any without a poster path or a release
     * date, and then derives the paging flags. With 3 total pages, page 2 gives 2 >= 3, which is
     * false, so scrolling can go on; page 3 gives true and the listener stops asking. The adapter
     * is told the whole data set changed, not a range.
     */
    private void callAdapter() {
        int total_pages = movieBase.getTotalPages();
        System.out.println(">>>>>Total pages for searched item: "+total_pages);
        List<MovieBase.MovieBaseResults> listOfMovies = movieBase.getMovieBaseResults();
        for (MovieBase.MovieBaseResults results : listOfMovies) {
            if (results.getPosterPath() != null && results.getReleaseDate() != null) {
                searchedListOfMovies.add(results);
            }
        }
        this.isLastPage = currentPage >= total_pages;
        this.isLoading = false;
        recyclerViewAdapterSearch.notifyDataSetChanged();
    }

    /**
     * Any menu item, not only the home arrow, leads back to the previous screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    /**
     * The position comes from the adapter over the filtered list, so it maps straight into
     * searchedListOfMovies. The id goes out as the Long extra "selectedMovieId".
     */
    @Override
    public void onMovieClick(int position) {
        Long movieId = searchedListOfMovies.get(position).getMovieId();

        Intent previewMovieDetailIntent = new Intent(this,MovieDetailActivity.class);
        previewMovieDetailIntent.putExtra("selectedMovieId",movieId);
        startActivityForResult(previewMovieDetailIntent,2);
    }

    /**
     * Returning false reports the long press as not handled.
     */
    @Override
    public boolean onMovieLongClick(int position) {
        return false;
    }
}
