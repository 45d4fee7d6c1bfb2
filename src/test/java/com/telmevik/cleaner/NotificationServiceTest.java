/*
 * Starts the notification service with its show action and checks its foreground notification. The
 * notification cannot be cleared, its custom view shows the battery temperature, and its three
 * buttons start the dashboard, the junk scan and the boost service. The remove action, and also a
 * start with a null intent, should each make the service stop itself.
 */
package com.telmevik.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import mega.cache.cleaner.battery.booster.R;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void showsTemperatureAndShortcutsInTheForegroundUntilRemoved() throws Exception {
        Phone.newProcess();
        // The battery broadcast is sticky, so the service can read the temperature when it starts.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315));
        ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class,
                new Intent("com.cleaner.show_notification")).create().startCommand(0, 1);

        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        // FLAG_NO_CLEAR keeps the notification from being dismissed by the user.
        assertTrue((notification.flags & Notification.FLAG_NO_CLEAR) != 0);
        // apply inflates the RemoteViews into real views, so their click intents can be fired by
        // performClick.
        View shown = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals("36°C", ((TextView) shown.findViewById(R.id.cputemp)).getText().toString());
        shown.findViewById(R.id.cpu).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        shown.findViewById(R.id.clean).performClick();
        assertEquals(JunkScanActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        shown.findViewById(R.id.boost).performClick();
        assertEquals("com.cleaner.boost", shadowOf(app).getNextStartedService().getAction());

        // withIntent reuses the same service instance and delivers the remove action as start id
        // 2.
        service.withIntent(new Intent("com.cleaner.remove_notification")).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // A null intent is what a service gets when it is restarted. The service is expected to
        // stop rather than act on it.
        NotificationService restarted = Robolectric.buildService(NotificationService.class).create().get();
        restarted.onStartCommand(null, 0, 1);
        assertTrue(shadowOf(restarted).isStoppedBySelf());
    }
}
