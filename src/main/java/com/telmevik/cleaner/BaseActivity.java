/*
 * Base for the app's screens that wires a toolbar button and a navigation drawer. The drawer menu
 * can show an about dialog, open an email chooser, open the store listing or share a text.
 * Subclasses call init after setContentView, since setToolbar and setDrawer look up views in the
 * current layout. setDrawer fills the three fields that toggleDrawer and the item listener then
 * read.
 */
package com.telmevik.cleaner;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.R;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

public class BaseActivity extends AppCompatActivity {
    /**
     * All three stay null until setDrawer runs, so calling toggleDrawer before init throws a
     * NullPointerException.
     */
    ActionBarDrawerToggle mDrawerToggle;
    DrawerLayout mDrawerLayout;
    NavigationView navigationView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The layout must contain a view with id icon, or findViewById returns null and setting the
     * listener throws.
     */
    public void setToolbar() {
        // the toolbar icon opens the navigation drawer
        findViewById(R.id.icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDrawer();
            }
        });
    }

    public void setDrawer() {
        mDrawerLayout = (DrawerLayout) findViewById(mega.cache.cleaner.battery.booster.R.id.drawer_layout);
        // The toggle is built without a toolbar. Its two string resources are the accessibility
        // descriptions for the open and closed drawer states.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, null,
                mega.cache.cleaner.battery.booster.R.string.opendrawer,
                mega.cache.cleaner.battery.booster.R.string.closedrawer) {

            @Override
            public void onDrawerClosed(View drawerView) {
                // code here will execute once the drawer is closed
                super.onDrawerClosed(drawerView);
                invalidateOptionsMenu();
                // Brings the toggle's indicator back in line with the drawer state that just
                // changed.
                syncState();

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Code here executes once drawer is opened
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();        // Creates call to onPrepareOptionsMenu()
                syncState();
            }
        };

        navigationView=(NavigationView)findViewById(mega.cache.cleaner.battery.booster.R.id.navigation_view);

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // Returned to NavigationView, where true marks the item as handled and shows it as
                // selected, and false does not.
                boolean done = true;

                // toggle the checked state of the clicked item
                if(menuItem.isChecked()) menuItem.setChecked(false);
                else menuItem.setChecked(true);

                //closing drawer on item click
                mDrawerLayout.closeDrawers();
                Intent i;
                //check to see which item was being clicked and perform appropriate action
                switch (menuItem.getItemId()) {
                    case mega.cache.cleaner.battery.booster.R.id.about:
                        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
// Add the buttons
                        builder.setMessage("Mega Cleaner Boosts Your Phone  By Clearing Cache & Removing Junk Files. It Also Saves Your Battery By Clearing Idle Processes Time To Time. You Will Alsways Get To Know Which Apps Are Using More Battery & Which Are Not. So. Boost Your Phone Now And Enjoy.")
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // User clicked OK button
                                    }
                                });

// Create the AlertDialog
                        AlertDialog dialog = builder.create();
                        dialog.show();
                        break;
                    case mega.cache.cleaner.battery.booster.R.id.contact:
                        // ACTION_SENDTO with a mailto URI carrying only the address, so only apps
                        // that handle mailto are offered.
                        i = new Intent(Intent.ACTION_SENDTO,
                                Uri.fromParts(
                                        "mailto","support@cleaner.example", null));
                        // Starts the chosen app in its own task rather than on top of this
                        // activity's stack.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


                        i.putExtra(Intent.EXTRA_SUBJECT, "Mega Cleaner Support");
// Send only to email apps.
                        startActivity(Intent.createChooser(i, "Send Message Using...."));
                        break;


                    case mega.cache.cleaner.battery.booster.R.id.rate:
                        // Tries the store app first through the market scheme. If no app handles
                        // it, startActivity throws ActivityNotFoundException and the web listing
                        // below is opened instead.
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

                        // NO_HISTORY keeps the store screen out of the back stack once the user
                        // leaves it. MULTIPLE_TASK with NEW_DOCUMENT opens it as a separate task.
                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                        try {
                            startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            // If no app can open the web link either, this second startActivity's
                            // exception is not caught here.
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                        }
                        break;
                    case mega.cache.cleaner.battery.booster.R.id.share:

                        // A plain-text share sent through a chooser, so the user picks the target
                        // app each time.
                        i = new Intent(Intent.ACTION_SEND);
                        i.setType("text/plain");
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtra(Intent.EXTRA_TEXT, "Hey, Download Mega Cleaner & Get Your Phone Boosted For Better Performance. It Clears App Cache & Remove Junk Files Intelligently. So, What Are You Waiting For, Boost Your Phone Now. Available On Play Store" );
                        startActivity(Intent.createChooser(i, "Share with"));
                        break;

                    default:
                        // Any other menu id is reported as not handled, although its checked state
                        // was already flipped above.
                        done = false;
                        break;

                }

                return done;
            }
        });

        // Syncs first, then registers the toggle as the drawer listener so its onDrawerOpened and
        // onDrawerClosed overrides run.
        mDrawerToggle.syncState();
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }


    /**
     * Only opens the drawer at the start edge. Tapping the toolbar icon while the drawer is open
     * leaves it open.
     */
    public void toggleDrawer() {
        mDrawerLayout.openDrawer(GravityCompat.START);
    }

    /**
     * Order does not matter between these two, but both need the layout already set.
     */
    public void init() {
        setToolbar();
        setDrawer();
    }
}
