/*
 * Holds one app's list-row data: its row view, package size stats, label, icon and a selection
 * flag. The copy constructor makes a new holder that points at the same objects.
 */
package com.telmevik.cleaner;

import android.content.pm.PackageStats;
import android.graphics.drawable.Drawable;
import android.view.View;

public class AppInfo {
    private View view;
    private PackageStats packageStats;
    private String nameApp;
    /**
     * New entries start selected until setCheckApp(false) is called.
     */
    private boolean checkApp = true;
    private Drawable icon;

    public AppInfo(){}

    /**
     * Copies references only, because the getters hand back the fields themselves, so both holders
     * share one View, PackageStats and Drawable.
     */
    public AppInfo(AppInfo info)
    {
        this.view=info.getView();
        this.packageStats=info.getPackageStats();
        this.nameApp=info.getNameApp();
        this.checkApp=info.isCheckApp();
        this.icon=info.getIcon();
    }

    public PackageStats getPackageStats() {
        return packageStats;
    }

    public void setPackageStats(PackageStats packageStats) {
        this.packageStats = packageStats;
    }

    public String getNameApp() {
        return nameApp;
    }

    public void setNameApp(String nameApp) {
        this.nameApp = nameApp;
    }

    public boolean isCheckApp() {
        return checkApp;
    }

    public void setCheckApp(boolean check) {
        this.checkApp = check;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }
}
