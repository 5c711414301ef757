/*
 * Turns each row of a suggestion cursor into one built-in single-line text row. newView inflates
 * the row without attaching it to the parent, and bindView writes the row's SUGGEST_COLUMN_TEXT_1
 * value into it. getSuggestionText reads that same column at a list position.
 */
package com.talratix.mycinema.controller;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

/**
 * Shows the recent queries of MySuggestionProvider under the search box, one row each.
 */
public class SearchSuggestionAdapter extends CursorAdapter {

    public SearchSuggestionAdapter(Context context, Cursor cursor, int flags) {
        super(context, cursor, flags);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view).setText(suggestion(cursor));
    }

    public String getSuggestionText(int position) {
        // getItem moves the adapter's cursor to the position and returns it, so the column is read
        // from that row.
        return suggestion((Cursor) getItem(position));
    }

    private static String suggestion(Cursor cursor) {
        // getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks this column.
        return cursor.getString(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_1));
    }
}
