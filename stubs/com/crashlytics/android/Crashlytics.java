/*
 * Stand-in for the Crashlytics kit (a crash-reporting service SDK that no registry here serves).
 * It reports nothing; CleanerApp only hands it to Fabric.with.
 */
package com.crashlytics.android;

public class Crashlytics {
}
