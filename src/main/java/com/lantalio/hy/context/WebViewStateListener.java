/*
 * Callbacks for a web view's page start and stop, load errors, title changes and JS prompt
 * strings.
 */
package com.lantalio.hy.context;

import android.view.View;

public interface WebViewStateListener {

    void onPageStarted(View view, String url);

    void onPageStopped(View view, String url);

    void onReceivedError(View view, int errorCode, String description, String failingUrl);

    void onReceivedTitle(View view, String title);

    void onJsPrompt(View view, String jsonstr);
}
