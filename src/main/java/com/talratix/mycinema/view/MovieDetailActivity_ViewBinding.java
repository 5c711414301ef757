/*
 * Looks up twelve views under a root view and stores each one, cast to its expected widget class,
 * into a field of MovieDetailActivity, then sets those same fields back to null on unbind. The
 * binding keeps its own reference to the activity so unbind can tell whether it has already run.
 */
package com.talratix.mycinema.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talratix.mycinema.R;

public class MovieDetailActivity_ViewBinding implements Unbinder {
  private MovieDetailActivity target;

  /**
   * For an activity the search root is the window's decor view, so any view in the content layout
   * can be found.
   */
  public MovieDetailActivity_ViewBinding(MovieDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws an exception naming the field if the id is absent or the view is not of the
   * given class. A layout change that drops or retypes one of these ids therefore stops the screen
   * at bind time, not at a later use.
   */
  public MovieDetailActivity_ViewBinding(MovieDetailActivity target, View source) {
    this.target = target;

    target.layoutDetail = Utils.findRequiredViewAsType(source, R.id.layoutDetail, "field 'layoutDetail'", ScrollView.class);
    target.movie_poster2 = Utils.findRequiredViewAsType(source, R.id.detailMoviePoster2, "field 'movie_poster2'", ImageView.class);
    target.youtubeIcon = Utils.findRequiredViewAsType(source, R.id.youtubeIcon, "field 'youtubeIcon'", ImageView.class);
    target.movie_title = Utils.findRequiredViewAsType(source, R.id.btnMovieTitle, "field 'movie_title'", Button.class);
    target.txtDescriptionTitle = Utils.findRequiredViewAsType(source, R.id.txtDescriptionTitle, "field 'txtDescriptionTitle'", TextView.class);
    target.txtMovieDescription = Utils.findRequiredViewAsType(source, R.id.txtMovieDescription, "field 'txtMovieDescription'", TextView.class);
    target.voteAverage = Utils.findRequiredViewAsType(source, R.id.txtMovieRating, "field 'voteAverage'", TextView.class);
    target.btnMovieInfo = Utils.findRequiredViewAsType(source, R.id.btnMovieInfo, "field 'btnMovieInfo'", Button.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.detailRecyclerView, "field 'recyclerView'", RecyclerView.class);
    target.btnFavourite = Utils.findRequiredViewAsType(source, R.id.btnMakeFavorite, "field 'btnFavourite'", Button.class);
    target.btnFavIcon = Utils.findRequiredViewAsType(source, R.id.btnFavoriteIcon, "field 'btnFavIcon'", Button.class);
    target.youtube_vdo_container = Utils.findRequiredViewAsType(source, R.id.detail_pg_top_container, "field 'youtube_vdo_container'", RelativeLayout.class);
  }

  /**
   * Clears the stored target before nulling the fields, so a second call finds null and throws
   * instead of running again. Afterward every bound field of the activity is null and must not be
   * touched.
   */
  @Override
  public void unbind() {
    MovieDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutDetail = null;
    target.movie_poster2 = null;
    target.youtubeIcon = null;
    target.movie_title = null;
    target.txtDescriptionTitle = null;
    target.txtMovieDescription = null;
    target.voteAverage = null;
    target.btnMovieInfo = null;
    target.recyclerView = null;
    target.btnFavourite = null;
    target.btnFavIcon = null;
    target.youtube_vdo_container = null;
  }
}
