/*
 * Shared constant values for the movie requests and lists: API key strings and base URLs, the
 * language and append-to-response values, the adult flag, genre ids held as strings, the list-type
 * path segments and the starting page number.
 */
package com.talratix.mycinema.util;

public class Constants {

    public static final String API_KEY = "YOUR_TMDB_API_KEY";
    public static final String YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";
    public static final String BASE_URL = "https://api.themoviedb.org/";
    public static final String IMAGE_BASE_URL = "https://image.tmdb.org/t/p/original/";

    public static final String LANGUAGE = "en-US";
    public static final String APPEND_RESPONSE = "videos,credits";
    public static final boolean ADULT = false;

    public static final String COMEDY = "35";
    public static final String DRAMA = "18";
    public static final String ACTION = "28";
    public static final String SCIENCE_FICTION = "878";
    public static final String HORROR = "27";
    public static final String ROMANCE = "10749";
    public static final String CRIME = "80";

    /**
     * Passed as the {type} path segment of getMoviesType; CurrentMoviesFullFragment passes
     * CURRENT.
     */
    public static final String TOP = "top_rated";
    public static final String CURRENT = "now_playing";
    public static final String UPCOMING = "upcoming";

    /**
     * Starting page for the paged lists, which raise it by one for each scroll-triggered load.
     */
    public static final Integer PAGE = 1;

}
