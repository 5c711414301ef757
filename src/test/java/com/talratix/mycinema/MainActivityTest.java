/*
 * Robolectric tests that drive MainActivity's bottom navigation and pager through the Now Playing,
 * Top Rated, Upcoming and Favourites tabs, with newDatabase called before each test. The
 * TestSupport helpers start the activity, wait for replies that arrive asynchronously and scroll
 * grids so that they request further pages. The tests check grid columns, cell text, favourite
 * marks, item counts after paging, that tab lists survive their fragments being detached and
 * reattached, and the favourites tab's removal dialog.
 */
package com.talratix.mycinema;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.talratix.mycinema.db.MovieDatabase;
import com.talratix.mycinema.model.MovieBase;
import com.talratix.mycinema.view.CustomViewPager;
import com.talratix.mycinema.view.MainActivity;
import com.talratix.mycinema.view.MovieDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;

import static com.talratix.mycinema.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tabs of the start screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        newDatabase();
    }

    /**
     * Builds a stored favourite row with flag 1 and the given id and title; the assertions read
     * only the id, title and flag of these rows.
     */
    private static MovieBase.MovieBaseResults favourite(long id, String title) {
        return new MovieBase.MovieBaseResults(1, title, title, "en", "", "/p.jpg", id, "2020-01-01",
                1.0, 1, 7.0, false, false, "");
    }

    /**
     * Selects a bottom navigation item, checks that the pager moved to the given page and returns
     * that page's grid. This works only while the item's menu order equals its page index, which
     * is how MainActivity switches pages.
     */
    private static RecyclerView tab(MainActivity main, int item, int page, int gridId) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(item);
        assertEquals(page, ((CustomViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
        return main.findViewById(gridId);
    }

    /**
     * Scrolls up from the grid's end: rows that showed the unrated film show the ratings of the films they
     * show now.
     */
    private static void ratingsShowExceptForTheUnratedFilm(RecyclerView grid, int titleId, int ratingId) {
        // Jumping far down first lands at the grid's end, so the 30 upward steps of 200 pixels
        // rebind recycled rows over up to 6000 pixels. A row that once showed the unrated film and
        // kept its rating hidden would fail the check.
        grid.scrollBy(0, 1000000);
        idle();
        for (int step = 0; step < 30; step++) {
            grid.scrollBy(0, -200);
            idle();
            for (int i = 0; i < grid.getChildCount(); i++) {
                View row = grid.getChildAt(i);
                // Only the film with this title is expected to hide its rating; every other
                // visible row must show it.
                boolean rated = !text(row, titleId).equals("The Burning Harbour");
                assertEquals(rated, row.findViewById(ratingId).getVisibility() == View.VISIBLE);
            }
        }
    }

    @Test
    public void nowPlayingShowsTwoColumnsOfFilmsAndPagesToTheLast() throws Exception {
        // Stored before the activity starts, so the grid's first load already knows this film is a
        // favourite and marks the second cell.
        MovieDatabase.getInstance(RuntimeEnvironment.getApplication()).getMovieDao().addFavoriteMovie(favourite(1002, "Midnight Station"));
        MainActivity main = startMain();
        RecyclerView grid = main.findViewById(R.id.current_full_recyclerview);
        // The first page is 20 films in two columns.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(20, grid.getAdapter().getItemCount());

        View first = cell(grid, 0);
        assertEquals("The Golden Signal", text(first, R.id.MovieListTitle));
        assertEquals("7.85", text(first, R.id.MovieListPopularity));
        // The first film is not stored, so its heart is INVISIBLE, keeping its space in the cell
        // rather than being GONE.
        assertEquals(View.INVISIBLE, first.findViewById(R.id.MovieListFavoriteImage).getVisibility());
        ImageView poster = first.findViewById(R.id.MovieListImage);
        // The poster loads asynchronously, so the test polls until the drawable created from
        // no_image_png is set.
        waitUntil(() -> poster.getDrawable() != null && shadowOf(poster.getDrawable()).getCreatedFromResId() == R.drawable.no_image_png);
        View favourite = cell(grid, 1);
        assertEquals("Midnight Station", text(favourite, R.id.MovieListTitle));
        assertEquals(View.VISIBLE, favourite.findViewById(R.id.MovieListFavoriteImage).getVisibility());

        // The sixth cell already hides its rating on the first page, before any scrolling.
        assertEquals(View.INVISIBLE, cell(grid, 5).findViewById(R.id.MovieListPopularity).getVisibility());
        scrollForNextPageAfterAFailure(grid);
        ratingsShowExceptForTheUnratedFilm(grid, R.id.MovieListTitle, R.id.MovieListPopularity);
        // 26 films in cinemas: the second page's film without a poster is left out.
        assertEquals(25, grid.getAdapter().getItemCount());
        // Scrolling to the end again after the last page and waiting must leave 25 films, so no
        // further page is appended.
        grid.scrollBy(0, 1000000);
        Thread.sleep(300);
        idle();
        assertEquals(25, grid.getAdapter().getItemCount());
    }

    @Test
    public void topRatedShowsTheYearAndOpensTheDetail() throws Exception {
        MainActivity main = startMain();
        RecyclerView grid = tab(main, R.id.nav_top_rated, 1, R.id.top_full_recyclerview);
        // The reply arrives asynchronously, so the test waits until the grid has films before
        // reading its cells.
        waitUntil(() -> grid.getAdapter().getItemCount() > 0);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        View first = cell(grid, 0);
        assertEquals("The Hollow Garden", text(first, R.id.otherMovieListTitle));
        // The cell shows only the year of the film's release date.
        assertEquals("2010", text(first, R.id.otherMovieListReleaseDate));
        assertEquals("8.95", text(first, R.id.otherMovieListPopularity));
        scrollForNextPageAfterAFailure(grid);
        // Two pages of 20 films each before the third page arrives.
        assertEquals(40, grid.getAdapter().getItemCount());
        scrollForNextPage(grid);
        // 46 films, one without a poster and one without a date; the unrated one comes last.
        assertEquals(44, grid.getAdapter().getItemCount());
        ratingsShowExceptForTheUnratedFilm(grid, R.id.otherMovieListTitle, R.id.otherMovieListPopularity);

        // The click starts the detail with the first film's id, 1063, in the selectedMovieId
        // extra.
        cell(grid, 0).performClick();
        assertEquals(1063L, shadowOf(main).getNextStartedActivity().getLongExtra("selectedMovieId", 0));
    }

    @Test
    public void upcomingShowsOnlyFilmsAfterTodayAndPages() throws Exception {
        MainActivity main = startMain();
        RecyclerView grid = tab(main, R.id.nav_upcoming, 2, R.id.upcoming_full_recyclerview);
        waitUntil(() -> grid.getAdapter().getItemCount() > 0);
        assertEquals("The Silent Signal", text(cell(grid, 0), R.id.otherMovieListTitle));
        // Computed from today rather than fixed, so the expected year still holds when the 26 days
        // reach into the next year.
        assertEquals(String.valueOf(LocalDate.now().plusDays(26).getYear()), text(cell(grid, 0), R.id.otherMovieListReleaseDate));
        scrollForNextPageAfterAFailure(grid);
        assertEquals(24, grid.getAdapter().getItemCount());
    }

    @Test
    public void tabsKeepTheirFilmsWhenTheirViewsAreRebuilt() throws Exception {
        MainActivity main = startMain();
        int[] grids = {R.id.current_full_recyclerview, R.id.top_full_recyclerview, R.id.upcoming_full_recyclerview};
        for (int id : grids) {
            // All three list tabs load at start because the pager keeps every page alive.
            waitUntil(() -> ((RecyclerView) main.findViewById(id)).getAdapter().getItemCount() == 20);
        }
        FragmentManager fragments = main.getSupportFragmentManager();
        // Detaching and reattaching each fragment rebuilds its view; each grid must then hold the
        // same 20 films, neither empty nor a reloaded page appended to make 40.
        for (Fragment tab : fragments.getFragments()) {
            fragments.beginTransaction().detach(tab).commitNow();
            fragments.beginTransaction().attach(tab).commitNow();
        }
        // The pause leaves time for any reply that the rebuilt views requested to arrive before
        // the counts are read.
        Thread.sleep(500);
        idle();
        for (int id : grids) {
            assertEquals(20, ((RecyclerView) main.findViewById(id)).getAdapter().getItemCount());
        }
    }

    @Test
    public void favouritesListsTheStoredFilmsAndRemovesOneOnYes() throws Exception {
        // Built through an ActivityController, so the test can pause and resume the activity after
        // storing favourites.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        RecyclerView grid = tab(main, R.id.nav_favourites, 4, R.id.favorite_recyclerview);
        TextView empty = main.findViewById(R.id.no_item_to_display);
        assertTrue(empty.getText().toString().startsWith("You are yet to set your favourite movies."));

        MovieDatabase.getInstance(main).getMovieDao().addFavoriteMovie(favourite(1001, "The Golden Signal"));
        MovieDatabase.getInstance(main).getMovieDao().addFavoriteMovie(favourite(1002, "Midnight Station"));
        // Pausing and resuming makes the favourites tab read the table again: the empty message
        // clears and both stored films appear.
        controller.pause().resume();
        assertEquals("", empty.getText().toString());
        assertEquals(2, grid.getAdapter().getItemCount());
        View first = cell(grid, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.MovieListFavoriteImage).getVisibility());

        // The long press is handled: no click, which would open the detail, follows it.
        assertTrue(first.performLongClick());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Remove Favourite", shadowOf(dialog).getTitle().toString());
        // The negative button keeps the film, so the count stays 2.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(2, grid.getAdapter().getItemCount());

        // The positive button removes the first film from both the grid and the table, leaving
        // Midnight Station as the only cell.
        first.performLongClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(0, MovieDatabase.getInstance(main).getMovieDao().getFavoriteValue(1001L));
        assertEquals("Midnight Station", text(cell(grid, 0), R.id.MovieListTitle));
    }
}
