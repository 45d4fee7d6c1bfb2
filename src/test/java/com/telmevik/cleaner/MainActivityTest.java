/*
 * Checks the dashboard: its RAM text and dial, the CPU and temperature dials, the buttons that
 * open other screens, and the start of the notification service. Before each test a fresh process
 * is set up with a quarter of the total memory free, so three quarters count as used. totalMemory
 * reads /proc/meminfo, as the app does. Dials animate toward their values, so they are read only
 * after clock time has passed.
 */
package com.telmevik.cleaner;

import static com.telmevik.cleaner.Phone.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import at.grabner.circleprogress.CircleProgressView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import mega.cache.cleaner.battery.booster.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private long totalMemory;

    @Before
    public void giveMemory() throws Exception {
        Phone.newProcess();
        totalMemory = Phone.totalMemory();
        Phone.setAvailableMemory(totalMemory / 4);
    }

    @Test
    public void launcherOpensDashboardWithRamFromGivenMemory() throws Exception {
        Activity dashboard = Phone.launch();

        assertTrue(app instanceof CleanerApp);
        assertTrue(dashboard instanceof MainActivity);
        // A quarter of the memory is free, so the text shows three quarters used, over the total.
        assertEquals(ramText(totalMemory - totalMemory / 4), text(dashboard, R.id.textram));
        // one battery receiver, registered by onResume
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).size());
    }

    @Test
    public void sizeClearedByACleanLowersOnlyTheNextRamReading() throws Exception {
        // A stored cleared size of a quarter drops the first reading from 3/4 to 1/2 used. A
        // second launch reads 3/4 again, so the stored value counts only once.
        SharedPreferencesFile.setSizeCacheCleared(totalMemory / 4);
        assertEquals(ramText(totalMemory / 2), text(Phone.launch(), R.id.textram));
        assertEquals(ramText(totalMemory - totalMemory / 4), text(Phone.launch(), R.id.textram));
    }

    @Test
    public void cpuDialCountsTimeSpentInApps() throws Exception {
        // an app keeps half of the processors busy
        int processors = Runtime.getRuntime().availableProcessors();
        // This keeps at least one spinning thread, because processors / 2 is 0 on a single
        // processor.
        int busy = Math.max(1, processors / 2);
        AtomicBoolean running = new AtomicBoolean(true);
        for (int i = 0; i < busy; i++) {
            // Each thread spins without sleeping, so it keeps one processor busy until the flag
            // drops.
            new Thread(() -> { while (running.get()) { } }).start();
        }
        try {
            Activity dashboard = Phone.launch();
            Phone.letTimePass(Duration.ofSeconds(1));
            // The dial need reach only two thirds of the expected share. With 8 processors and 4
            // busy, 100*4/8 = 50, then 50*2/3 = 33 in integer math.
            assertTrue(dial(dashboard, R.id.cpu).getValue() >= 100 * busy / processors * 2 / 3);
        } finally {
            // The spinners stop even if the assertion fails, so they do not keep running into
            // later tests.
            running.set(false);
        }
    }

    @Test
    public void dialsFollowMemoryBatteryAndSettings() throws Exception {
        // The sticky battery broadcast is in place before launch, so the dashboard gets the
        // temperature as soon as it registers its receiver.
        app.sendStickyBroadcast(battery(312));
        Activity dashboard = Phone.launch();
        Phone.letTimePass(Duration.ofSeconds(1));

        // the RAM dial animates up to the used percentage: 3/4 of the memory is in use
        assertEquals(75, (int) dial(dashboard, R.id.ram).getValue());
        // Used and total storage, each in GB with two decimals and grouping commas allowed.
        assertTrue(text(dashboard, R.id.spacetext).matches("[\\d,]+\\.\\d\\dGB / [\\d,]+\\.\\d\\dGB"));
        assertEquals(36, (int) dial(dashboard, R.id.temp).getValue());
        // The temperature dial's maximum is 100 on the Celsius scale.
        assertEquals(100, (int) dial(dashboard, R.id.temp).getMaxValue());

        // Switching to Fahrenheit and then sending a new reading of 990 tenths of a degree, which
        // is 99 °C.
        SharedPreferencesFile.setCheckTempFahrenheit(true);
        app.sendStickyBroadcast(battery(990));
        // Idling the main looper delivers the broadcast to the registered receiver before the dial
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        // 99 °C is 210 °F
        assertEquals(210, (int) dial(dashboard, R.id.temp).getValue());
        // The maximum moves to 212, which is 100 °C in Fahrenheit.
        assertEquals(212, (int) dial(dashboard, R.id.temp).getMaxValue());
    }

    @Test
    public void buttonsOpenTheirScreensAndNotificationFollowsItsSetting() throws Exception {
        Activity dashboard = Phone.launch();
        // With the notifications setting unset, launching starts the notification service with its
        // show action.
        assertEquals("com.cleaner.show_notification", shadowOf(app).getNextStartedService().getAction());

        dashboard.findViewById(R.id.battsav).performClick();
        Intent opened = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(BatterySaver.class.getName(), opened.getComponent().getClassName());
        // The Battery Saver button opens Battery Saver without the auto extra. The auto-clean
        // button, below, opens the same screen with auto set to true.
        assertTrue(!opened.hasExtra("auto"));
        dashboard.findViewById(R.id.autoclean).performClick();
        opened = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(BatterySaver.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("auto", false));
        dashboard.findViewById(R.id.scanjunk).performClick();
        assertEquals(JunkScanActivity.class.getName(),
                shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());

        // commit writes synchronously, so the next launch reads notifications as false.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("notifications", false).commit();
        Phone.launch();
        // Null means no further service start was queued by that launch.
        assertNull(shadowOf(app).getNextStartedService());
    }

    private static Intent battery(int tenthsOfDegree) {
        // EXTRA_TEMPERATURE is given in tenths of a degree Celsius.
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, tenthsOfDegree);
    }

    private String ramText(long used) {
        // Builds the "used / total" text in the format the dashboard uses.
        return InfoDeviceUtils.formatSizeApp(used) + " / " + InfoDeviceUtils.formatSizeApp(totalMemory);
    }

    private static CircleProgressView dial(Activity activity, int id) {
        return (CircleProgressView) activity.findViewById(id);
    }
}
