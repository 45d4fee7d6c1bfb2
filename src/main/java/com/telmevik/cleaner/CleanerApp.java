/*
 * Sets up the shared preferences helper first, then starts Crashlytics and Answers through Fabric,
 * and activates AppMetrica with automatic activity tracking.
 */
package com.telmevik.cleaner;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.yandex.metrica.YandexMetrica;

import io.fabric.sdk.android.Fabric;

public class CleanerApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferencesFile.initSharedPreferences(this);
        Fabric.with(this, new Crashlytics(),new Answers());

        YandexMetrica.activate(getApplicationContext(), "YOUR_YANDEX_METRICA_API_KEY");
        YandexMetrica.enableActivityAutoTracking(this);

    }
}
