// Stand-in for Crashlytics: the crash reporting kit given to Fabric.with. There is no crash
// reporting service here, so it reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * The crash reporting kit, with nothing to report to.
 */
public class Crashlytics extends Kit {
}
