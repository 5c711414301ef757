/*
 * Gson models of one page of a movie list reply. The outer object carries the total result and
 * page counts and the page's movies. Each movie is also the Room entity stored in
 * favourite_movies, so a movie taken from a reply can be saved as it is. Boxed fields stay null
 * when their key is missing from the reply, and primitive ones stay 0 or false.
 */
package com.talratix.mycinema.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a movie list reply. It is Serializable because the search screen hands the first page
 * to the results screen in a Bundle.
 */
public class MovieBase implements Serializable {

    @SerializedName("total_results")
    private Integer totalResults;
    /**
     * Boxed, so a reply without total_pages leaves it null, and unboxing it for a page comparison
     * would then throw.
     */
    @SerializedName("total_pages")
    private Integer totalPages;
    @SerializedName("results")
    private List<MovieBaseResults> movieBaseResults;

    public Integer getTotalResults() {
        return totalResults;
    }

    public Integer getTotalPages() {
        return totalPages;
    }

    public List<MovieBaseResults> getMovieBaseResults() {
        return movieBaseResults;
    }

    /**
     * One movie of a list reply, and the stored row of a favourite movie, keyed by the movie id.
     */
    @Entity(tableName = "favourite_movies")
    public static class MovieBaseResults implements Serializable {

        /**
         * Has no SerializedName, so Gson fills it only from a key literally named isFavorite; a
         * reply without that key leaves it 0, the same value getFavoriteValue gives for an
         * unstored movie. The tests store favourites with 1.
         */
        private int isFavorite;
        @SerializedName("title")
        private String title;
        @SerializedName("original_title")
        private String originalTitle;
        @SerializedName("original_language")
        private String originalLanguage;
        @SerializedName("overview")
        private String overview;
        @SerializedName("poster_path")
        private String posterPath;
        /**
         * The table's key: Room needs it non-null, and the REPLACE insert uses it to overwrite the
         * existing row of the same movie.
         */
        @PrimaryKey
        @NonNull
        @SerializedName("id")
        private Long movieId;
        /**
         * "yyyy-MM-dd" in a list reply.
         */
        @SerializedName("release_date")
        private String releaseDate;
        @SerializedName("popularity")
        private Double popularity;
        @SerializedName("vote_count")
        private Integer voteCount;
        @SerializedName("vote_average")
        private Double voteAverage;
        /**
         * Primitive booleans, so missing keys read as false rather than null, unlike the Boolean
         * fields of MovieFull.
         */
        @SerializedName("video")
        private boolean video;
        @SerializedName("adult")
        private boolean adult;
        @SerializedName("backdrop_path")
        private String backdropPath;

        /**
         * With no no-argument constructor and no setters, Room builds loaded rows through this
         * constructor, matching each parameter to the field of the same name, so renaming a
         * parameter breaks loading.
         */
        public MovieBaseResults(int isFavorite, String title, String originalTitle, String originalLanguage,
                                String overview, String posterPath, @NonNull Long movieId, String releaseDate,
                                Double popularity, Integer voteCount, Double voteAverage, boolean video,
                                boolean adult, String backdropPath) {
            this.isFavorite = isFavorite;
            this.title = title;
            this.originalTitle = originalTitle;
            this.originalLanguage = originalLanguage;
            this.overview = overview;
            this.posterPath = posterPath;
            this.movieId = movieId;
            this.releaseDate = releaseDate;
            this.popularity = popularity;
            this.voteCount = voteCount;
            this.voteAverage = voteAverage;
            this.video = video;
            this.adult = adult;
            this.backdropPath = backdropPath;
        }

        public int getIsFavorite() {
            return isFavorite;
        }

        public String getTitle() {
            return title;
        }

        public String getOriginalTitle() {
            return originalTitle;
        }

        public String getOriginalLanguage() {
            return originalLanguage;
        }

        public String getOverview() {
            return overview;
        }

        public String getPosterPath() {
            return posterPath;
        }

        @NonNull
        public Long getMovieId() {
            return movieId;
        }

        public String getReleaseDate() {
            return releaseDate;
        }

        public Double getPopularity() {
            return popularity;
        }

        public Integer getVoteCount() {
            return voteCount;
        }

        public Double getVoteAverage() {
            return voteAverage;
        }

        public boolean isVideo() {
            return video;
        }

        public boolean isAdult() {
            return adult;
        }

        public String getBackdropPath() {
            return backdropPath;
        }
    }
}
