/*
 * Base activity that creates a LocationFacade in onCreate, passing itself as the
 * QunarGPSLocationListener, and starts a location request right away. The other lifecycle
 * callbacks forward pause, resume and saved state to the facade, and stop location on stop and
 * destroy.
 */
package com.lantalio.hy.baidumap;

import android.os.Bundle;

import com.vallalia.sdk.location.LocationFacade;
import com.vallalia.sdk.location.QunarGPSLocationListener;

public abstract class CRMBaseLocationActivity extends CRMBaseActivity implements QunarGPSLocationListener {

    protected LocationFacade locationFacade;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locationFacade = new LocationFacade(getApplicationContext(), this, myBundle);

        startRequestLocation();

        // Set after the request starts; CRMBaseMapActivity's onCreate runs after this one and
        // overrides the flag with false.
        locationFacade.stopAfterLocationChanged(true);
        locationFacade.setResumeAndPause(true, true);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        stopRequestLocation();
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        locationFacade.onSaveInstanceState(outState);
    }

    protected void stopRequestLocation() {
        if (locationFacade != null) {
            locationFacade.stopLoc();
        }
    }

    protected void startRequestLocation() {
        if (locationFacade != null) {
            locationFacade.startQunarGPSLocation();
        }
    }

    @Override protected void onPause() {
        // The facade is paused before the superclass pause and resumed before the superclass
        // resume; both need onCreate to have built it.
        locationFacade.onPause();
        super.onPause();
    }

    @Override protected void onResume() {
        locationFacade.onResume();
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (locationFacade != null) {
            locationFacade.stopLoc();
        }
    }
}
