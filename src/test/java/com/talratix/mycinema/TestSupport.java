package com.talratix.mycinema;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talratix.mycinema.db.MovieDatabase;
import com.talratix.mycinema.view.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import movieapi.MovieApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app against the movie-API replacement of stubs/, started once for the tests' class loader.
 */
public final class TestSupport {

    public static final MovieApiServer SERVER;

    static {
        try {
            SERVER = new MovieApiServer();
            System.setProperty("mycinema.baseUrl", SERVER.baseUrl());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private TestSupport() {
    }

    /**
     * Each test gets a new application and so a new database: the app's one instance is dropped.
     */
    public static void newDatabase() throws Exception {
        Field instance = MovieDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the main looper deliver the HTTP replies until the condition holds.
     */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    public static MainActivity startMain() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView nowPlaying = main.findViewById(R.id.current_full_recyclerview);
        waitUntil(() -> nowPlaying.getAdapter().getItemCount() > 0);
        return main;
    }

    /**
     * Starts the activity that the given one asked for, checking its class.
     */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static <T extends Activity> T nextLoaded(Activity from, Class<T> type, int gridId) throws InterruptedException {
        T activity = next(from, type);
        RecyclerView grid = activity.findViewById(gridId);
        waitUntil(() -> grid.getAdapter().getItemCount() > 0);
        return activity;
    }

    /**
     * Scrolls the grid to its end and waits for the next page.
     */
    public static void scrollForNextPage(RecyclerView grid) throws InterruptedException {
        int before = grid.getAdapter().getItemCount();
        grid.scrollBy(0, 1000000);
        waitUntil(() -> grid.getAdapter().getItemCount() > before);
    }

    /**
     * Scrolls the grid to its end while the server is down, which shows a toast and adds nothing, then
     * once it is back: the page that failed loads.
     */
    public static void scrollForNextPageAfterAFailure(RecyclerView grid) throws InterruptedException {
        int before = grid.getAdapter().getItemCount();
        int toasts = ShadowToast.shownToastCount();
        SERVER.setDown(true);
        try {
            grid.scrollBy(0, 1000000);
            waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        } finally {
            SERVER.setDown(false);
        }
        assertEquals(before, grid.getAdapter().getItemCount());
        grid.scrollBy(0, -1);
        scrollForNextPage(grid);
    }

    public static View cell(RecyclerView grid, int position) {
        grid.scrollToPosition(position);
        idle();
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    /**
     * Whether a TextView under the root shows the text, such as a Snackbar's.
     */
    public static boolean shows(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
