/*
 * Lists apps that have cached data and clears the caches of the checked ones. onCreate runs the
 * package scan on a single background thread. Each size result comes back through a
 * PackageObserver, which on the UI thread adds apps that have cache and adds their size to
 * totalcache. clear(), called from the button or after 5 s in auto mode, deletes the checked
 * caches, then opens SuccessActivity and finishes.
 */
package com.telmevik.cleaner;

import android.content.Intent;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import mega.cache.cleaner.battery.booster.R;

public class JunkScanActivity extends BaseActivity {
    ListView list;
    CacheCleanerAdapter adapter;
    Button clearbutton;
    Runnable runnable;
    private Future longRunningTaskFuture;
    /**
     * The sum of cacheSize plus externalCacheSize for every app the scan listed, whether or not it
     * is checked. It is changed only on the UI thread.
     */
    long totalcache;
    TextView txt;
    boolean automode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_junk_scan);
        init();
        adapter = new CacheCleanerAdapter(this);
        txt = (TextView) findViewById(R.id.toolbar_msg);
        // Defaults to false when the extra is absent.
        automode = getIntent().getBooleanExtra("auto", false);
        clearbutton = (Button) findViewById(R.id.clear);
        clearbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clear();
            }
        });
        list = (ListView) findViewById(R.id.listview);
        list.setAdapter(adapter);
        ExecutorService threadPoolExecutor = Executors.newSingleThreadExecutor();
        runnable = new Runnable() {
            @Override
            public void run() {
                InfoDeviceUtils.getInstalledApps(JunkScanActivity.this, new PackageObserver());
            }
        };
        try {
            ((TextView) findViewById(R.id.toolbar_title)).setText("Junk Cleaner");
        } catch (Exception ignored) {
        }
        longRunningTaskFuture = threadPoolExecutor.submit(runnable);
        // The thread ends once the scan is done.
        threadPoolExecutor.shutdown();
        // Auto mode clears after 5 s with whatever the scan has listed by then, unless the screen
        // has been closed by then.
        if (automode) {
            MyToast.makeText(JunkScanActivity.this, "Runing Auto Clear Mode", 5000).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) clear();
                }
            }, 5000);
        }
    }

    public void clear() {
        List<AppInfo> datas = adapter.getDataSet();
        for (int i = 0; i < datas.size(); i++) {
            AppInfo data = datas.get(i);
            // Only checked entries are cleared. A failing entry is logged and stays in the list.
            if (data.isCheckApp()) {
                try {
                    InfoDeviceUtils.deleteCache(this, data);
                    adapter.remove(data);
                } catch (Exception e) {
                    Log.e("MarvelCleaner", "error", e);
                }
            }
        }
        // Shown whether or not any deletion failed.
        MyToast.makeText(JunkScanActivity.this, "Cleared All Apps", Toast.LENGTH_LONG).show();
        Intent inte = new Intent(JunkScanActivity.this, SuccessActivity.class);
        inte.putExtra("from", "cache_cleaner");
        // Reports the scan total, not the size of the entries actually cleared.
        inte.putExtra("cleared_size", InfoDeviceUtils.formatSizeApp(totalcache));
        startActivity(inte);
        finish();
    }

    /**
     * Each instance belongs to one size request and fills in the AppInfo it was given.
     */
    public class PackageObserver extends IPackageStatsObserver.Stub {
        AppInfo info;

        public void setAppInfo(AppInfo info) {
            this.info = info;
        }

        @Override
        public void onGetStatsCompleted(final PackageStats pStats, final boolean succeeded) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The UI-thread hop comes first, so failed results are dropped there and the
                    // entry never appears.
                    if (!succeeded) return;
                    if (!adapter.contains(info)) {
                        // The stats are set before the entry is added, because deleteCache reads
                        // the package name from them.
                        if (pStats.cacheSize + pStats.externalCacheSize > 0) {
                            info.setPackageStats(pStats);
                            adapter.add(info);
                            totalcache += (pStats.cacheSize +pStats.externalCacheSize);
                            txt.setText(InfoDeviceUtils.formatSizeApp(totalcache));
                        }
                    }
                }
            });
        }
    }
}
