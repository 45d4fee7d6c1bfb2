/*
 * Stand-in for the Answers kit (an analytics service SDK that no registry here serves). It records
 * nothing; CleanerApp only hands it to Fabric.with.
 */
package com.crashlytics.android.answers;

public class Answers {
}
