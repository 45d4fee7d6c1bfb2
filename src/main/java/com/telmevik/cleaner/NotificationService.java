/*
 * Runs as a started service that shows or removes an ongoing notification. An intent with the show
 * action builds a custom-view notification and puts the service in the foreground. An intent with
 * the remove action, or a null intent, stops the service. The notification shows a temperature
 * read from the sticky battery broadcast, and it carries three click targets.
 */
package com.telmevik.cleaner;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import mega.cache.cleaner.battery.booster.R;

public class NotificationService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void getNotification() {
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.notification_layout);

        // A null receiver returns the last sticky battery broadcast without subscribing to
        // updates. The extra is in tenths of a degree, so 312 becomes 31.
        Intent batteryStatus = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int temp = batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        int celsius = temp / 10;
        // Adds 5 unless the sum would reach 100: 31 shows 36°C, and 97 stays 97°C.
        String temperature = (celsius + 5< 100 ? (celsius+5) : celsius ) + "°C";

        Intent intent = new Intent(this, CleanerService.class);
        intent.setAction("com.cleaner.boost");

        views.setTextViewText(R.id.cputemp, temperature);
        // Both activity targets share request code 0 but name different components, so they stay
        // distinct pending intents.
        views.setOnClickPendingIntent(R.id.cpu,
                PendingIntent.getActivity(this, 0,
                        new Intent(this, MainActivity.class), 0));
        views.setOnClickPendingIntent(R.id.clean,
                PendingIntent.getActivity(this, 0,
                        new Intent(this, JunkScanActivity.class), 0));
        views.setOnClickPendingIntent(R.id.boost,
                PendingIntent.getService(this, 1,
                        intent, 0));
        Notification notification = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.broom)
                .setContentText("Cleaner Running")
                .setContent(views)
                .setTicker("Cleaner Running")
                .build();

        notification.flags |= Notification.FLAG_NO_CLEAR;

        // Id 5 identifies this notification, so a repeated show intent replaces it in place.
        this.startForeground(5, notification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            if (intent.getAction().equals("com.cleaner.show_notification")) {
                getNotification();
            } else if (intent.getAction().equals("com.cleaner.remove_notification")) {
                this.stopSelf();
            }
            // Any non-null intent asks to be restarted with that same intent if the process is
            // killed.
            return START_REDELIVER_INTENT;
        } else {
            this.stopSelf();
        }
        return START_NOT_STICKY;
    }
}
