/*
 * Gson model of a detail reply's videos object, keeping from each video only its key; getResults
 * is null when the reply has no results array.
 */
package com.talratix.mycinema.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The videos of a movie detail reply.
 */
public class MovieVideos {

    @SerializedName("results")
    private List<MovieVideo> results;

    public List<MovieVideo> getResults() {
        return results;
    }

    public static class MovieVideo {

        @SerializedName("key")
        private String key;

        public String getKey() {
            return key;
        }
    }
}
