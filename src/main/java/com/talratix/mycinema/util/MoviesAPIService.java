/*
 * Retrofit interface for the movie web API's GET endpoints; the views build an implementation with
 * RetrofitMoviesClient's instance and run each returned Call with enqueue. Paths start with "3/"
 * and resolve against the Retrofit base URL, and each @Query argument is sent as a query parameter
 * of that name. The discover, list and search methods all return a paged MovieBase, while the
 * detail method returns a MovieFull.
 */
package com.talratix.mycinema.util;

import com.talratix.mycinema.model.MovieBase;
import com.talratix.mycinema.model.MovieFull;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface MoviesAPIService {

    /**
     * Discovery filtered by genre: with_genres takes a genre id string such as those in Constants,
     * and sort_by is passed through unchanged.
     */
    @GET("3/discover/movie")
    Call<MovieBase> getDiscoveredMoviesByGenre(@Query("api_key") String api_key,
                                               @Query("with_genres") String with_genres,
                                               @Query("page") int page,
                                               @Query("include_adult") boolean include_adult,
                                               @Query("sort_by") String sort_by);

    //https://api.themoviedb.org/3/movie/157336?api_key=<<api_key>>&language=en-US&append_to_response=videos,credits
    @GET("3/movie/{id}")
    Call<MovieFull> getMovieDetails(@Path("id") long id,
                                    @Query("api_key") String api_key,
                                    @Query("page") int page,
                                    @Query("include_adult") boolean include_adult,
                                    @Query("append_to_response") String append_to_response);

    /**
     * Same discover endpoint as the genre query but filtered by with_people; ActorMovieActivity
     * passes the actor id and "vote_average.desc".
     */
    @GET("3/discover/movie")
    Call<MovieBase> getMoviesByActorId(@Query("api_key") String api_key,
                                       @Query("with_people") Integer actor_id,
                                       @Query("page") int page,
                                       @Query("include_adult") boolean include_adult,
                                       @Query("sort_by") String sort_by);

    /**
     * The type string fills a path segment, so Constants.TOP, CURRENT or UPCOMING picks the list;
     * CURRENT requests 3/movie/now_playing.
     */
    @GET("3/movie/{type}")
    Call<MovieBase> getMoviesType(@Path("type") String type,
                                  @Query("api_key") String api_key,
                                  @Query("page") int page,
                                  @Query("include_adult") boolean include_adult);

    /**
     * Free-text search, where query carries the search text and results are paged like the other
     * lists.
     */
    @GET("3/search/movie")
    Call<MovieBase> getSearchedMovies(@Query("api_key") String api_key,
                                      @Query("query") String query,
                                      @Query("page") int page,
                                      @Query("include_adult") boolean include_adult,
                                      @Query("sort_by") String sort_by);
}
