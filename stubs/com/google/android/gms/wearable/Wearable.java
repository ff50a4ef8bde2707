// Stand-in for Google Play services' Wearable API: no watch is paired, so there are no nodes.
package com.google.android.gms.wearable;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Collections;
import java.util.List;

/**
 * Entry points of the wearable API: API for the client builder, MessageApi and NodeApi.
 */
public final class Wearable {

    public static final Object API = new Object();
    public static final MessageApi MessageApi = new MessageApi();
    public static final NodeApi NodeApi = new NodeApi();

    private Wearable() {
    }

    /** Sends messages to nodes; the stand-in only logs them. */
    public static class MessageApi {

        public void sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
            Log.d("Wearable", "sendMessage " + nodeId + " " + path);
        }
    }

    /** Lists connected nodes; the stand-in has none. */
    public static class NodeApi {

        public GetConnectedNodesResult getConnectedNodes(GoogleApiClient client) {
            return new GetConnectedNodesResult();
        }

        /** The nodes found, here always an empty list. */
        public static class GetConnectedNodesResult {

            public List<Node> getNodes() {
                return Collections.emptyList();
            }
        }
    }
}
