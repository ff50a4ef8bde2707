// Stand-in for Google Play services' wearable Node.
package com.google.android.gms.wearable;

/**
 * A connected device, such as a paired watch.
 */
public interface Node {

    String getId();
}
