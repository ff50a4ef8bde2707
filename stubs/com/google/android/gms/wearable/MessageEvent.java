// Stand-in for Google Play services' wearable MessageEvent.
package com.google.android.gms.wearable;

/**
 * A message from a paired node: its path and the id of the node that sent it.
 */
public interface MessageEvent {

    String getPath();

    String getSourceNodeId();
}
