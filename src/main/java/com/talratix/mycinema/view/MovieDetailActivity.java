/*
 * Shows full details for one movie whose id comes in the launching intent. onCreate binds views,
 * creates the service and enqueues one details request that also asks for appended parts; the
 * reply fills selectedMovieFullInfo, the cast list and the video list, which every later method
 * reads. loadMovieBasicsInfo fills the title, poster, darkened backdrop, overview, an info line,
 * rating and favourite state, and wires the favourite and trailer buttons, while callAdapter shows
 * the cast in a horizontal list. Adding a favourite writes a row to the local database, the
 * trailer icon starts a YouTube playlist, and tapping an actor opens that actor's movies.
 */
package com.talratix.mycinema.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.talratix.mycinema.R;
import com.talratix.mycinema.controller.DetailRecyclerViewAdapter;
import com.talratix.mycinema.db.MovieDatabase;
import com.talratix.mycinema.model.Genre;
import com.talratix.mycinema.model.MovieArtists;
import com.talratix.mycinema.model.MovieBase;
import com.talratix.mycinema.model.MovieFull;
import com.talratix.mycinema.model.MovieVideos;
import com.talratix.mycinema.util.Constants;
import com.talratix.mycinema.util.MoviesAPIService;
import com.talratix.mycinema.util.MoviesImageService;
import com.talratix.mycinema.util.RetrofitMoviesClient;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class MovieDetailActivity extends AppCompatActivity implements DetailRecyclerViewAdapter.OneActorListener {
    //Movie
    MovieFull selectedMovieFullInfo;
    /**
     * Taken from the credits and videos parts of the details reply; both stay null until it
     * arrives, and the handlers that read them are only wired after it does.
     */
    List<MovieArtists.MovieArtist> selectedMovieArtists;
    List<MovieVideos.MovieVideo> selectedMovieVideos;
    /**
     * Left null when the intent has no id, because getLongExtra then returns the default 0 and
     * getMyIntent skips 0.
     */
    Long selectedMovieId;
    Toolbar detailToolbar;
    /**
     * 1 means the movie is saved as a favourite; read from the database in loadMovieBasicsInfo and
     * set to 1 when the user adds it.
     */
    int isFavorite;

    //Retrofit service
    MoviesAPIService service;
    /**
     * Held in a field so onDestroy can cancel it.
     */
    Call<MovieFull> detailCall;

    //Bind views from xml
    @BindView(R.id.detailRecyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.detailMoviePoster2)
    ImageView movie_poster2;
    @BindView(R.id.btnFavoriteIcon)
    Button btnFavIcon;
    @BindView(R.id.txtDescriptionTitle)
    TextView txtDescriptionTitle;
    @BindView(R.id.txtMovieRating)
    TextView voteAverage;
    @BindView(R.id.layoutDetail)
    ScrollView layoutDetail;
    @BindView(R.id.youtubeIcon)
    ImageView youtubeIcon;
    @BindView(R.id.btnMovieTitle)
    Button movie_title;
    @BindView(R.id.btnMovieInfo)
    Button btnMovieInfo;
    @BindView(R.id.btnMakeFavorite)
    Button btnFavourite;
    @BindView(R.id.detail_pg_top_container)
    RelativeLayout youtube_vdo_container;
    @BindView(R.id.txtMovieDescription)
    TextView txtMovieDescription;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_detail);
        // Must follow setContentView so the @BindView fields find their views in the inflated
        // layout.
        ButterKnife.bind(this);

        // getMyIntent and getDetailRetrofitInstance must run first, because the request uses
        // selectedMovieId and service.
        getMyIntent();
        getDetailRetrofitInstance();

        initializeMovieDetailData();
        // The request is only enqueued, and its callback runs after onCreate returns, so the
        // toolbar is already in place when the reply is shown.
        initializeToolbar();

    }

    private void getMyIntent() {
        long intentMovieId = getIntent().getLongExtra("selectedMovieId", 0);
        if (!(intentMovieId == 0)) {
            selectedMovieId = intentMovieId;
        }
    }

    private void initializeToolbar() {
        detailToolbar = findViewById(R.id.toolbar_detail);
        setSupportActionBar(detailToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setTitle("");
        }
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
        final int color = ContextCompat.getColor(this, R.color.colorWhite);
        upArrow.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    private void getDetailRetrofitInstance() {
        service = RetrofitMoviesClient.getMoviesClient().create(MoviesAPIService.class);
    }

    private void initializeMovieDetailData() {
        detailCall = service.getMovieDetails(selectedMovieId, Constants.API_KEY, Constants.PAGE, Constants.ADULT, Constants.APPEND_RESPONSE);
        detailCall.enqueue(new Callback<MovieFull>() {
                    @Override
                    public void onResponse(Call<MovieFull> call, Response<MovieFull> response) {
                        // A reply without a body is passed to onFailure, which only logs, so the
                        // screen stays unfilled.
                        if (response.body() == null) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        selectedMovieFullInfo = response.body();
                        selectedMovieArtists = response.body().getCredits().getResults();
                        selectedMovieVideos = response.body().getVideos().getResults();
                        // A movie with an empty overview or no cast closes the screen; finish()
                        // only schedules that, so loadMovieBasicsInfo and callAdapter still run
                        // for this reply.
                        if (selectedMovieFullInfo.getOverview().isEmpty() || selectedMovieArtists.isEmpty()) {
                            finish();
                        }
                        loadMovieBasicsInfo();
                        callAdapter();
                    }

                    @Override
                    public void onFailure(Call<MovieFull> call, Throwable t) {

                        // Only the cause is logged; the user gets no message.
                        Log.v("Error cause = ", String.valueOf(t.getCause()));

                    }
                });

    }

    private void loadMovieBasicsInfo() {
        StringBuilder activityTextBuilder = new StringBuilder();

        movie_title.setText(selectedMovieFullInfo.getTitle());

        String posterPath = selectedMovieFullInfo.getPosterPath();
        // The full poster address is IMAGE_BASE_URL followed by the poster path, and it is reused
        // for the backdrop below.
        String posterUrl = Constants.IMAGE_BASE_URL + posterPath;
        // The poster view is shown only when there is a path to load.
        if (!posterPath.isEmpty()) {
            movie_poster2.setVisibility(View.VISIBLE);
            MoviesImageService.loadImage(movie_poster2, posterUrl, MoviesImageService.getProgressDrawable(movie_poster2.getContext()));
        }

        try {
            // Building a URL checks the address form; a malformed one throws, skips the Glide load
            // and leaves the backdrop unset.
            URL url = new URL(posterUrl);

            Glide.with(this).load(url.toString()).into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {

                    // Multiplying by gray darkens every color channel of the poster before it
                    // becomes the scroll view's background.
                    resource.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);

                    layoutDetail.setBackground(resource);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            });

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        if (!selectedMovieFullInfo.getOverview().isEmpty()) {
            txtMovieDescription.setText(selectedMovieFullInfo.getOverview());
        } else {
            txtDescriptionTitle.setVisibility(View.GONE);
            txtMovieDescription.setVisibility(View.GONE);
        }

        Date releaseDate = selectedMovieFullInfo.getReleaseDate();
        // Gives the abbreviated month, a comma and the four-digit year, in the device's default
        // locale.
        SimpleDateFormat formatter = new SimpleDateFormat("MMM, yyyy");
        String strReleaseDate = formatter.format(releaseDate);

        StringBuilder selectedMovieGenreTypes = new StringBuilder();
        if (!selectedMovieFullInfo.getGenres().isEmpty()) {

            List<Genre> genreList = selectedMovieFullInfo.getGenres();

            // Names are joined with " , ", so Action and Drama give "Action , Drama".
            selectedMovieGenreTypes.append(genreList.get(0).getName());
            for (int t = 1; t < genreList.size(); t++) {
                selectedMovieGenreTypes.append(" , ");
                selectedMovieGenreTypes.append(genreList.get(t).getName());
            }
        }

        StringBuilder movieDuration = new StringBuilder();
        // A runtime of 135 gives hoursPart 2 and minutesPart 15, shown as "2h 15 min "; 45 gives
        // "45 min ". Zero or less leaves the duration empty.
        if (selectedMovieFullInfo.getRuntime() > 0) {
            int runtime = selectedMovieFullInfo.getRuntime();
            int hoursPart = runtime / 60;
            int minutesPart = runtime % 60;
            if (hoursPart > 0) {
                movieDuration.append(hoursPart);
                movieDuration.append("h ");
                movieDuration.append(minutesPart);
                movieDuration.append(" min ");
            } else {
                movieDuration.append(minutesPart);
                movieDuration.append(" min ");
            }
        }
        // The chain takes the first case whose parts are all non-empty and joins them with " | "
        // in the order duration, genres, date. If none is set, the button keeps its layout text.
        if (!movieDuration.toString().isEmpty() && !selectedMovieGenreTypes.toString().isEmpty() && !strReleaseDate.isEmpty()) {
            activityTextBuilder.append(movieDuration.toString()).append(" | ")
                    .append(selectedMovieGenreTypes.toString()).append(" | ")
                    .append(strReleaseDate);

            btnMovieInfo.setText(activityTextBuilder.toString());

        } else if (!movieDuration.toString().isEmpty() && !selectedMovieGenreTypes.toString().isEmpty()) {

            activityTextBuilder.append(movieDuration.toString()).append(" | ").append(selectedMovieGenreTypes.toString());
            btnMovieInfo.setText(activityTextBuilder.toString());

        } else if (!strReleaseDate.isEmpty() && !selectedMovieGenreTypes.toString().isEmpty()) {

            activityTextBuilder.append(selectedMovieGenreTypes.toString()).append(" | ").append(strReleaseDate);
            btnMovieInfo.setText(activityTextBuilder.toString());

        } else if (!strReleaseDate.isEmpty() && !movieDuration.toString().isEmpty()) {
            activityTextBuilder.append(movieDuration.toString()).append(" | ").append(strReleaseDate);
            btnMovieInfo.setText(activityTextBuilder.toString());

        } else if (!movieDuration.toString().isEmpty()) {
            activityTextBuilder.append(movieDuration.toString());
            btnMovieInfo.setText(activityTextBuilder.toString());

        } else if (!selectedMovieGenreTypes.toString().isEmpty()) {
            activityTextBuilder.append(selectedMovieGenreTypes.toString());
            btnMovieInfo.setText(activityTextBuilder.toString());

        } else if (!strReleaseDate.isEmpty()) {
            activityTextBuilder.append(strReleaseDate);
            btnMovieInfo.setText(activityTextBuilder.toString());
        }
        // Averages below 1 clear the text and the icon drawables; otherwise 7.3 shows as "7.3/10".
        if (selectedMovieFullInfo.getVoteAverage() < 1) {
            voteAverage.setText("");
            voteAverage.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            voteAverage.setText(selectedMovieFullInfo.getVoteAverage().toString() + "/10");
        }

        // Reads the stored flag for this id; 1 turns the heart icon red now.
        isFavorite = MovieDatabase.getInstance(getApplicationContext()).getMovieDao().getFavoriteValue(selectedMovieId);
        if (isFavorite == 1) {
            btnFavIcon.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_favorite_red_24dp, 0, 0, 0);
        }

        btnFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A movie already saved only gets a message; nothing is written.
                if (isFavorite == 1) {
                    Snackbar.make(v, "This movie is already in your favorite list", Snackbar.LENGTH_SHORT)
                            .setAction("Action", null).show();

                } else {
                    // Set before the row is built, so the saved row carries flag 1 and later taps
                    // take the branch above.
                    isFavorite = 1;
                    String title = "";
                    if (!selectedMovieFullInfo.getTitle().isEmpty()) {

                        title = selectedMovieFullInfo.getTitle();
                    }
                    String originalTitle = selectedMovieFullInfo.getOriginalTitle().isEmpty()
                            ? "" : selectedMovieFullInfo.getOriginalTitle();
                    String originalLanguage = selectedMovieFullInfo.getOriginalLanguage().isEmpty()
                            ? "" : selectedMovieFullInfo.getOriginalLanguage();
                    String overview = selectedMovieFullInfo.getOverview().isEmpty()
                            ? "" : selectedMovieFullInfo.getOverview();
                    String posterPath = selectedMovieFullInfo.getPosterPath().isEmpty()
                            ? "" : selectedMovieFullInfo.getPosterPath();
                    Long id = selectedMovieFullInfo.getId();
                    // The date is stored as Date.toString() text, not in the "MMM, yyyy" form
                    // shown on screen.
                    String releaseDate = selectedMovieFullInfo.getReleaseDate().toString().isEmpty()
                            ? "" : selectedMovieFullInfo.getReleaseDate().toString();
                    // Negative popularity, vote count or vote average is stored as 0.
                    Double popularity = selectedMovieFullInfo.getPopularity() < 0
                            ? 0 : selectedMovieFullInfo.getPopularity();
                    Integer vote_count = selectedMovieFullInfo.getVoteCount() < 0
                            ? 0 : selectedMovieFullInfo.getVoteCount();
                    Double voteAverage = selectedMovieFullInfo.getVoteAverage() < 0
                            ? 0 : selectedMovieFullInfo.getVoteAverage();
                    boolean video = selectedMovieFullInfo.getVideo();
                    boolean adult = selectedMovieFullInfo.getAdult();
                    String backdropPath = "";
                    if (!selectedMovieFullInfo.getBackdropPath().isEmpty()) {

                        backdropPath = selectedMovieFullInfo.getBackdropPath();
                    }

                    // The row is built from the details reply, with the favourite flag as its
                    // first value.
                    MovieBase.MovieBaseResults favoriteMovie = new MovieBase.MovieBaseResults(isFavorite,
                            title, originalTitle, originalLanguage, overview, posterPath, id, releaseDate, popularity, vote_count,
                            voteAverage, video, adult, backdropPath);

                    // After saving, the icon turns red below so the screen matches the stored
                    // flag.
                    MovieDatabase.getInstance(getApplicationContext()).getMovieDao().addFavoriteMovie(favoriteMovie);

                    Snackbar.make(v, "Movie successfully added to your favorite list", Snackbar.LENGTH_SHORT)
                            .setAction("Action", null).show();

                    btnFavIcon.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_favorite_red_24dp, 0, 0, 0);

                }

            }
        });

        youtubeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With videos, the poster, heart and play icon are hidden and the container gets a
                // minimum height of 300 pixels before the player starts.
                if (!selectedMovieVideos.isEmpty()) {
                    movie_poster2.setVisibility(View.GONE);
                    btnFavIcon.setVisibility(View.GONE);
                    youtubeIcon.setVisibility(View.GONE);
                    youtube_vdo_container.setMinimumHeight(300);
                    loadVideoPlayer();

                } else {
                    // With no videos the icon stays visible and a long message explains why
                    // nothing plays.
                    youtubeIcon.setVisibility(View.VISIBLE);
                    Snackbar.make(v, "No videos to be played", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();

                }

            }
        });

    }

    private void loadVideoPlayer() {
        final List<String> videoKeys = new ArrayList<>();

        // Keys are collected in reply order and later given to the player as one playlist.
        for (MovieVideos.MovieVideo video : selectedMovieVideos) {

            String key = video.getKey();
            videoKeys.add(key);
        }

        // The player fragment is looked up through the platform fragment manager, by the id it has
        // in this activity's layout.
        final YouTubePlayerFragment frag = (YouTubePlayerFragment) getFragmentManager().findFragmentById(R.id.detailYoutubePlayer);

        frag.initialize(Constants.YOUTUBE_API_KEY, new YouTubePlayer.OnInitializedListener() {

                    @Override
                    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player,
                                                        boolean wasRestored) {
                        // A restored player keeps its own state, so videos are loaded and styled
                        // only on a fresh start.
                        if (!wasRestored) {
                            player.loadVideos(videoKeys);
                            player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);

                        }
                    }

                    @Override
                    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                                        YouTubeInitializationResult errorReason) {
                        // On failure the user sees a short toast and the reason is logged.
                        Toast.makeText(getApplicationContext(), "Technical issue loading the videos", Toast.LENGTH_SHORT).show();
                        Log.v("Error cause = ", errorReason.toString());

                    }
                }

        );
    }

    /**
     * The cast scrolls sideways; passing this as listener sends taps back to onMovieClick.
     */
    private void callAdapter() {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        DetailRecyclerViewAdapter detailRecyclerViewAdapter = new DetailRecyclerViewAdapter(selectedMovieArtists, this, this);
        recyclerView.setAdapter(detailRecyclerViewAdapter);
    }

    @Override
    public void onMovieClick(int position) {
        // The actor's id and name go to ActorMovieActivity under "selectedActorId" and
        // "selectedActorName".
        Integer actorId = selectedMovieArtists.get(position).getId();
        String actorName = selectedMovieArtists.get(position).getName();
        Intent openOtherMovieActivity = new Intent(this, ActorMovieActivity.class);
        openOtherMovieActivity.putExtra("selectedActorId", actorId);
        openOtherMovieActivity.putExtra("selectedActorName", actorName);

        startActivity(openOtherMovieActivity);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, not only Up, is handled as back.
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
    protected void onDestroy() {
        super.onDestroy();
        // A reply that comes after the screen is gone is dropped.
        detailCall.cancel();
    }


}
