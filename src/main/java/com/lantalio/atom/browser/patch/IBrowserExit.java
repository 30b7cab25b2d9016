/*
 * Callback that closes the last browser activity instead of finish.
 */
package com.lantalio.atom.browser.patch;

import android.app.Activity;

public interface IBrowserExit {
    void exit(Activity activity);
}
