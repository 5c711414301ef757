/*
 * Gson model of one movie's detail reply: the list fields plus genres, runtime and the nested
 * credits and videos objects, which are null when the reply lacks them. Every field is boxed, so
 * any missing key reads as null. The release date is parsed into a Date, while MovieBaseResults
 * keeps the raw string.
 */
package com.talratix.mycinema.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

/**
 * The detail reply of one movie, carrying its cast and videos when they are appended to the request.
 */
public class MovieFull {

    @SerializedName("id")
    private Long id;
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
    @SerializedName("backdrop_path")
    private String backdropPath;
    /**
     * A date string that the converter's date format cannot parse makes Gson throw, so the whole
     * reply fails, not just this field.
     */
    @SerializedName("release_date")
    private Date releaseDate;
    @SerializedName("genres")
    private List<Genre> genres;
    @SerializedName("runtime")
    private Integer runtime;
    @SerializedName("vote_average")
    private Double voteAverage;
    @SerializedName("popularity")
    private Double popularity;
    @SerializedName("vote_count")
    private Integer voteCount;
    /**
     * Boolean rather than boolean, so a missing key gives null, and unboxing it directly would
     * throw a NullPointerException.
     */
    @SerializedName("video")
    private Boolean video;
    @SerializedName("adult")
    private Boolean adult;
    @SerializedName("credits")
    private MovieArtists credits;
    @SerializedName("videos")
    private MovieVideos videos;

    public Long getId() {
        return id;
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

    public String getBackdropPath() {
        return backdropPath;
    }

    public Date getReleaseDate() {
        return releaseDate;
    }

    public List<Genre> getGenres() {
        return genres;
    }

    public Integer getRuntime() {
        return runtime;
    }

    public Double getVoteAverage() {
        return voteAverage;
    }

    public Double getPopularity() {
        return popularity;
    }

    public Integer getVoteCount() {
        return voteCount;
    }

    public Boolean getVideo() {
        return video;
    }

    public Boolean getAdult() {
        return adult;
    }

    public MovieArtists getCredits() {
        return credits;
    }

    public MovieVideos getVideos() {
        return videos;
    }
}
