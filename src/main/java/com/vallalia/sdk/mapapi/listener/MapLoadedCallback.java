/*
 * Called by QunarMap when the underlying map reports it has loaded.
 */
package com.vallalia.sdk.mapapi.listener;

public interface MapLoadedCallback {
    void onMapLoaded();
}
