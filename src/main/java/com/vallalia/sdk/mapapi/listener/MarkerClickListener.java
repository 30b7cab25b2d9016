/*
 * Receives clicks on markers QunarMap added, as the original QMarker.
 */
package com.vallalia.sdk.mapapi.listener;

import com.vallalia.sdk.mapapi.entity.QMarker;

public interface MarkerClickListener {
    void onMarkerClick(QMarker marker);
}
