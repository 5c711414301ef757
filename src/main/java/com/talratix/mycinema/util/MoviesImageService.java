/*
 * Glide helpers for filling ImageViews. getProgressDrawable makes a running spinner that loadImage
 * shows as the placeholder while the image loads, and loadImage shows the no_image_png drawable if
 * the load fails.
 */
package com.talratix.mycinema.util;

import android.content.Context;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talratix.mycinema.R;

public class MoviesImageService
{
    public static void loadImage(ImageView imgView, String url, CircularProgressDrawable progressBarDrawable) {

        RequestOptions options = new RequestOptions()
                .placeholder(progressBarDrawable)
                .error(R.drawable.no_image_png);

        // Glide is bound to the view's context, so the request follows that context's lifecycle.
        Glide.with(imgView.getContext())
                .setDefaultRequestOptions(options)
                .load(url)
                .into(imgView);
    }

    public static CircularProgressDrawable getProgressDrawable(Context context){
        CircularProgressDrawable progressDrawable = new CircularProgressDrawable(context);
        progressDrawable.setStrokeWidth(10);
        progressDrawable.setCenterRadius(50);
        // start() begins the spin so the placeholder animates; stroke width and radius are in
        // pixels.
        progressDrawable.start();
        return progressDrawable;
    }
}
