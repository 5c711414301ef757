/*
 * Records past search queries so the search box can offer them again as suggestions.
 */
package com.talratix.mycinema.controller;

import android.content.SearchRecentSuggestionsProvider;

public class MySuggestionProvider extends SearchRecentSuggestionsProvider {

    public final static String AUTHORITY = "com.talratix.mycinema.controller.MySuggestionProvider";
    public final static String LOG_TAG = "com.talratix.mycinema.controller.MySuggestionProvider";
    /**
     * DATABASE_MODE_QUERIES stores only the query text, with no second line.
     */
    public final static int MODE = DATABASE_MODE_QUERIES;

    public MySuggestionProvider(){
        setupSuggestions(AUTHORITY, MODE);
    }
}
