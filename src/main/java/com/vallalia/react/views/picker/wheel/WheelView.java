/*
 * Bare View subclass exposing only the (Context, AttributeSet) constructor, so it can be declared
 * in XML layouts.
 */
package com.vallalia.react.views.picker.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滚轮选择器的视图
 */
public class WheelView extends View {

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
