/*
 * Base activity that forwards each lifecycle callback, after the superclass call, to its own QBug
 * helper, so subclasses get the floating view and operation logging without extra code.
 */
package com.vallalia.qbug.sdk;

import android.app.Activity;
import android.os.Bundle;

public class QBaseActivity extends Activity {
    private QBug bugTags;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper is built here, so every later callback depends on onCreate having run first.
        bugTags = new QBug(this);
        bugTags.onCreate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        bugTags.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        bugTags.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        bugTags.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        bugTags.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        bugTags.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bugTags.onDestroy();
    }
}
