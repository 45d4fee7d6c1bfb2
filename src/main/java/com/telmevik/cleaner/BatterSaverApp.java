package com.telmevik.cleaner;

import android.content.Context;

/**
 * Battery Saver rows: the size is the app's memory, formatted when the app was listed.
 */
public class BatterSaverApp extends CacheCleanerAdapter<KillApp> {

    public BatterSaverApp(Context context) {
        super(context);
    }

    @Override
    String getSize(KillApp app) {
        return app.getSize();
    }
}
