package com.telmevik.cleaner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Opens the app the way the home screen does: the manifest's MAIN/LAUNCHER activity, created,
 * started and resumed. Robolectric has already created the manifest's Application class.
 */
public class Launcher {

    /**
     * Robolectric keeps static fields from one test to the next, where Android starts a new
     * process: the settings store is pointed again at this test's default preferences.
     */
    public static void newProcess() throws Exception {
        Field store = SharedPreferencesFile.class.getDeclaredField("sPref");
        store.setAccessible(true);
        store.set(null, null);
        SharedPreferencesFile.initSharedReferences(RuntimeEnvironment.getApplication());
    }

    public static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(intent, 0);
        String name = launchers.get(0).activityInfo.name;
        intent.setClassName(context, name);
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent)
                .setup().get();
    }
}
