/*
 * Robolectric tests of rules the screens depend on. PaginationScrollListener asks for more only
 * once a grid is scrolled to its end while not loading and not on its last page. The upcoming
 * fragment keeps only films dated after today, and the DAO keeps one row per film id. Paging is
 * checked on a bare RecyclerView with 100-pixel cells, and the upcoming filter is reached by
 * calling the fragment's private callAdapter through reflection with a hand-written page.
 */
package com.talratix.mycinema;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.talratix.mycinema.controller.PaginationScrollListener;
import com.talratix.mycinema.db.MovieDao;
import com.talratix.mycinema.db.MovieDatabase;
import com.talratix.mycinema.model.MovieBase;
import com.talratix.mycinema.view.MainActivity;
import com.talratix.mycinema.view.UpcomingMoviesFullFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.time.LocalDate;

import static com.talratix.mycinema.TestSupport.*;
import static org.junit.Assert.*;

/**
 * The rules the screens rest on: when a grid asks for its next page, which films count as upcoming,
 * and the favourites' storage.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Before
    public void setUp() throws Exception {
        newDatabase();
    }

    /**
     * Builds a 400 by 500 pixel grid of two columns with cells 100 pixels tall and a listener with
     * fixed loading and last page states, scrolls it and returns how often loadMoreItems ran. With
     * 20 items that makes 10 rows, 1000 pixels of content, of which 500 are visible.
     */
    private static int loadsAfterScrolling(int items, int by, boolean loading, boolean lastPage) {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView grid = new RecyclerView(context);
        GridLayoutManager layout = new GridLayoutManager(context, 2);
        grid.setLayoutManager(layout);
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View cell = new View(parent.getContext());
                cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(cell) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return items;
            }
        });
        // An array, because a lambda or anonymous class may only capture effectively final locals;
        // the listener increments its one element.
        int[] loads = {0};
        grid.addOnScrollListener(new PaginationScrollListener(layout) {
            @Override
            public boolean isLoading() {
                return loading;
            }

            @Override
            public boolean isLastPage() {
                return lastPage;
            }

            @Override
            protected void loadMoreItems() {
                loads[0]++;
            }
        });
        // Measuring and laying out at 400 by 500 gives the grid its visible rows before the
        // scroll.
        grid.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 400, 500);
        // scrollBy calls the listener's onScrolled before returning, so the count is final here.
        grid.scrollBy(0, by);
        return loads[0];
    }

    @Test
    public void nextPageIsAskedForOnlyAtTheEndOfTheGrid() {
        // 10000 pixels reaches the end of the 1000 pixels of rows and asks once, while 100 pixels
        // leaves the last rows unseen.
        assertEquals(1, loadsAfterScrolling(20, 10000, false, false));
        assertEquals(0, loadsAfterScrolling(20, 100, false, false));
        // A page that lost a film without a poster or date.
        assertEquals(1, loadsAfterScrolling(19, 10000, false, false));
        // While loading, or on the last page, reaching the end asks for nothing.
        assertEquals(0, loadsAfterScrolling(20, 10000, true, false));
        assertEquals(0, loadsAfterScrolling(20, 10000, false, true));
    }

    @Test
    public void upcomingKeepsOnlyFilmsReleasedAfterToday() throws Exception {
        MainActivity main = startMain();
        UpcomingMoviesFullFragment upcoming = null;
        // Finds the upcoming fragment among those the pager created.
        for (Object fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof UpcomingMoviesFullFragment) {
                upcoming = (UpcomingMoviesFullFragment) fragment;
            }
        }
        RecyclerView grid = main.findViewById(R.id.upcoming_full_recyclerview);
        // Waits for the first page, so the hand-written page is added to a loaded list.
        waitUntil(() -> grid.getAdapter().getItemCount() > 0);
        int before = grid.getAdapter().getItemCount();
        LocalDate today = LocalDate.now();
        // Five films around today: yesterday, today, tomorrow, one without a date and one with an
        // unparseable date. Only tomorrow's film is after today, so the grid grows by one.
        String page = "{\"total_pages\":1,\"results\":["
                + "{\"id\":1,\"poster_path\":\"/a.jpg\",\"release_date\":\"" + today.minusDays(1) + "\",\"vote_average\":5},"
                + "{\"id\":2,\"poster_path\":\"/b.jpg\",\"release_date\":\"" + today + "\",\"vote_average\":5},"
                + "{\"id\":3,\"poster_path\":\"/c.jpg\",\"release_date\":\"" + today.plusDays(1) + "\",\"vote_average\":5},"
                + "{\"id\":4,\"poster_path\":\"/d.jpg\",\"vote_average\":5},"
                + "{\"id\":5,\"poster_path\":\"/e.jpg\",\"release_date\":\"soon\",\"vote_average\":5}]}";
        // callAdapter is private, so reflection reaches it; plain Gson parses the page and keeps
        // release dates as strings.
        Method callAdapter = UpcomingMoviesFullFragment.class.getDeclaredMethod("callAdapter", MovieBase.class);
        callAdapter.setAccessible(true);
        callAdapter.invoke(upcoming, new Gson().fromJson(page, MovieBase.class));
        assertEquals(before + 1, grid.getAdapter().getItemCount());
    }

    @Test
    public void favouritesAreStoredOncePerFilmAndDeleted() {
        MovieDao dao = MovieDatabase.getInstance(RuntimeEnvironment.getApplication()).getMovieDao();
        assertEquals(0, dao.getFavoriteValue(7L));
        MovieBase.MovieBaseResults film = new MovieBase.MovieBaseResults(1, "Seven", "Seven", "en", "", "/7.jpg", 7L,
                "2020-01-01", 1.0, 1, 7.0, false, false, "");
        // The second add replaces the first, leaving one row with flag 1.
        dao.addFavoriteMovie(film);
        dao.addFavoriteMovie(film);
        assertEquals(1, dao.getFavoriteValue(7L));
        assertEquals(1, dao.getFavouriteMoviesList().size());
        assertEquals("Seven", dao.getFavouriteMoviesList().get(0).getTitle());
        // After deletion the flag reads 0 again and the list is empty.
        dao.deleteSelectedFavoriteMovies(7L);
        assertEquals(0, dao.getFavoriteValue(7L));
        assertTrue(dao.getFavouriteMoviesList().isEmpty());
    }
}
