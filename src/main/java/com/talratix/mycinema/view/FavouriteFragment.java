/*
 * Fragment listing favourite movies from the local MovieDatabase in a two-column grid, with an
 * empty-list message shown in the host activity's no_item_to_display view. onViewCreated loads the
 * list, and onViewStateRestored and onResume clear and reload it, each time building a new adapter
 * over the same favouriteListOfMovies. A tap opens MovieDetailActivity. A long press asks for
 * confirmation, then deletes the movie from the database and from the list.
 */
package com.talratix.mycinema.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talratix.mycinema.R;
import com.talratix.mycinema.controller.MainLayoutRecyclerViewAdapter;
import com.talratix.mycinema.db.MovieDatabase;
import com.talratix.mycinema.model.MovieBase;

import java.util.ArrayList;
import java.util.List;

public class FavouriteFragment extends Fragment implements MainLayoutRecyclerViewAdapter.OnMovieListener {

    private MainLayoutRecyclerViewAdapter recyclerViewAdapterFavourite;
    private RecyclerView recyclerViewFavourite;
    /**
     * The one list handed to every adapter; the clear calls before each reload keep rows from
     * being added twice.
     */
    private List<MovieBase.MovieBaseResults> favouriteListOfMovies = new ArrayList<>();


    public static FavouriteFragment newInstance() {
        return new FavouriteFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favourite, container, false);

    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initializeRecyclerView(view);
        getFavoriteMoviesFromDatabase(view);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // onViewStateRestored runs after onViewCreated, so clearing here drops the rows that the
        // earlier load added before loading again.
        favouriteListOfMovies.clear();
        initializeRecyclerView(getView());
        getFavoriteMoviesFromDatabase(getView());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume picks up database changes made while the fragment was not
        // resumed.
        favouriteListOfMovies.clear();
        initializeRecyclerView(getView());
        getFavoriteMoviesFromDatabase(getView());
    }

    private void getFavoriteMoviesFromDatabase(View view)
    {
        // The query runs on the calling thread.
        List<MovieBase.MovieBaseResults> favouriteMovieList = MovieDatabase.getInstance(getContext()).getMovieDao().getFavouriteMoviesList();
        // The empty-state TextView is looked up in the host activity's layout, not in this
        // fragment's view.
        TextView noItemView = getActivity().findViewById(R.id.no_item_to_display);
        // With rows, the message is blanked and the rows are appended; with none, only the message
        // is set and the list stays empty as cleared.
        if(favouriteMovieList.size()>0)
        {
            noItemView.setText("");
            favouriteListOfMovies.addAll(favouriteMovieList);
            recyclerViewAdapterFavourite.notifyDataSetChanged();
        }
        else
        {
            noItemView.setText("You are yet to set your favourite movies. \nPlease start doing it now!");
        }
    }

    private void initializeRecyclerView(View view)
    {
        recyclerViewFavourite = view.findViewById(R.id.favorite_recyclerview);
        recyclerViewFavourite.setHasFixedSize(true);

        // Each call makes a new adapter and layout manager, and setAdapter replaces whatever the
        // RecyclerView held.
        recyclerViewAdapterFavourite = new MainLayoutRecyclerViewAdapter(favouriteListOfMovies, getContext(), this);

        recyclerViewFavourite.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerViewFavourite.setAdapter(recyclerViewAdapterFavourite);

    }

    @Override
    public void onMovieClick(int position)
    {
        // Only the movie id is passed to the detail screen, as a boxed Long extra.
        Long selectedMovieId = favouriteListOfMovies.get(position).getMovieId();
        Intent intent = new Intent(getActivity(), MovieDetailActivity.class);
        intent.putExtra("selectedMovieId", selectedMovieId);
        startActivity(intent);
    }

    @Override
    public boolean onMovieLongClick(int position)
    {
        // The method returns true at once, consuming the long press, while the removal waits for
        // Yes.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Remove Favourite");
        builder.setMessage("Are you sure to remove this Movie from your Favourite List?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The database row is deleted by movie id before the list entry is removed;
                // position is the one captured at the long press, and the delete runs on the main
                // thread.
                MovieDatabase.getInstance(getContext()).getMovieDao().deleteSelectedFavoriteMovies(favouriteListOfMovies.get(position).getMovieId());
                favouriteListOfMovies.remove(position);
                // notifyItemRemoved animates the removal, and notifyItemRangeChanged rebinds the
                // rows from position onward so their positions match the shorter list.
                recyclerViewAdapterFavourite.notifyItemRemoved(position);
                recyclerViewAdapterFavourite.notifyItemRangeChanged(position, favouriteListOfMovies.size());

            }
        });
        // A null listener means Cancel only dismisses the dialog.
        builder.setNegativeButton("Cancel", null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        return true;
    }
}
