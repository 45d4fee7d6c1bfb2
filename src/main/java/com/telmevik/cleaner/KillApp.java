package com.telmevik.cleaner;

/**
 * One running app in the Battery Saver list: its formatted memory size, the pid to kill and its
 * package. The icon, the label and the check flag are AppInfo's.
 */
public class KillApp extends AppInfo {
    private String size;
    private int pid;
    private String packageName;

    public KillApp(String size, int pid, String packageName, boolean check) {
        this.size = size;
        this.pid = pid;
        this.packageName = packageName;
        setCheckApp(check);
    }

    public String getSize() {
        return size;
    }

    public int getPid() {
        return pid;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isCheck() {
        return isCheckApp();
    }
}
