/*
 * Gson model of a detail reply's credits object: the "cast" array becomes a list of MovieArtist,
 * each carrying the person's id, name, character and profile image path. getResults returns null
 * when the reply has no cast array, and any missing field of a member reads as null.
 */
package com.talratix.mycinema.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The credits of a movie detail reply; only its cast is read.
 */
public class MovieArtists {

    @SerializedName("cast")
    private List<MovieArtist> results;

    public List<MovieArtist> getResults() {
        return results;
    }

    public static class MovieArtist {

        @SerializedName("id")
        private Integer id;
        @SerializedName("name")
        private String name;
        @SerializedName("character")
        private String character;
        @SerializedName("profile_path")
        private String profilePath;

        public Integer getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCharacter() {
            return character;
        }

        public String getProfilePath() {
            return profilePath;
        }
    }
}
