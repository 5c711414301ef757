/*
 * Stand-in for the YouTube Android Player API's platform fragment. It plays nothing: initialize hands
 * the listener a player that lists, in this fragment's view, the keys of the videos it was asked to queue.
 */
package com.google.android.youtube.player;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider {

    private TextView queue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        queue = new TextView(inflater.getContext());
        queue.setTextColor(Color.WHITE);
        return queue;
    }

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, new YouTubePlayer() {
            @Override
            public void loadVideos(List<String> videoIds) {
                queue.setText("Queued videos: " + String.join(", ", videoIds));
            }

            @Override
            public void setPlayerStyle(PlayerStyle style) {
            }
        }, false);
    }
}
