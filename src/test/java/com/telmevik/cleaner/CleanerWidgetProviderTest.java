/*
 * Places two home-screen widgets of the cleaner's provider. It checks that each one draws a RAM
 * gauge matching the memory in use, and that tapping one starts the boost service. The nested
 * shadow stands in for the home screen: it applies a provider-wide update to each widget id,
 * posted to the main looper. waitFor drains that looper while it polls the gauge's pixels, so the
 * check passes only after the posted update has reached every widget.
 */
package com.telmevik.cleaner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RemoteViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import mega.cache.cleaner.battery.booster.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CleanerWidgetProviderTest.WidgetHost.class)
public class CleanerWidgetProviderTest {

    /**
     * Robolectric's AppWidgetManager drops an update for all of a provider's widgets; Android's
     * home screen applies it to each of them, on its own main thread.
     */
    @Implements(AppWidgetManager.class)
    public static class WidgetHost extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // The ids are read when the update is made, so only widgets that already exist receive
            // it.
            int[] ids = getAppWidgetIds(provider);
            // The update is posted rather than applied at once, so it reaches the views only as
            // the main looper runs.
            new Handler(Looper.getMainLooper()).post(() -> updateAppWidget(ids, views));
        }
    }

    /**
     * The colour the gauge fills with for memory in use. The unfilled part of the ring is expected
     * to be light grey.
     */
    private static final int FILLED = Color.rgb(0x21, 0x96, 0xF3);

    @Test
    public void everyWidgetShowsTheRamGaugeAndItsTapStartsBoost() throws Exception {
        Phone.newProcess();
        // Half of the memory is free, so the gauge should be half filled.
        Phone.setAvailableMemory(Phone.totalMemory() / 2);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));

        // Binds two widget ids to the provider with this layout and lets the provider update them.
        int[] ids = widgets.createWidgets(CleanerWidgetProvider.class, R.layout.widget_layout, 2);

        for (int id : ids) {
            // half the memory is in use: the ring is filled on its right half, from the top down
            Phone.waitFor(() -> gauge(widgets, id).getPixel(475, 250) == FILLED);
            // A pixel on the ring's left side stays unfilled, because only half of the memory is
            // in use.
            assertEquals(Color.LTGRAY, gauge(widgets, id).getPixel(25, 250));
        }
        widgets.getViewFor(ids[0]).performClick();
        assertEquals("com.cleaner.boost",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
    }

    private static Bitmap gauge(ShadowAppWidgetManager widgets, int id) {
        // The widget's inflated root is expected to be the ImageView that holds the gauge bitmap.
        ImageView image = (ImageView) widgets.getViewFor(id);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }
}
