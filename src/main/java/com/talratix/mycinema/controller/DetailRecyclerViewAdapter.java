/*
 * Shows a movie's cast in a RecyclerView: each row gets an artist's name, the character played,
 * and a profile picture loaded from the image base URL joined with the artist's profile path. The
 * list and the click listener come in through the constructor and are kept by reference. Each
 * row's holder gets the same listener, and a tap hands it the row's adapter position, so the
 * caller looks the artist up in its own list.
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
import com.talratix.mycinema.model.MovieArtists;
import com.talratix.mycinema.util.Constants;
import com.talratix.mycinema.util.MoviesImageService;

import java.util.List;

public class DetailRecyclerViewAdapter extends RecyclerView.Adapter<DetailRecyclerViewAdapter.DetailListViewHolder> {

    private List<MovieArtists.MovieArtist> listOfMovieArtists;
    private OneActorListener mOneActorListener;
    private final Context context;

    /**
     * Called with the tapped row's adapter position, not with an artist object.
     */
    public interface OneActorListener {
        void onMovieClick(int position);
    }

    public DetailRecyclerViewAdapter(List<MovieArtists.MovieArtist> l, Context context, OneActorListener listener) {
        listOfMovieArtists = l;
        this.context = context;
        mOneActorListener = listener;
    }

    @Override
    public DetailRecyclerViewAdapter.DetailListViewHolder onCreateViewHolder(ViewGroup parent, int viewTypes) {
        // Inflated with attachToRoot false, because the RecyclerView adds the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_activity_movie_detail, parent, false);
        return new DetailListViewHolder(itemView, mOneActorListener);
    }

    @Override
    public void onBindViewHolder(@NonNull DetailRecyclerViewAdapter.DetailListViewHolder holder, final int position) {
        ImageView imageView = holder.itemView.findViewById(R.id.artistImage);     //Image
        TextView artistActualName = holder.itemView.findViewById(R.id.artistActualName); //Actual name
        TextView artistCastName = holder.itemView.findViewById(R.id.artistCastName);    //Character name
        artistActualName.setText(listOfMovieArtists.get(position).getName());
        artistCastName.setText(listOfMovieArtists.get(position).getCharacter());

        // The URL is the base constant followed directly by the profile path, with no separator
        // added here.
        MoviesImageService.loadImage(imageView, Constants.IMAGE_BASE_URL + listOfMovieArtists.get(position).getProfilePath(), MoviesImageService.getProgressDrawable(imageView.getContext()));

    }

    @Override
    public int getItemCount() {
        return listOfMovieArtists.size();
    }

    class DetailListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public View itemView;
        OneActorListener oneActorListener;

        public DetailListViewHolder(View view, OneActorListener oneActorListener) {
            super(view);
            itemView = view;
            this.oneActorListener = oneActorListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current place in the adapter, or -1 if the row is
            // being removed while a layout is pending, and that value is passed on as is.
            oneActorListener.onMovieClick(getAdapterPosition());
        }
    }
}
