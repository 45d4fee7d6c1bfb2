/*
 * Stand-in for the Yandex Metrica analytics service SDK. The served SDK refuses the key that
 * CleanerApp passes and throws, so the app could not start with it. This one sends nothing.
 */
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;

public class YandexMetrica {

    public static void activate(Context context, String apiKey) {
    }

    public static void enableActivityAutoTracking(Application application) {
    }
}
