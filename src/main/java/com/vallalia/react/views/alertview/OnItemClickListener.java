package com.vallalia.react.views.alertview;

/**
 * AlertView 按钮点击回调，position 为按钮在 AlertView 中的位置
 */
public interface OnItemClickListener<T> {
    /**
     * position is the button's index in allButtons, or -1 when absent.
     */
    void onItemClick(int position, T button);
}
