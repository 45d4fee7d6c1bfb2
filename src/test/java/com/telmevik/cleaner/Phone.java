package com.telmevik.cleaner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import mega.cache.cleaner.battery.booster.R;

/**
 * What the tests give the app as its phone: a new process, the home screen's launch, installed
 * packages, running services, and time for the app's background work.
 */
public class Phone {
    private static ActivityController<? extends Activity> foreground;

    /**
     * Robolectric keeps static fields from one test to the next, where Android starts a new
     * process: the settings store is pointed again at this test's default preferences. The
     * display draws a frame as each 16 ms pass on the clock; left to Robolectric, an endless
     * animation such as Battery Saver's progress would run its frames forever.
     */
    public static void newProcess() throws Exception {
        ShadowChoreographer.setPaused(true);
        Field store = SharedPreferencesFile.class.getDeclaredField("sPref");
        store.setAccessible(true);
        store.set(null, null);
        SharedPreferencesFile.initSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Opens the app as the home screen does: the manifest's MAIN/LAUNCHER activity, created,
     * started and resumed. Robolectric has already created the manifest's Application class.
     */
    public static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(intent, 0);
        String name = launchers.get(0).activityInfo.name;
        intent.setClassName(context, name);
        foreground = null;
        return open(intent);
    }

    /**
     * Opens the screen that an intent of the app names, as Android does when it is started: the
     * screen in front is paused and stopped first.
     */
    public static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        if (foreground != null && !foreground.get().isDestroyed()) {
            foreground.pause().stop();
        }
        foreground = Robolectric.buildActivity(screen, intent).setup();
        letTimePass(Duration.ofMillis(16));
        return foreground.get();
    }

    /**
     * The phone's memory: the total that /proc/meminfo gives, as the app reads it.
     */
    public static long totalMemory() throws Exception {
        String memTotal = Files.readAllLines(Paths.get("/proc/meminfo")).get(0);
        return Long.parseLong(memTotal.replaceAll("\\D", "")) * 1024;
    }

    public static void setAvailableMemory(long bytes) {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = bytes;
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setMemoryInfo(memory);
    }

    public static PackageInfo install(String packageName, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.installPackage(info);
        packageManager.setApplicationIcon(packageName, new ColorDrawable(label.hashCode()));
        return info;
    }

    public static void setRunningServices(ActivityManager.RunningServiceInfo... services) {
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setServices(java.util.Arrays.asList(services));
    }

    public static ActivityManager.RunningServiceInfo service(String packageName, long pid) {
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.service = new ComponentName(packageName, packageName + ".Service");
        service.pid = (int) pid;
        return service;
    }

    /**
     * Whether the app's process still holds the file open.
     */
    public static boolean holdsOpen(String path) throws IOException {
        for (File fd : new File("/proc/self/fd").listFiles()) {
            if (fd.getCanonicalPath().equals(path)) {
                return true;
            }
        }
        return false;
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * The message of the app's latest toast, which shows the app's own toast layout.
     */
    public static String toastText() {
        View toast = ShadowToast.getLatestToast().getView();
        return ((TextView) toast.findViewById(R.id.custom_toast_message)).getText().toString();
    }

    /**
     * Lets time pass on the clock a frame at a time, as it does for the app on a phone.
     */
    public static void letTimePass(Duration time) {
        for (long passed = 0; passed < time.toMillis(); passed += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /**
     * Lets time pass, on the clock and for the app's background threads, until the condition
     * holds.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == 500) {
                throw new AssertionError("the app did not get there in 5 s");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }
}
