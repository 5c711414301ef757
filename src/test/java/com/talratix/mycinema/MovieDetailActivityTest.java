/*
 * Robolectric tests of MovieDetailActivity, opened either by clicking a main grid cell or directly
 * with a selectedMovieId extra. They check the title, description, info line, rating, cast,
 * favourite button, trailer player and the cast member's film list. detail builds the activity for
 * an id and loaded waits for the title to fill, since the reply arrives asynchronously. Expected
 * months come from month(days), because the films' release dates lie a fixed number of days before
 * today.
 */
package com.talratix.mycinema;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talratix.mycinema.db.MovieDatabase;
import com.talratix.mycinema.view.ActorMovieActivity;
import com.talratix.mycinema.view.MainActivity;
import com.talratix.mycinema.view.MovieDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import static com.talratix.mycinema.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * A film's detail, its favourite button, trailers and cast.
 */
@RunWith(RobolectricTestRunner.class)
public class MovieDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        newDatabase();
    }

    private static MovieDetailActivity detail(long id) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieDetailActivity.class).putExtra("selectedMovieId", id);
        // setup runs the activity through create, start and resume, so its request is already sent
        // when loaded starts waiting.
        return loaded(Robolectric.buildActivity(MovieDetailActivity.class, intent).setup().get());
    }

    private static MovieDetailActivity loaded(MovieDetailActivity detail) throws InterruptedException {
        Button title = detail.findViewById(R.id.btnMovieTitle);
        // The title stays empty until the reply is shown, so its text marks the load as finished.
        waitUntil(() -> title.getText().length() > 0);
        return detail;
    }

    /**
     * The release month as the detail shows it, for a film released the given days ago.
     */
    private static String month(int daysAgo) {
        // Formats with the default locale's short month name, a comma and the four-digit year, the
        // same pattern the detail's info line ends with.
        return new SimpleDateFormat("MMM, yyyy").format(Date.from(LocalDate.now().minusDays(daysAgo).atStartOfDay(ZoneId.systemDefault()).toInstant()));
    }

    private static String info(MovieDetailActivity detail) {
        return text(detail.getWindow().getDecorView(), R.id.btnMovieInfo);
    }

    @Test
    public void detailShowsTheFilmAndItsCastAndUpCloses() throws Exception {
        MainActivity main = startMain();
        // The detail is reached through a real click on the first Now Playing cell, not through a
        // hand-built intent.
        cell(main.findViewById(R.id.current_full_recyclerview), 0).performClick();
        MovieDetailActivity detail = loaded(next(main, MovieDetailActivity.class));
        View root = detail.getWindow().getDecorView();
        assertEquals("The Golden Signal", text(root, R.id.btnMovieTitle));
        assertEquals("The Golden Signal: drama.", text(root, R.id.txtMovieDescription));
        // The info line joins runtime, genres and release month with " | ".
        assertEquals("2h 7 min  | Drama | " + month(1), info(detail));
        assertEquals("7.85/10", text(root, R.id.txtMovieRating));
        // The second poster stays visible until a trailer starts playing.
        assertEquals(View.VISIBLE, root.findViewById(R.id.detailMoviePoster2).getVisibility());
        RecyclerView cast = detail.findViewById(R.id.detailRecyclerView);
        // Two cast members; each cell shows the person's name and character.
        assertEquals(2, cast.getAdapter().getItemCount());
        assertEquals("Ada Stone", text(cell(cast, 0), R.id.artistActualName));
        assertEquals("Engineer", text(cell(cast, 0), R.id.artistCastName));

        // The action bar's home item finishes the activity.
        shadowOf(detail).clickMenuItem(android.R.id.home);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void infoLineAndRatingShowWhatTheFilmHas() throws Exception {
        // The expected strings give the rules: several genres are joined by " , ", a runtime under
        // an hour shows only minutes, and the runtime part, the genres part or both drop out when
        // the film lacks them, leaving the month alone.
        assertEquals("1h 27 min  | Drama , Horror , Action , Romance | " + month(4), info(detail(1004)));
        assertEquals("48 min  | Drama , Comedy , Crime | " + month(17), info(detail(1010)));
        assertEquals("Science Fiction | " + month(18), info(detail(1011)));
        assertEquals("2h 17 min  | " + month(20), info(detail(1012)));
        assertEquals(month(21), info(detail(1013)));

        // A film without a rating shows empty text and no left compound drawable.
        MovieDetailActivity unrated = detail(1006);
        TextView rating = unrated.findViewById(R.id.txtMovieRating);
        assertEquals("", rating.getText().toString());
        assertNull(rating.getCompoundDrawables()[0]);
        // Back finishes the activity as well.
        unrated.onBackPressed();
        assertTrue(unrated.isFinishing());
    }

    @Test
    public void favouriteIsStoredOnceAndMarkedInTheLists() throws Exception {
        MovieDetailActivity detail = detail(1002);
        View root = detail.getWindow().getDecorView();
        Button add = detail.findViewById(R.id.btnMakeFavorite);
        // The first press stores the film with flag 1, shows the success message and turns the
        // icon red.
        add.performClick();
        idle();
        assertTrue(shows(root, "Movie successfully added to your favorite list"));
        assertEquals(1, MovieDatabase.getInstance(detail).getMovieDao().getFavoriteValue(1002L));
        Button icon = detail.findViewById(R.id.btnFavoriteIcon);
        assertEquals(R.drawable.ic_favorite_red_24dp, shadowOf(icon.getCompoundDrawables()[0]).getCreatedFromResId());
        // A second press only shows the already-in-list message, and the table still holds a
        // single row.
        add.performClick();
        idle();
        assertTrue(shows(root, "This movie is already in your favorite list"));
        assertEquals(1, MovieDatabase.getInstance(detail).getMovieDao().getFavouriteMoviesList().size());

        // A new main screen marks the stored film in its Now Playing cell, the second one.
        MainActivity main = startMain();
        View marked = cell(main.findViewById(R.id.current_full_recyclerview), 1);
        assertEquals("Midnight Station", text(marked, R.id.MovieListTitle));
        assertEquals(View.VISIBLE, marked.findViewById(R.id.MovieListFavoriteImage).getVisibility());
    }

    @Test
    public void trailersGoToThePlayerOrSayThereAreNone() throws Exception {
        MovieDetailActivity detail = detail(1002);
        View root = detail.getWindow().getDecorView();
        // Playing hides the poster, the favourite icon and the play icon; the player fragment's
        // view lists both video keys of film 1002 in order.
        root.findViewById(R.id.youtubeIcon).performClick();
        assertEquals(View.GONE, root.findViewById(R.id.detailMoviePoster2).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.btnFavoriteIcon).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.youtubeIcon).getVisibility());
        assertEquals("Queued videos: trailer1002a, trailer1002b",
                ((TextView) detail.getFragmentManager().findFragmentById(R.id.detailYoutubePlayer).getView()).getText().toString());

        // Film 1004 has no videos, so only a message appears and the poster stays visible.
        MovieDetailActivity without = detail(1004);
        without.findViewById(R.id.youtubeIcon).performClick();
        idle();
        assertTrue(shows(without.getWindow().getDecorView(), "No videos to be played"));
        assertEquals(View.VISIBLE, without.findViewById(R.id.detailMoviePoster2).getVisibility());
    }

    @Test
    public void castMemberOpensTheirFilmsWhichPageAndOpenTheDetail() throws Exception {
        MovieDetailActivity detail = detail(1001);
        // Clicking the first cast member opens a screen of that person's films, waited on until
        // its grid loads.
        cell(detail.findViewById(R.id.detailRecyclerView), 0).performClick();
        ActorMovieActivity actor = nextLoaded(detail, ActorMovieActivity.class, R.id.actors_recyclerview);
        // The title quotes the person's name, and the films fill three columns, 20 to a page.
        assertEquals("'Ada Stone' movies", actor.getSupportActionBar().getTitle());
        RecyclerView grid = actor.findViewById(R.id.actors_recyclerview);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(20, grid.getAdapter().getItemCount());
        scrollForNextPageAfterAFailure(grid);
        // 35 after paging: the second page adds 15 films.
        assertEquals(35, grid.getAdapter().getItemCount());

        cell(grid, 0).performClick();
        assertEquals(1063L, shadowOf(actor).getNextStartedActivity().getLongExtra("selectedMovieId", 0));
    }

    @Test
    public void aReplyThatFailsOrComesAfterTheScreenIsGoneIsDropped() throws Exception {
        // Id 999 gets a failed reply: an error is logged under the tag "Error cause = " and the
        // title stays empty.
        Intent unknown = new Intent(RuntimeEnvironment.getApplication(), MovieDetailActivity.class).putExtra("selectedMovieId", 999L);
        MovieDetailActivity detail = Robolectric.buildActivity(MovieDetailActivity.class, unknown).setup().get();
        waitUntil(() -> !ShadowLog.getLogsForTag("Error cause = ").isEmpty());
        assertEquals("", text(detail.getWindow().getDecorView(), R.id.btnMovieTitle));

        // Clears the earlier log, so the wait below sees only the second activity's error.
        ShadowLog.clear();
        Intent known = new Intent(RuntimeEnvironment.getApplication(), MovieDetailActivity.class).putExtra("selectedMovieId", 1001L);
        // Destroying right after create leaves the request in flight; the test expects the error
        // log here too, so the late reply ends in the failure path rather than filling the gone
        // views.
        Robolectric.buildActivity(MovieDetailActivity.class, known).create().destroy();
        waitUntil(() -> !ShadowLog.getLogsForTag("Error cause = ").isEmpty());
    }
}
