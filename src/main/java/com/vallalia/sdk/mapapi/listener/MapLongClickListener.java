/*
 * Receives long presses converted by QunarMap into QLocation points.
 */
package com.vallalia.sdk.mapapi.listener;

import com.vallalia.sdk.location.QLocation;

public interface MapLongClickListener {
    void onMapLongClick(QLocation point);
}
