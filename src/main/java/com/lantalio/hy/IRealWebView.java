/*
 * Declares a factory that returns an HyIWebView for a given activity.
 */
package com.lantalio.hy;

import android.app.Activity;

import com.lantalio.hy.hywebview.HyIWebView;

public interface IRealWebView {

	HyIWebView getRealWebView(Activity activity);
}
