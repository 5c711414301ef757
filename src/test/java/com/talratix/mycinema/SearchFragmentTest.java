/*
 * Drives the search tab against the test server under Robolectric. Each test drops the database
 * instance, starts MainActivity once Now playing has loaded, switches the bottom bar to the search
 * tab and then types into the tab's SearchView. The tests check the activity it starts, the toasts
 * it shows and the suggestions it offers. Because SERVER is one static instance for the whole test
 * class loader, any test that sets it down restores it in a finally block.
 */
package com.talratix.mycinema;

import android.content.Intent;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.talratix.mycinema.controller.SearchSuggestionAdapter;
import com.talratix.mycinema.view.GenreDetailActivity;
import com.talratix.mycinema.view.MainActivity;
import com.talratix.mycinema.view.SearchDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.talratix.mycinema.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The search tab: queries, recent queries and genre cards.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    private MainActivity main;
    private SearchView searchView;

    @Before
    public void setUp() throws Exception {
        // Must run before startMain so that the new activity opens a new database rather than the
        // previous test's one.
        newDatabase();
        main = startMain();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_search);
        // The tab's fragment view sits in main's hierarchy, so the SearchView is found from the
        // activity.
        searchView = main.findViewById(R.id.search_view);
    }

    private SearchDetailActivity submit(String query) throws InterruptedException {
        // Passing true submits the query, which is what starts SearchDetailActivity.
        searchView.setQuery(query, true);
        // The peek leaves the intent queued, so nextLoaded can still take it with
        // getNextStartedActivity.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        return nextLoaded(main, SearchDetailActivity.class, R.id.search_result_recyclerview);
    }

    @Test
    public void queryOpensTheMatchesWhichPage() throws Exception {
        // An upper-case query checks that the server matches titles case-insensitively.
        SearchDetailActivity results = submit("HARBOUR");
        assertEquals("Search Results", results.getSupportActionBar().getTitle());
        RecyclerView grid = results.findViewById(R.id.search_result_recyclerview);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(5, grid.getAdapter().getItemCount());
        for (int i = 0; i < 5; i++) {
            assertTrue(text(cell(grid, i), R.id.otherMovieListTitle).endsWith("Harbour"));
        }

        // "the" matches more than one page, so the first reply fills exactly 20 cells.
        grid = submit("the").findViewById(R.id.search_result_recyclerview);
        assertEquals(20, grid.getAdapter().getItemCount());
        // The first scroll fails while the server is down and must add nothing; the retry brings
        // page two, giving 20 + 20 = 40.
        scrollForNextPageAfterAFailure(grid);
        assertEquals(40, grid.getAdapter().getItemCount());
    }

    @Test
    public void emptyOrUnmatchedQueryOpensNothing() throws Exception {
        searchView.setQuery("", true);
        searchView.setQuery("no such film", true);
        waitUntil(() -> "No movie results to be displayed".equals(ShadowToast.getTextOfLatestToast()));
        // The server is down only for this query, so the only new toast can come from the failed
        // request.
        SERVER.setDown(true);
        try {
            searchView.setQuery("harbour", true);
            waitUntil(() -> ShadowToast.shownToastCount() == 2);
        } finally {
            SERVER.setDown(false);
        }
        // None of the three queries may have started an activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void recentQueriesAreSuggestedAndSearchedWhenTapped() throws Exception {
        submit("harbour");
        SearchSuggestionAdapter suggestions = (SearchSuggestionAdapter) searchView.getSuggestionsAdapter();
        // The provider stores the query on a thread of its own.
        waitUntil(() -> {
            searchView.setQuery("", false);
            searchView.setQuery("harb", false);
            return suggestions.getCount() == 1;
        });
        assertEquals("harbour", suggestions.getSuggestionText(0));
        // A prefix that no stored query starts with leaves the list empty.
        searchView.setQuery("zzz", false);
        assertEquals(0, suggestions.getCount());

        searchView.setQuery("harb", false);
        AutoCompleteTextView box = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        // Calls the box's item listener directly with position 0, as a tap on the first suggestion
        // would.
        box.getOnItemClickListener().onItemClick(null, null, 0, 0);
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent again = shadowOf(main).getNextStartedActivity();
        // The tapped suggestion starts a search for the full stored text, not for the typed
        // prefix.
        assertEquals("harbour", again.getBundleExtra("movieBundle").getString("query"));
    }

    @Test
    public void genreCardsOpenTheirGenre() throws Exception {
        // Cards and genres pair by index, so the two arrays must keep the same order and length.
        int[] cards = {R.id.card_action, R.id.card_horror, R.id.card_comedy, R.id.card_drama, R.id.card_romantic,
                R.id.card_crime, R.id.card_science_fiction};
        String[] genres = {"Action", "Horror", "Comedy", "Drama", "Romance", "Crime", "Science-Fiction"};
        for (int i = 0; i < cards.length; i++) {
            main.findViewById(cards[i]).performClick();
            // Takes each intent before the next click, so every check reads the activity that this
            // card started.
            GenreDetailActivity genre = nextLoaded(main, GenreDetailActivity.class, R.id.genres_recyclerview);
            assertEquals(genres[i], genre.getSupportActionBar().getTitle());
            assertEquals(3, ((GridLayoutManager) ((RecyclerView) genre.findViewById(R.id.genres_recyclerview)).getLayoutManager()).getSpanCount());
        }
        main.findViewById(R.id.card_drama).performClick();
        RecyclerView drama = nextLoaded(main, GenreDetailActivity.class, R.id.genres_recyclerview).findViewById(R.id.genres_recyclerview);
        assertEquals(20, drama.getAdapter().getItemCount());
        // Page two holds the other 15 drama films, but only 14 of them are added.
        scrollForNextPageAfterAFailure(drama);
        // 35 drama films, one of them without a release date.
        assertEquals(34, drama.getAdapter().getItemCount());
    }
}
