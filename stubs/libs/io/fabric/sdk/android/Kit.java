// Stand-in for Fabric's Kit: the base of the services Fabric.with starts.
package io.fabric.sdk.android;

/**
 * A service started through Fabric.with.
 */
public abstract class Kit {
}
