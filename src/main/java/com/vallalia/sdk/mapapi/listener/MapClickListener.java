/*
 * Receives map taps converted by QunarMap into QLocation points.
 */
package com.vallalia.sdk.mapapi.listener;

import com.vallalia.sdk.location.QLocation;

public interface MapClickListener {
    void onMapClick(QLocation point);
}
