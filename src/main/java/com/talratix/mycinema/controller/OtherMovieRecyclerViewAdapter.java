/*
 * Binds movie cells in the custom grid layout. Each cell shows a poster built from the image base
 * URL and poster path, the title, the year taken from the release date, the vote average when it
 * is above zero, and a favorite marker looked up in the local movie database by movie id. The
 * adapter keeps the caller's list by reference and reports taps and long presses as adapter
 * positions through the OnMovieListener supplied at construction, so the caller resolves them
 * against that same list.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OtherMovieRecyclerViewAdapter extends RecyclerView.Adapter<OtherMovieRecyclerViewAdapter.HomeListViewHolder> {

    /**
     * Has the same shape as MainLayoutRecyclerViewAdapter.OnMovieListener but is a distinct type,
     * so a class serving both adapters must implement both.
     */
    public interface OnMovieListener {
        void onMovieClick(int position);
        boolean onMovieLongClick(int position);
    }

    private List<MovieBase.MovieBaseResults> listOfMovies;
    private OnMovieListener mOnMovieListener;
    private final Context context;

    public OtherMovieRecyclerViewAdapter(List<MovieBase.MovieBaseResults> l, Context context, OnMovieListener listener) {
        listOfMovies = l;
        this.context = context;
        mOnMovieListener = listener;
    }

    @Override
    public OtherMovieRecyclerViewAdapter.HomeListViewHolder onCreateViewHolder(ViewGroup parent, int viewTypes) {
        // Inflated without attaching; RecyclerView adds the cell to the grid itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_view_for_grid, parent, false);
        return new HomeListViewHolder(itemView, mOnMovieListener);
    }

    @Override
    public void onBindViewHolder(@NonNull OtherMovieRecyclerViewAdapter.HomeListViewHolder holder, final int position) {
        ImageView imageView = holder.itemView.findViewById(R.id.otherMovieListImage);
        MoviesImageService.loadImage(imageView, Constants.IMAGE_BASE_URL + listOfMovies.get(position).getPosterPath(), MoviesImageService.getProgressDrawable(imageView.getContext()));
        TextView titleTextView = holder.itemView.findViewById(R.id.otherMovieListTitle);
        titleTextView.setText(listOfMovies.get(position).getTitle());

        TextView releaseDateTextView = holder.itemView.findViewById(R.id.otherMovieListReleaseDate);
        String releaseDate = listOfMovies.get(position).getReleaseDate();
        // The pattern yyyy both parses and formats. Parsing reads only the leading year digits, so
        // a release date of 2019-05-12 becomes 1 January 2019 and is formatted back as 2019. Both
        // calls use the same default locale and time zone, so the year comes back unchanged.
        SimpleDateFormat input = new SimpleDateFormat("yyyy");
        try {
            // An empty date clears the year. A parse failure is only printed, and the rest of the
            // row is still bound.
            if (!releaseDate.isEmpty()) {
                Date date = input.parse(releaseDate);
                String year = input.format(date);
                releaseDateTextView.setText(year);
            } else {
                releaseDateTextView.setText("");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        TextView popularityTextView = holder.itemView.findViewById(R.id.otherMovieListPopularity);
        // A vote average of 0.0 or less hides the rating view. Both branches set visibility, so a
        // recycled cell shows its own rating.
        Double popularity = listOfMovies.get(position).getVoteAverage();
        if (popularity > 0.0) {
            popularityTextView.setText(String.valueOf(popularity));
            popularityTextView.setVisibility(View.VISIBLE);
        } else {
            popularityTextView.setVisibility(View.INVISIBLE);
        }

        // Queried on every bind. Only 1 shows the marker and other values hide it, and both
        // branches run so a reused cell loses an old marker.
        int favorite = MovieDatabase.getInstance(context).getMovieDao().getFavoriteValue(listOfMovies.get(position).getMovieId());
        ImageView favouriteImageView = holder.itemView.findViewById(R.id.otherMovieListFavoriteImage);

        if (favorite == 1) {
            favouriteImageView.setVisibility(View.VISIBLE);
        } else {
            favouriteImageView.setVisibility(View.INVISIBLE);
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
            // Hands over the adapter position at tap time, or -1 if the cell is being removed
            // while a layout is pending.
            onMovieListener.onMovieClick(getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            // The listener's result tells whether the long press was handled.
            return onMovieListener.onMovieLongClick(getAdapterPosition());
        }
    }

}
