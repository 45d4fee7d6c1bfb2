/*
 * Covers the junk scan screen end to end. Packages are installed with chosen cache sizes and a
 * real file in each one's external cache, the scan is opened from the dashboard's button, and the
 * test waits for background work to fill the list. One row is then unchecked before Clear. The
 * checks cover which cache files are deleted, the rows left behind, the toast, and the result
 * screen's extras. A second test checks that clearing by hand in auto mode keeps the delayed auto
 * clear from starting another screen.
 */
package com.telmevik.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageStats;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import mega.cache.cleaner.battery.booster.R;

@RunWith(RobolectricTestRunner.class)
public class JunkScanActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void listsAppsWithCacheAndClearsTheCheckedOnes() throws Exception {
        Phone.newProcess();
        // Row sizes add cache and external cache: Camera 1000+500=1500, Maps 2048, Music 4096.
        // Clock has nothing, so it is expected to be left out, giving three rows.
        File camera = install("com.example.camera", "Camera", 1000, 500);
        File maps = install("com.example.maps", "Maps", 2048, 0);
        File music = install("com.example.music", "Music", 0, 4096);
        install("com.example.clock", "Clock", 0, 0);
        // Only Camera gets a launcher activity, yet all three apps are expected in the list, so
        // the listing must not depend on an app being launchable.
        ComponentName cameraMain = new ComponentName("com.example.camera", "com.example.camera.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(cameraMain);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cameraMain, launcher);

        Activity dashboard = Phone.launch();
        dashboard.findViewById(R.id.scanjunk).performClick();
        Activity scan = Phone.open(shadowOf(dashboard).getNextStartedActivity());
        ListView list = (ListView) scan.findViewById(R.id.listview);
        // The list fills from background work, so waitFor lets real time and the main looper run
        // until three rows exist.
        Phone.waitFor(() -> list.getChildCount() == 3);

        assertEquals(3, list.getChildCount());
        // The toolbar shows the total of all rows, 1500+2048+4096 = 7644 bytes, in the same format
        // as the rows.
        assertEquals(InfoDeviceUtils.formatSizeApp(7644),
                ((TextView) scan.findViewById(R.id.toolbar_msg)).getText().toString());
        Map<String, View> rows = new HashMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.put(((TextView) row.findViewById(R.id.app_name)).getText().toString(), row);
            assertNotNull(((ImageView) row.findViewById(R.id.app_icon)).getDrawable());
            // Every listed app starts out checked.
            assertTrue(((CheckBox) row.findViewById(R.id.app_check)).isChecked());
        }
        assertEquals(InfoDeviceUtils.formatSizeApp(1500), size(rows.get("Camera")));
        assertEquals(InfoDeviceUtils.formatSizeApp(2048), size(rows.get("Maps")));
        assertEquals(InfoDeviceUtils.formatSizeApp(4096), size(rows.get("Music")));

        ((CheckBox) rows.get("Music").findViewById(R.id.app_check)).performClick();
        // The click just above unchecks Music, so Clear should remove only Camera's and Maps'
        // cache files.
        scan.findViewById(R.id.clear).performClick();

        assertFalse(camera.exists());
        assertFalse(maps.exists());
        assertTrue(music.exists());
        // The cleared rows leave the adapter, and only the unchecked Music row stays.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Cleared All Apps", Phone.toastText());
        assertTrue(scan.isFinishing());
        Intent result = shadowOf(scan).getNextStartedActivity();
        assertEquals(SuccessActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("cache_cleaner", result.getStringExtra("from"));
        // cleared_size is expected to carry the whole scanned total, 7644, not just the 3548 of
        // the two checked rows.
        assertEquals(InfoDeviceUtils.formatSizeApp(7644), result.getStringExtra("cleared_size"));
    }

    @Test
    public void autoModeClearedByHandDoesNotClearAgain() throws Exception {
        Phone.newProcess();
        // The scan is started straight in auto mode, with no dashboard in front. setup creates,
        // starts and resumes it.
        Activity scan = Robolectric.buildActivity(JunkScanActivity.class,
                new Intent(app, JunkScanActivity.class).putExtra("auto", true)).setup().get();
        scan.findViewById(R.id.clear).performClick();
        // A clear by hand starts the result screen at once.
        assertNotNull(shadowOf(scan).getNextStartedActivity());

        // Five seconds of clock time cover the auto clear's delay. No second result screen may be
        // started after the hand clear.
        Phone.letTimePass(Duration.ofSeconds(5));
        assertNull(shadowOf(scan).getNextStartedActivity());
    }

    /**
     * Installs an app with its cache sizes and puts a file in its external cache directory.
     */
    private File install(String packageName, String label, long cache, long externalCache) throws Exception {
        PackageStats stats = new PackageStats(packageName);
        stats.cacheSize = cache;
        stats.externalCacheSize = externalCache;
        // The PackageStats given here are what the adapter later reads, summing cacheSize and
        // externalCacheSize.
        shadowOf(app.getPackageManager()).addPackage(Phone.install(packageName, label, 0), stats);
        // CONTEXT_IGNORE_SECURITY lets the test open another package's context and reach its
        // external cache directory.
        File dir = app.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY).getExternalCacheDir();
        File junk = new File(dir, "junk.tmp");
        // createNewFile returns false if the file is already there, so installing the same package
        // twice in a test fails here.
        assertTrue(junk.createNewFile());
        return junk;
    }

    private static String size(View row) {
        return ((TextView) row.findViewById(R.id.app_size)).getText().toString();
    }
}
