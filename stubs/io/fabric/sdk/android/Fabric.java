/*
 * Stand-in for the Fabric SDK's entry point (a crash-reporting and analytics service SDK that no
 * registry here serves). It starts nothing and sends nothing; it only lets CleanerApp run.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}
