/*
 * Opens SuccessActivity through Phone.open three times, after Phone.newProcess. The "from" extra
 * picks which message shows and what fills the data view: battery_saver with an int "battery"
 * extra, or cache_cleaner with a "cleared_size" string. The test checks that the home button
 * finishes the screen and starts MainActivity, and that an intent with no extras leaves the screen
 * finishing at once.
 */
package com.telmevik.cleaner;

import static com.telmevik.cleaner.Phone.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mega.cache.cleaner.battery.booster.R;

@RunWith(RobolectricTestRunner.class)
public class SuccessActivityTest {

    @Test
    public void showsTheResultOfTheScreenItCameFromAndGoesHome() throws Exception {
        Phone.newProcess();
        Activity battery = Phone.open(result().putExtra("from", "battery_saver").putExtra("battery", 50));
        assertEquals("Congratulations, You Have Increased Battery Life By ", text(battery, R.id.message));
        // The pattern accepts a computed duration such as "45 min" or "1hr 05 min", where hours
        // are optional, rather than one fixed text.
        assertTrue(text(battery, R.id.data).matches("(\\d+hr )?(\\d+|00) min"));

        Activity cache = Phone.open(result().putExtra("from", "cache_cleaner").putExtra("cleared_size", "7.5KB"));
        assertEquals("Congratulations, You Have Just Saved ", text(cache, R.id.message));
        assertEquals("7.5KB", text(cache, R.id.data));
        cache.findViewById(R.id.buttonhome).performClick();
        assertTrue(cache.isFinishing());
        // getNextStartedActivity takes the intent that the click recorded off the shadow's queue.
        assertEquals(MainActivity.class.getName(),
                shadowOf(cache).getNextStartedActivity().getComponent().getClassName());

        assertTrue(Phone.open(result()).isFinishing());
    }

    /**
     * The explicit component lets Phone.open resolve SuccessActivity without an intent filter.
     */
    private static Intent result() {
        return new Intent(RuntimeEnvironment.getApplication(), SuccessActivity.class);
    }
}
