/*
 * Sets the phone's state first, then opens the dashboard through Phone and reads it back. A sticky
 * battery intent and the host's free memory are supplied before Phone.launch. The main looper is
 * idled before any view is read. The dial and text values are printed, and the window's root view
 * is drawn into a bitmap written as PNG.
 */
package com.telmevik.cleaner;

import static com.telmevik.cleaner.Phone.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;


import at.grabner.circleprogress.CircleProgressView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import mega.cache.cleaner.battery.booster.R;

/**
 * Starts the app under Robolectric (its host here) and leaves it on the dashboard: prints what
 * the dashboard shows and saves a picture of it as target/dashboard.png. The phone's battery
 * broadcast is a sticky one sent here; memory and storage figures are this machine's own.
 * Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Temperature is in tenths of a degree, so 310 reads as 31.0 °C. Because the broadcast is
        // sticky, any later registerReceiver for ACTION_BATTERY_CHANGED gets this intent back at
        // once, even one made after this call.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(
                new Intent(Intent.ACTION_BATTERY_CHANGED)
                        .putExtra(BatteryManager.EXTRA_TEMPERATURE, 310)
                        .putExtra(BatteryManager.EXTRA_LEVEL, 80));
        // The value is in bytes and must be handed over before Phone.launch.
        Phone.setAvailableMemory(hostAvailableMemory());
        Activity dashboard = Phone.launch();
        // Robolectric's paused looper runs nothing posted until told. This advances the clock two
        // seconds and runs every task due by then, so work the dashboard posts or delays has taken
        // effect before the reads below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        System.out.println("Screen: " + dashboard.getClass().getSimpleName());
        System.out.println("RAM:     " + dial(dashboard, R.id.ram) + "  " + text(dashboard, R.id.textram));
        System.out.println("Storage: " + dial(dashboard, R.id.space) + "  " + text(dashboard, R.id.spacetext));
        System.out.println("Temp:    " + dial(dashboard, R.id.temp));
        System.out.println("CPU:     " + dial(dashboard, R.id.cpu));
        for (int button : new int[]{R.id.battsav, R.id.autoclean, R.id.scanjunk}) {
            System.out.println("Button:  " + text(dashboard, button));
        }

        View screen = dashboard.getWindow().getDecorView();
        // createBitmap throws IllegalArgumentException if the decor view has not been laid out and
        // its width or height is still 0.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(picture));
        // The path is relative to the working directory. If target does not exist,
        // FileOutputStream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/dashboard.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/dashboard.png");
    }

    /**
     * Reads the host's /proc/meminfo, so it needs a Linux host; elsewhere readAllLines throws. The
     * figure there is in kB: "MemAvailable: 8123456 kB" strips to 8123456, times 1024 gives
     * 8318398464 bytes. It returns 0 when no MemAvailable line exists.
     */
    private static long hostAvailableMemory() throws Exception {
        for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
            if (line.startsWith("MemAvailable:")) {
                return Long.parseLong(line.replaceAll("\\D", "")) * 1024;
            }
        }
        return 0;
    }

    /**
     * Returns text such as "37 of 100". Both floats are truncated, not rounded, so 37.9 shows as
     * 37. A missing id gives a NullPointerException, and a view of another type gives a
     * ClassCastException.
     */
    private static String dial(Activity activity, int id) {
        CircleProgressView dial = (CircleProgressView) activity.findViewById(id);
        return (int) dial.getValue() + " of " + (int) dial.getMaxValue();
    }
}
