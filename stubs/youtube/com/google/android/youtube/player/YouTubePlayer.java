/*
 * Stand-in for the YouTube Android Player API, which no registry serves and which plays through the
 * YouTube app of a phone. Only what MovieDetailActivity calls is here.
 */
package com.google.android.youtube.player;

import java.util.List;

public interface YouTubePlayer {

    void loadVideos(List<String> videoIds);

    void setPlayerStyle(PlayerStyle style);

    enum PlayerStyle { DEFAULT }

    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);
    }
}
