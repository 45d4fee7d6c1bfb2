/*
 * Runs real sleep processes and registers them as running services of installed packages. It then
 * checks three things: Battery Saver's list and its clear, the auto-clean chain on into the junk
 * scan, and the boost service. Row sizes are worked out again from each process's /proc status, as
 * VmData minus VmSwap. Kills are checked through ShadowProcess, so none of the sleep processes is
 * really signalled. Every process started is kept, so the @After method can destroy it.
 */
package com.telmevik.cleaner;

import static com.telmevik.cleaner.Phone.text;
import static com.telmevik.cleaner.Phone.service;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.BatteryManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowProcess;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mega.cache.cleaner.battery.booster.R;

@RunWith(RobolectricTestRunner.class)
public class RunningAppsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each process started by run is kept here, so stopApps can destroy it after the test.
     */
    private final List<Process> processes = new ArrayList<>();
    /**
     * The pids of the two processes expected to appear as rows.
     */
    private long mail, game;

    @Before
    public void runApps() throws Exception {
        Phone.newProcess();
        // A sticky battery level of 60, which Battery Saver shows in its toolbar and passes on to
        // the result screen.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 60));
        Phone.install("com.example.mail", "Mail", 0);
        Phone.install("com.example.game", "Game", 0);
        Phone.install("com.example.notes", "Notes", 0);
        // Settings carries FLAG_SYSTEM and is expected to be left out of the list.
        Phone.install("com.example.settings", "Settings", ApplicationInfo.FLAG_SYSTEM);
        mail = run();
        game = run();
        // Mail has two services, and Game, the system app, the app itself and Notes each have one.
        // Notes uses a pid that names no process. Only Mail, under its first pid, and Game are
        // expected as rows.
        Phone.setRunningServices(service("com.example.mail", mail), service("com.example.mail", run()),
                service("com.example.game", game), service("com.example.settings", run()),
                service(app.getPackageName(), run()), service("com.example.notes", Integer.MAX_VALUE));
    }

    @After
    public void stopApps() {
        for (Process process : processes) {
            // The sleep processes would otherwise outlive the test for up to 60 s.
            process.destroy();
        }
    }

    @Test
    public void listsRunningAppsAndClearsTheCheckedOnes() throws Exception {
        Activity dashboard = Phone.launch();
        dashboard.findViewById(R.id.battsav).performClick();
        Activity saver = Phone.open(shadowOf(dashboard).getNextStartedActivity());

        assertEquals("60%", text(saver, R.id.toolbar_msg));
        ListView list = (ListView) saver.findViewById(R.id.listview);
        // Two rows: the second Mail service, Settings, the app's own package and the dead Notes
        // pid all produce none.
        assertEquals(2, list.getChildCount());
        assertRow(list.getChildAt(0), "Mail", mail);
        assertRow(list.getChildAt(1), "Game", game);
        // After reading memory sizes, the app must have closed the status file of Mail's process.
        // holdsOpen checks this by scanning /proc/self/fd.
        assertFalse(Phone.holdsOpen("/proc/" + mail + "/status"));

        ((CheckBox) list.getChildAt(1).findViewById(R.id.app_check)).performClick();
        // Game was unchecked by the click just above, so Clear should kill only Mail.
        saver.findViewById(R.id.clear).performClick();
        // The clear ends with the screen finishing after background work, so waitFor runs real
        // time and the looper until it does.
        Phone.waitFor(() -> saver.isFinishing());

        assertTrue(ShadowProcess.wasKilled((int) mail));
        assertFalse(ShadowProcess.wasKilled((int) game));
        assertEquals("Cleared All Proccesses", Phone.toastText());
        Intent result = shadowOf(saver).getNextStartedActivity();
        assertEquals(SuccessActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("battery_saver", result.getStringExtra("from"));
        // The result screen gets the battery level read from the sticky broadcast.
        assertEquals(60, result.getIntExtra("battery", 0));
    }

    @Test
    public void autoCleanKillsAtOnceThenClearsJunkAndShowsResult() throws Exception {
        Activity dashboard = Phone.launch();
        // Auto clean opens Battery Saver with the auto extra. It kills every listed app without a
        // tap and then finishes.
        dashboard.findViewById(R.id.autoclean).performClick();
        Activity saver = Phone.open(shadowOf(dashboard).getNextStartedActivity());
        Phone.waitFor(() -> saver.isFinishing());

        assertTrue(ShadowProcess.wasKilled((int) mail));
        assertTrue(ShadowProcess.wasKilled((int) game));
        Intent scan = shadowOf(saver).getNextStartedActivity();
        assertEquals(JunkScanActivity.class.getName(), scan.getComponent().getClassName());
        // The auto flag is passed on, so the junk scan also clears by itself.
        assertTrue(scan.getBooleanExtra("auto", false));

        Activity junk = Phone.open(scan);
        // Five seconds of clock time let the junk scan's delayed auto clear run.
        Phone.letTimePass(Duration.ofSeconds(5));
        assertTrue(junk.isFinishing());
        Intent result = shadowOf(junk).getNextStartedActivity();
        assertEquals(SuccessActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("cache_cleaner", result.getStringExtra("from"));
    }

    @Test
    public void boostKillsRunningAppsThenStops() throws Exception {
        // create, then startCommand with the boost action, run the whole boost synchronously.
        ServiceController<CleanerService> boost =
                Robolectric.buildService(CleanerService.class, new Intent("com.cleaner.boost")).create().startCommand(0, 1);

        assertTrue(ShadowProcess.wasKilled((int) mail));
        assertTrue(ShadowProcess.wasKilled((int) game));
        // The toast reports the two killed processes and an estimated gain: an optional hours
        // part, then minutes as digits or "00".
        assertTrue(Phone.toastText().matches("Cleared 2 Proccess\\. Boosted Battery Life By Around (\\d+hr )?(\\d+|00) min"));
        assertTrue(shadowOf(boost.get()).isStoppedBySelf());

        CleanerService restarted = Robolectric.buildService(CleanerService.class).create().get();
        // On a null intent the service returns START_NOT_STICKY and stops itself.
        assertEquals(Service.START_NOT_STICKY, restarted.onStartCommand(null, 0, 1));
        assertTrue(shadowOf(restarted).isStoppedBySelf());
    }

    private long run() throws Exception {
        // A real child process, so /proc/<pid>/status exists for the app to read.
        Process process = new ProcessBuilder("sleep", "60").start();
        processes.add(process);
        // The pid is a long here and is cast to int wherever ShadowProcess or the service info
        // needs it.
        return process.pid();
    }

    private static void assertRow(View row, String name, long pid) throws Exception {
        long data = 0, swap = 0;
        for (String line : Files.readAllLines(Paths.get("/proc/" + pid + "/status"))) {
            // Status values are in kB, and stripping every non-digit leaves the number, so
            // "VmData:   1234 kB" gives 1234.
            if (line.startsWith("VmData:")) data = Long.parseLong(line.replaceAll("\\D", ""));
            if (line.startsWith("VmSwap:")) swap = Long.parseLong(line.replaceAll("\\D", ""));
        }
        assertEquals(name, ((TextView) row.findViewById(R.id.app_name)).getText().toString());
        // The expected size is (VmData − VmSwap) × 1024 bytes. For example, 1234 kB of data and 34
        // kB of swap give 1,228,800 bytes.
        assertEquals(InfoDeviceUtils.formatSizeApp((data - swap) * 1024),
                ((TextView) row.findViewById(R.id.app_size)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.app_icon)).getDrawable());
        // Every running app starts out checked.
        assertTrue(((CheckBox) row.findViewById(R.id.app_check)).isChecked());
    }
}
