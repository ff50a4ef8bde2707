// Stand-in for Google Play services' Wearable API: one paired watch, which keeps what it is sent.
package com.google.android.gms.wearable;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Entry points of the wearable API: API for the client builder, MessageApi and NodeApi.
 */
public final class Wearable {

    public static final Object API = new Object();
    public static final MessageApi MessageApi = new MessageApi();
    public static final NodeApi NodeApi = new NodeApi();

    private Wearable() {
    }

    /** Sends messages to nodes; the stand-in logs them and keeps their paths in sent. */
    public static class MessageApi {
        public final List<String> sent = new CopyOnWriteArrayList<>();

        public void sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
            Log.d("Wearable", "sendMessage " + nodeId + " " + path);
            sent.add(path);
        }
    }

    /** Lists connected nodes; the stand-in has one, the watch. */
    public static class NodeApi {

        public GetConnectedNodesResult getConnectedNodes(GoogleApiClient client) {
            return new GetConnectedNodesResult();
        }

        /** The nodes found, here always the one watch. */
        public static class GetConnectedNodesResult {

            public List<Node> getNodes() {
                return Collections.singletonList((Node) () -> "watch");
            }
        }
    }
}
