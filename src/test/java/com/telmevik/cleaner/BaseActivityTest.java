/*
 * Drives the dashboard's navigation drawer as a user would: a tap on the toolbar icon opens it,
 * and each drawer item is fired through the NavigationView's menu, after which the test checks the
 * dialog, chooser or view intent that item produced. The window is drawn frame by frame between
 * steps so the drawer's slide can finish. Contact and Share both wrap their intent in a chooser,
 * which chosen unwraps. Rate is tried twice, once with no app to answer it and once with a browser
 * registered, to reach its fallback.
 */
package com.telmevik.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import mega.cache.cleaner.battery.booster.R;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void toolbarIconOpensDrawerAndEachItemActs() throws Exception {
        // This must run before launch. It pauses the frame clock, so the drawer moves only while
        // showFrames advances time.
        Phone.newProcess();
        Activity screen = Phone.launch();
        DrawerLayout drawer = (DrawerLayout) screen.findViewById(R.id.drawer_layout);
        screen.findViewById(R.id.icon).performClick();
        showFrames(screen.getWindow().getDecorView());
        // The drawer reports open only after its slide has run, so the frames above must be drawn
        // before this check.
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        Menu menu = ((NavigationView) screen.findViewById(R.id.navigation_view)).getMenu();
        // Runs the item's selection handling as a tap would, with no flags. The drawer is then
        // expected to close.
        menu.performIdentifierAction(R.id.about, 0);
        showFrames(screen.getWindow().getDecorView());
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // getLatestDialog returns the most recently shown dialog, so it has to be read right after
        // About and before anything else opens one.
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        assertTrue(((TextView) about.findViewById(android.R.id.message)).getText().toString()
                .contains("Boosts Your Phone"));

        menu.performIdentifierAction(R.id.contact, 0);
        // getNextStartedActivity hands out started intents in order and consumes each one, so
        // every check reads exactly the intent its own item started.
        Intent mail = chosen(screen);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("support@cleaner.example", mail.getData().getSchemeSpecificPart());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("Support"));

        menu.performIdentifierAction(R.id.share, 0);
        Intent share = chosen(screen);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Boost Your Phone"));

        menu.performIdentifierAction(R.id.rate, 0);
        assertEquals("market://details?id=mega.cache.cleaner.battery.booster",
                shadowOf(screen).getNextStartedActivity().getDataString());
        // with no store app to answer, the store's web page opens in the browser instead
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        // With checkActivities on, starting an intent that no activity resolves throws, as it does
        // on a phone. The http filter lets the web link resolve, while the market link still finds
        // nothing.
        shadowOf(screen.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(screen.getPackageManager()).addIntentFilterForActivity(browser, web);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The second Rate tap now fails on the market link and has to fall back to the http one.
        menu.performIdentifierAction(R.id.rate, 0);
        assertEquals("http://play.google.com/store/apps/details?id=mega.cache.cleaner.battery.booster",
                shadowOf(screen).getNextStartedActivity().getDataString());
    }

    /**
     * Robolectric has no display to draw frames, and the drawer slides only as it is drawn.
     */
    private static void showFrames(View view) {
        // The bitmap matches the decor view's laid-out size, so each draw renders the whole
        // window.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        // Forty frames of 16 ms give about 640 ms of clock time for the drawer to slide open or
        // shut.
        for (int frame = 0; frame < 40; frame++) {
            Phone.letTimePass(Duration.ofMillis(16));
            view.draw(canvas);
        }
    }

    private static Intent chosen(Activity screen) {
        // This fails if the app started the target directly instead of wrapping it in a chooser.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
