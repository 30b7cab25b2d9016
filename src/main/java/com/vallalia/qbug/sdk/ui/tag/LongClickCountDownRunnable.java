/*
 * Runnable that calls onLongClick on the TagFunctionLayout it was given when run.
 */
package com.vallalia.qbug.sdk.ui.tag;

public class LongClickCountDownRunnable implements Runnable {

    private final TagFunctionLayout layout;

    public LongClickCountDownRunnable(TagFunctionLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.onLongClick();
    }
}
