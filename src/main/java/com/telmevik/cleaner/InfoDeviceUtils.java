/*
 * Measures RAM, CPU and app cache data for the cleaner screens, and clears app caches.
 * getLoadRAMDevicesPercent and getRam work out used RAM from ActivityManager's free memory and the
 * first /proc/meminfo line. Both share a stored load and a stored cleared size through
 * SharedPreferencesFile, and the first one also animates its dial with a static CountDownTimer
 * that activities cancel through getCountDownTimer. getInstalledApps asks the PackageManager, by
 * reflection, for each package's sizes, and the results go to JunkScanActivity.PackageObserver.
 * deleteCache later removes a listed package's external cache and asks the system to free storage;
 * readUsage samples /proc/stat.
 */
package com.telmevik.cleaner;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.CachePackageDataObserver;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.TextView;

import at.grabner.circleprogress.CircleProgressView;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class InfoDeviceUtils {

    /**
     * Holds the animation most recently started by getLoadRAMDevicesPercent, or null before the
     * first call. Each call replaces it.
     */
    private static CountDownTimer countDownTimer;
    /**
     * A tick counter shared by every animation this class starts. It is reset at each call and in
     * onFinish.
     */
    private static int countTick = 0;

    /**
     * Shows used RAM as text and as a 0..100 dial, then animates the dial up to that value. The
     * context must be an Activity, because each tick casts it to post to the UI thread. An
     * exception is logged and skips the remaining steps.
     */
    public static void getLoadRAMDevicesPercent(final Context context, final TextView textRAM, final CircleProgressView ramProgressBar) {
        countTick = 0;
        try {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) (context.getSystemService(Context.ACTIVITY_SERVICE));

            activityManager.getMemoryInfo(mi);

            double availableBytes = mi.availMem;
            RandomAccessFile reader = new RandomAccessFile("/proc/meminfo", "r");
            String load = reader.readLine().trim();
            reader.close();
            // Only the first line of /proc/meminfo is read, which is MemTotal. For "MemTotal:
            // 2048000 kB", the text between the colon and "kB" is "  2048000 ", which becomes
            // 2048000 once the spaces are stripped.
            String totalRamsString = load.substring(load.indexOf(":") + 1, load.lastIndexOf("kB"));
            // RAM Gived now in kByte - need operations in Bytes
            double totalRam = Double.parseDouble(totalRamsString.replaceAll("\\s+", ""))*1024;
            // For example, 2 GiB total with availMem at 0.5 GiB gives 1.5 GiB used.
            double sizeLoadRam = totalRam - availableBytes;
            long sizeCacheCleared = 0;

            // The fresh load is stored before the check below, so a stored cleared size is
            // subtracted from this load (after a round trip through float), on the first read
            // after the clean only.
            SharedPreferencesFile.setSizeLoadRam((float)sizeLoadRam);
            // after a cache clean, use the stored load minus the cleared size, once
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH && SharedPreferencesFile.getSizeCacheCleared() > 0 && SharedPreferencesFile.getSizeLoadRam() > 0 ) {
                sizeCacheCleared = SharedPreferencesFile.getSizeCacheCleared();
                sizeLoadRam = SharedPreferencesFile.getSizeLoadRam();
                SharedPreferencesFile.setSizeCacheCleared(0);
            }

            // For example, a load of 1.5 GiB with 0.3 GiB cleared, out of 2 GiB, gives 1.2 / 2 *
            // 100 = 60.
            double loadRam = ((sizeLoadRam - sizeCacheCleared) * 100) / (totalRam );
            textRAM.setText(formatSizeApp((long)(sizeLoadRam - sizeCacheCleared)) + " / " + formatSizeApp((long)totalRam));

            // The dial first jumps to the full value. The first tick then drops it to about a
            // fiftieth of that, and later ticks climb back up.
            ramProgressBar.setValue((float)loadRam);
            // The tick counter ends the animation, not the 5000 ms length: about 50 ticks of 15
            // ms, roughly 750 ms, run before cancel().
            countDownTimer = new CountDownTimer(5000 , 15) {
                @Override
                public void onTick(long millisUntilFinished) {
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                           // countTick is compared before it is incremented, so the else branch
                           // sees 1 to 50. The cast applies to loadRam alone and the division is
                           // on ints, e.g. 63.7 -> 63, tick 25 -> 63*25/50 = 31.
                           if (countTick++ >= 50) {
                                cancel();
                            } else {
                                ramProgressBar.setValue((int) loadRam * countTick / 50);
                            }
                        }
                    });
                }
                @Override
                public void onFinish() {
                    // This runs only if the 5000 ms pass without cancel(). It snaps the dial to
                    // the load with the fraction cut off.
                    ramProgressBar.setValue((int) loadRam);
                    countTick = 0;
                }
            };
            countDownTimer.start();

        } catch (Exception e) {
            Log.e("exception_cleaner", Log.getStackTraceString(e));
        }
    }

    /**
     * Does the same calculation as getLoadRAMDevicesPercent, without the text or the animation. It
     * also uses up a stored cleared size, so whichever of the two runs first after a clean shows
     * the reduced load.
     */
    public static void getRam(final Context context, final CircleProgressView ramProgressBar) {
        try {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) (context.getSystemService(Context.ACTIVITY_SERVICE));

            activityManager.getMemoryInfo(mi);

            double availableBytes = mi.availMem;
            RandomAccessFile reader = new RandomAccessFile("/proc/meminfo", "r");
            String load = reader.readLine().trim();
            reader.close();
            String totalRamsString = load.substring(load.indexOf(":") + 1, load.lastIndexOf("kB"));
            // RAM Gived now in kByte - need operations in Bytes
            double totalRam = Double.parseDouble(totalRamsString.replaceAll("\\s+", ""))*1024;
            double sizeLoadRam = totalRam - availableBytes;
            long sizeCacheCleared = 0;

            SharedPreferencesFile.setSizeLoadRam((float)sizeLoadRam);
            // after a cache clean, use the stored load minus the cleared size, once
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH && SharedPreferencesFile.getSizeCacheCleared() > 0 && SharedPreferencesFile.getSizeLoadRam() > 0 ) {
                sizeCacheCleared = SharedPreferencesFile.getSizeCacheCleared();
                sizeLoadRam = SharedPreferencesFile.getSizeLoadRam();
                SharedPreferencesFile.setSizeCacheCleared(0);
            }

            double loadRam = ((sizeLoadRam - sizeCacheCleared) * 100) / (totalRam );

            ramProgressBar.setValue((float)loadRam);

        } catch (Exception e) {
            Log.e("MarvelCleaner", Log.getStackTraceString(e));
        }
    }

    /**
     * The package name comes from the AppInfo's PackageStats, so these must already be set, as
     * PackageObserver does before it lists an app. The external cache directory is deleted first,
     * then storage is freed. Any exception goes to the caller.
     */
    public static void deleteCache(Context context, AppInfo appInfo) throws Exception {

        Context mContext = context.createPackageContext(appInfo.getPackageStats().packageName, Context.CONTEXT_IGNORE_SECURITY);

        PackageManager mPM = mContext.getPackageManager();

        deleteDir(mContext.getExternalCacheDir());
        clearCache(mPM);
    }

    /**
     * Deletes depth first, because File.delete removes only an empty directory. At the first child
     * that fails it stops, then still tries the directory itself, which then returns false. A null
     * dir returns false. The class lock keeps concurrent deletes from interleaving.
     */
    private static boolean deleteDir(File dir) throws Exception {
        synchronized (InfoDeviceUtils.class) {
            if (dir != null) {
                if (dir.isDirectory()) {
                    String[] children = dir.list();
                    for (String aChildren : children) {
                        boolean success = deleteDir(new File(dir, aChildren));
                        if (!success) {
                            break;
                        }
                    }
                }
                return dir.delete();
            }
            return false;
        }
    }

    /**
     * Returns a random time in minutes: between 10% and 19% of 8 times procentBattery. The
     * arithmetic is in ints before it is stored as a double. For example, 50% with a random value
     * of 5: 800*50/100 = 400, 400*15/100 = 60, so the result is "1hr 00 min".
     */
    public static String getRandomTimeBatteryOptimizate(int procentBattery) {
        Random random = new Random();

        double time = (((800 * procentBattery) / 100) * (10 + random.nextInt(10))) / 100;

        int hours = (int) time / 60;
        // Turns the fractional hour into minutes. The difference is zero or negative, so the next
        // line flips the sign. For example, 28 minutes: 0 - 28/60.0 = -0.4667, times 60 gives -28,
        // which becomes 28, giving "28 min".
        int minutes = (int) (((int) time / 60 - (time / 60)) * 60);
        minutes = (minutes < 0) ? -minutes : minutes;

        return ((hours > 0) ? (hours + "hr ") : "") + (minutes > 0 ? (minutes + " ") : "00 ") + "min";
    }

    /**
     * Created on the first clear and reused for every call after that.
     */
    private static CachePackageDataObserver mClearCacheObserver;

    private static void clearCache(PackageManager mPM) throws Exception {
        if (mClearCacheObserver == null) mClearCacheObserver = new CachePackageDataObserver();
        // The method is looked up by reflection on the runtime PackageManager class, and a lookup
        // failure goes out through deleteCache. With Long.MAX_VALUE it asks for as much free space
        // as possible; nothing in the arguments limits it to one package.
        mPM.getClass().getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class).invoke(mPM, Long.MAX_VALUE, mClearCacheObserver);
    }

    /**
     * Divides by 1024 while the result stays above 1. For example, 1536 becomes "1.5KB", but
     * exactly 1024 stays "1,024.0B", because 1024/1024 is not above 1. Zero and negative sizes
     * stay in B. The format uses the default locale's grouping and one decimal place.
     */
    public static String formatSizeApp(long size) {
        final String[] nameType = {"B", "KB", "MB", "GB", " TB"};
        double sizeF = size;
        int nameId = 0;

        while (sizeF > 1 && sizeF / 1024 > 1) {
            sizeF /= 1024;
            nameId++;
        }

        return String.format("%1$,.1f", sizeF) + nameType[nameId];

    }

    /**
     * Counts the size requests issued across all scans. This file never resets it.
     */
    static int usefulPackage;

    /**
     * First pass: non-system launcher apps. Second pass: every installed app not yet seen.
     * addedPackages keeps each package to one request. Each request gets an observer of its own
     * holding its AppInfo, as the results arrive later on the main thread. Any exception ends the
     * whole scan.
     */
    public static void getInstalledApps(JunkScanActivity context, JunkScanActivity.PackageObserver observer) {
        // Holds the package names already requested, so a package found in both passes is asked
        // for only once.
        List<String> addedPackages = new ArrayList<String>();
        try {
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> pack = context.getPackageManager().queryIntentActivities(mainIntent, 0);
            for (int i = 0; i < pack.size(); i++) {
                ResolveInfo resolveInfo = pack.get(i);
                String packageName = resolveInfo.activityInfo.applicationInfo.packageName;
                if (isSystemPackage(resolveInfo) == false) {
                    if (!addedPackages.contains(packageName)) {
                        usefulPackage++;
                        addedPackages.add(packageName);
                        AppInfo appInfo = new AppInfo();
                        appInfo.setIcon(resolveInfo.activityInfo.loadIcon(context.getPackageManager()));
                        PackageManager mPM = context.getPackageManager();
                        appInfo.setNameApp(getNameAppPackage(context, packageName));
                        observer = context.new PackageObserver();
                        observer.setAppInfo(appInfo);
                        // The sizes arrive later through the observer's onGetStatsCompleted, so
                        // this loop does not wait for them.
                        mPM.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class).invoke(mPM, packageName, observer);
                    }
                }
            }
            // This pass has no FLAG_SYSTEM check, so system packages not yet requested are added
            // here.
            List<ApplicationInfo> packs = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
            for (int i = 0; i < packs.size(); i++) {
                ApplicationInfo applicationInfo = packs.get(i);
                String packageName = applicationInfo.packageName;
                if (!addedPackages.contains(packageName)) {
                    usefulPackage++;
                    addedPackages.add(packageName);
                    AppInfo appInfo = new AppInfo();
                    appInfo.setIcon(applicationInfo.loadIcon(context.getPackageManager()));
                    PackageManager mPM = context.getPackageManager();
                    appInfo.setNameApp(getNameAppPackage(context, packageName));
                    observer = context.new PackageObserver();
                    observer.setAppInfo(appInfo);
                    mPM.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class).invoke(mPM, packageName, observer);
                }
            }
        } catch (Exception e) {
            Log.e("MarvelCleaner", Log.getStackTraceString(e));
        }
    }

    /**
     * getApplicationInfo throws NameNotFoundException for an unknown package. Inside
     * getInstalledApps, that ends the scan.
     */
    public static String getNameAppPackage(Context context, String packageName) throws PackageManager.NameNotFoundException {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
        return (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "");
    }

    /**
     * True when the FLAG_SYSTEM bit is set in the activity's application flags.
     */
    public static boolean isSystemPackage(ResolveInfo ri) {
        return ((ri.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    /**
     * Returns a busy fraction in 0..1, or 0 on error. The first /proc/stat line is sampled twice,
     * 360 ms apart; busy is fields 1-3,5-8 and idle is field 4, e.g. busy delta 30 and idle delta
     * 70 give 0.3. It blocks the calling thread during the sleep.
     */
    public static float readUsage() {
        try {
            RandomAccessFile reader = new RandomAccessFile("/proc/stat", "r");
            String load = reader.readLine();

            // The first line reads "cpu  user nice system idle iowait irq softirq steal …".
            // Splitting on runs of spaces copes with the double space, so toks[0] is "cpu" and
            // toks[4] is idle.
            String[] toks = load.split(" +");

            long idle1 = Long.parseLong(toks[4]);
            long cpu1 = Long.parseLong(toks[1]) + Long.parseLong(toks[2]) + Long.parseLong(toks[3]) + Long.parseLong(toks[5])
                    + Long.parseLong(toks[6]) + Long.parseLong(toks[7]) + Long.parseLong(toks[8]);

            try {
                Thread.sleep(360);
            } catch (Exception ignored) {
            }

            // Rewinding and reading again gets fresh counters, because /proc/stat is regenerated
            // on each read.
            reader.seek(0);
            load = reader.readLine();
            reader.close();

            toks = load.split(" +");
            long idle2 = Long.parseLong(toks[4]);
            long cpu2 = Long.parseLong(toks[1]) + Long.parseLong(toks[2]) + Long.parseLong(toks[3]) + Long.parseLong(toks[5])
                    + Long.parseLong(toks[6]) + Long.parseLong(toks[7]) + Long.parseLong(toks[8]);

            // The cast applies to the numerator, so this is float division. If no jiffies pass,
            // the result is NaN or Infinity instead of an exception.
            return (float) (cpu2 - cpu1) / ((cpu2 + idle2) - (cpu1 + idle1));

        } catch (Exception e) {
            Log.e("exception_cleaner", Log.getStackTraceString(e));
        }

        return 0;
    }

    /**
     * Returns null until getLoadRAMDevicesPercent has run once.
     */
    public static CountDownTimer getCountDownTimer() {
        return countDownTimer;
    }
}
