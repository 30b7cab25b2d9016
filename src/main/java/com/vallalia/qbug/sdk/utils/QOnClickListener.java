/*
 * Wraps a click listener and drops repeat clicks that arrive within 500 ms of the last click
 * passed through. Time is measured with elapsedRealtime, so changes to the wall clock do not
 * affect it.
 */
package com.vallalia.qbug.sdk.utils;

import android.os.SystemClock;
import android.view.View;

public class QOnClickListener implements View.OnClickListener {

    private final View.OnClickListener mListener;
    private long clickTime;
    private boolean ignoreClick = true;

    public QOnClickListener(View.OnClickListener listener) {
        mListener = listener;
    }

    public QOnClickListener(View.OnClickListener listener, boolean ignoreClick) {
        mListener = listener;
        this.ignoreClick = ignoreClick;
    }

    public QOnClickListener() {
        this(null);
    }

    @Override
    public void onClick(View v) {
        long curClickTime = SystemClock.elapsedRealtime();
        // When ignoreClick is false every click passes. Only passed clicks reset the window, so
        // clicks at 1000, 1300 and 1600 ms pass, drop and pass.
        if (!isIgnoreClick() || ((curClickTime - clickTime) >= 500)) {
            clickTime = curClickTime;
            if (mListener != null) {
                mListener.onClick(v);
            }
        }
    }

    public boolean isIgnoreClick() {
        return ignoreClick;
    }

    public void setIgnoreClick(boolean ignoreClick) {
        this.ignoreClick = ignoreClick;
    }
}
