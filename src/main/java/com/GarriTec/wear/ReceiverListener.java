/*
 * Callback that hands received data to a listener as an untyped object.
 */
package com.GarriTec.wear;

public interface ReceiverListener {
	public void onDataReceived(Object data);
}
