/*
 * Lazily created singleton holding an optional IBrowserExit. HyWebBaseActivity reads it and calls
 * it when closing the last browser activity, falling back to finish when it is null.
 */
package com.lantalio.atom.browser.patch;

public class BrowserManager {
    private static BrowserManager browserManager = null;
    private IBrowserExit iBrowserExit = null;
    private BrowserManager() {
    }

    public static BrowserManager getInstance() {
        if (browserManager == null) {
            browserManager = new BrowserManager();
        }
        return browserManager;
    }

    public IBrowserExit getBrowserExit() {
        return iBrowserExit;
    }

    public void setBrowserExit(IBrowserExit iBrowserExit) {
        this.iBrowserExit = iBrowserExit;
    }
}
