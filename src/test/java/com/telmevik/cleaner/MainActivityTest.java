package com.telmevik.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

import mega.cache.cleaner.battery.booster.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launcherOpensDashboardWithRamFromGivenMemory() throws Exception {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 512L * 1024 * 1024;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);

        Activity dashboard = Launcher.launch();

        assertTrue(app instanceof CleanerApp);
        assertTrue(dashboard instanceof MainActivity);
        String memTotal = Files.readAllLines(Paths.get("/proc/meminfo")).get(0);
        long total = Long.parseLong(memTotal.replaceAll("\\D", "")) * 1024;
        assertEquals(InfoDeviceUtils.formatSizeApp(total - memory.availMem) + " / "
                        + InfoDeviceUtils.formatSizeApp(total),
                ((TextView) dashboard.findViewById(R.id.textram)).getText().toString());
    }
}
