/*
 * Room access to the favourite_movies table: insert or replace one movie, read one movie's
 * favourite flag, list every stored movie and delete by movie id.
 */
package com.talratix.mycinema.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.talratix.mycinema.model.MovieBase;

import java.util.List;

@Dao
public interface MovieDao {

    /**
     * REPLACE overwrites the row with the same movieId, so adding a movie twice keeps a single
     * row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void addFavoriteMovie(MovieBase.MovieBaseResults movie);

    /**
     * The stored favourite flag of a movie, 0 for a movie that is not stored.
     */
    @Query("SELECT isFavorite FROM favourite_movies WHERE movieId = :movieId")
    int getFavoriteValue(Long movieId);

    @Query("SELECT * FROM favourite_movies")
    List<MovieBase.MovieBaseResults> getFavouriteMoviesList();

    @Query("DELETE FROM favourite_movies WHERE movieId = :movieId")
    void deleteSelectedFavoriteMovies(Long movieId);
}
