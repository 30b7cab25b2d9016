/*
 * Gives each activity its own QBug, which is created when the activity is created and then driven
 * through start, resume, pause, stop and destroy by the matching callbacks. The map from activity
 * to QBug is the shared state. Events for an activity with no entry, such as a QBugActivity or one
 * created before registration, are ignored.
 */
package com.lantalio.hy.qbug;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.vallalia.qbug.sdk.QBug;
import com.vallalia.qbug.sdk.ui.activity.QBugActivity;

import java.util.HashMap;
import java.util.Map;

public class MyActivityLifecyc implements Application.ActivityLifecycleCallbacks {

    private Map<Activity,QBug> qBugMap;

    public MyActivityLifecyc() {
        qBugMap = new HashMap<>();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // the report screen makes its own QBug, whose floating button is its submit and cancel
        if (activity instanceof QBugActivity) {
            return;
        }
        QBug qBug = new QBug(activity);
        // A second create for the same activity object replaces the earlier QBug in the map.
        qBugMap.put(activity,qBug);
        qBug.onCreate();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        QBug qBug = qBugMap.get(activity);
        if(qBug!=null){
            qBug.onStart();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        QBug qBug = qBugMap.get(activity);
        if(qBug!=null){
            qBug.onResume();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        QBug qBug = qBugMap.get(activity);
        if(qBug!=null){
            qBug.onPause();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        QBug qBug = qBugMap.get(activity);
        if(qBug!=null){
            qBug.onStop();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        QBug qBug = qBugMap.get(activity);
        if(qBug!=null){
            qBug.onDestroy();
        }
        // Removing the entry after onDestroy keeps the map from holding destroyed activities. The
        // remove runs even when no QBug existed.
        qBugMap.remove(activity);
    }
}
