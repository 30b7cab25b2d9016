package com.vallalia.sdk.mapapi.listener;

/**
 * Called only for windows shown with a non-null listener.
 */
public interface QunarInfoWindowClickListener {
    /**
     * @param callbackData the object the QunarInfoWindow was built with
     */
    void onInfoWindowClick(Object callbackData);
}
