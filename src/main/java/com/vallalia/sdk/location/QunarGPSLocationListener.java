package com.vallalia.sdk.location;

/**
 * Callback for LocationFacade: a fix, or null after the timeout.
 */
public interface QunarGPSLocationListener {
    /**
     * @param location the new fix, or null when none came within the option's timeout
     */
    void onReceiveLocation(QLocation location);
}
