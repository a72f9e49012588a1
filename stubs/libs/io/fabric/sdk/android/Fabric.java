// Stand-in for Fabric: the host that starts crash reporting kits. There is no Fabric service
// here, so starting does nothing.
package io.fabric.sdk.android;

import android.content.Context;

/**
 * Does nothing: the kits have no service to report to.
 */
public final class Fabric {

    private Fabric() {
    }

    public static void with(Context context, Kit... kits) {
        // no-op
    }
}
