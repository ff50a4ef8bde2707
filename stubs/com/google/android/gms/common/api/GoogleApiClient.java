// Stand-in for Google Play services' GoogleApiClient: there is no service to connect to.
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.concurrent.TimeUnit;

/**
 * Client handle passed to the wearable APIs; built by Builder, connected and disconnected.
 */
public class GoogleApiClient {

    /** Returns at once; the stand-in has no service to wait for. */
    public void blockingConnect(long timeout, TimeUnit unit) {
    }

    public void disconnect() {
    }

    /** Collects the APIs to use; the stand-in ignores them. */
    public static class Builder {

        public Builder(Context context) {
        }

        public Builder addApi(Object api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
