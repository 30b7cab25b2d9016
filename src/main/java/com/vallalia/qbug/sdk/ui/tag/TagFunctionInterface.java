/*
 * Callbacks for taps on blank area, with screen coordinates, and for long presses on a TagView.
 */
package com.vallalia.qbug.sdk.ui.tag;

public interface TagFunctionInterface {
    /**
     * 点击空白区域
     */
    void onBlankClickListener(int screenX, int screenY);

    /**
     * 长按事件
     */
    void onLongClickListener(TagView tagView);
}
