/*
 * Feeds the main movie grid. Each cell shows a poster loaded from the image base URL plus the
 * movie's poster path, the title, the vote average when it is above zero, and a favorite marker
 * read from the local movie database by movie id on every bind. Taps and long presses go to the
 * OnMovieListener given at construction as adapter positions, so the caller maps them back onto
 * the same list it passed in.
 */
package com.talratix.mycinema.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talratix.mycinema.R;
import com.talratix.mycinema.db.MovieDatabase;
import com.talratix.mycinema.model.MovieBase;
import com.talratix.mycinema.util.Constants;
import com.talratix.mycinema.util.MoviesImageService;

import java.util.List;

public class MainLayoutRecyclerViewAdapter extends RecyclerView.Adapter<MainLayoutRecyclerViewAdapter.HomeListViewHolder> {

    /**
     * Both callbacks receive an adapter position into the list handed to the constructor.
     */
    public interface OnMovieListener {
        void onMovieClick(int position);
        boolean onMovieLongClick(int position);
    }

    /**
     * Held by reference, so after changing it the caller must call the adapter's notify methods,
     * or RecyclerView's count and rows fall out of step.
     */
    private List<MovieBase.MovieBaseResults> listOfMovies;
    private OnMovieListener mOnMovieListener;
    private final Context context;

    public MainLayoutRecyclerViewAdapter(List<MovieBase.MovieBaseResults> l, Context context, OnMovieListener listener) {
        listOfMovies = l;
        this.context = context;
        mOnMovieListener = listener;
    }

    @Override
    public HomeListViewHolder onCreateViewHolder(ViewGroup parent, int viewTypes) {
        // Cells use the grid item layout and are not attached here; RecyclerView attaches them.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_grid_item, parent, false);
        return new HomeListViewHolder(itemView, mOnMovieListener);
    }

    @Override
    public void onBindViewHolder(@NonNull HomeListViewHolder holder, final int position) {
        ImageView imageView = holder.itemView.findViewById(R.id.MovieListImage);
        MoviesImageService.loadImage(imageView, Constants.IMAGE_BASE_URL + listOfMovies.get(position).getPosterPath(), MoviesImageService.getProgressDrawable(imageView.getContext()));
        TextView title = holder.itemView.findViewById(R.id.MovieListTitle);
        title.setText(listOfMovies.get(position).getTitle());

        TextView popularityTextView = holder.itemView.findViewById(R.id.MovieListPopularity);
        // A vote average of 0.0 or less hides the rating view instead of showing it. Both branches
        // set visibility, so a recycled row never keeps the previous movie's hidden rating.
        Double popularity = listOfMovies.get(position).getVoteAverage();
        if (popularity > 0.0) {
            popularityTextView.setText(String.valueOf(popularity));
            popularityTextView.setVisibility(View.VISIBLE);
        } else {
            popularityTextView.setVisibility(View.INVISIBLE);
        }

        // The database is asked once per bind. Only a stored value of exactly 1 shows the heart,
        // so 0 or any other value hides it. Both states are set because a recycled cell still
        // carries the previous movie's marker.
        int favorite = MovieDatabase.getInstance(context).getMovieDao().getFavoriteValue(listOfMovies.get(position).getMovieId());
        ImageView ivFavorite = holder.itemView.findViewById(R.id.MovieListFavoriteImage);
        if (favorite == 1) {
            ivFavorite.setVisibility(View.VISIBLE);
        } else {
            ivFavorite.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public int getItemCount() {
        return listOfMovies.size();
    }

    class HomeListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public View itemView;
        OnMovieListener onMovieListener;

        public HomeListViewHolder(View view, OnMovieListener onMovieListener) {
            super(view);
            itemView = view;
            this.onMovieListener = onMovieListener;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // Passes the holder's current adapter position, which is -1 while the row is being
            // removed and a layout is pending.
            onMovieListener.onMovieClick(getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            // The listener's result says whether the long press was handled, so that no click
            // follows it.
            return onMovieListener.onMovieLongClick(getAdapterPosition());
        }
    }

}
