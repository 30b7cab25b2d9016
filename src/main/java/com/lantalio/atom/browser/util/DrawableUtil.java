/*
 * Builds drawables and colour lists for checkable buttons. One state list and one colour state
 * list switch on state_checked. Solid-colour shapes are rounded on all corners, on the left
 * corners only, on none, or on the right corners only.
 */
package com.lantalio.atom.browser.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.ColorInt;

public class DrawableUtil {

    private static final int CHECKED = android.R.attr.state_checked;

    /**
     * 设置按钮选中和未选中样式
     *
     * @param checkedDrawable
     * @param uncheckedDrawable
     * @return
     */
    public static StateListDrawable getStateListDrawable(Drawable checkedDrawable, Drawable uncheckedDrawable) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // StateListDrawable uses the first state that matches. The empty state set matches every
        // state, so it has to be added last; otherwise the checked drawable would never be shown.
        stateListDrawable.addState(new int[]{CHECKED}, checkedDrawable);
        stateListDrawable.addState(new int[]{}, uncheckedDrawable);
        return stateListDrawable;
    }

    /**
     * @param backgroundColor
     * @param radius
     * @return 设置背景圆角
     */
    public static GradientDrawable getCornerGradientDrawable(@ColorInt int backgroundColor, float radius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setColor(backgroundColor);
        return gradientDrawable;
    }

    /**
     * @param backgroundColor
     * @param radius
     * @return 设置背景左圆角
     */
    public static GradientDrawable getLeftGradientDrawable(@ColorInt int backgroundColor, float radius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // setCornerRadii takes x/y pairs in this order: top-left, top-right, bottom-right,
        // bottom-left. Here only the top-left and bottom-left corners get the radius.
        gradientDrawable.setCornerRadii(new float[]{radius, radius, 0, 0, 0, 0, radius, radius});
        gradientDrawable.setColor(backgroundColor);
        return gradientDrawable;
    }

    /**
     * @param backgroundColor
     * @return 设置背景直角
     */
    public static GradientDrawable getCenterGradientDrawable(@ColorInt int backgroundColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // All eight radii are zero, so every corner is square.
        gradientDrawable.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, 0, 0});
        gradientDrawable.setColor(backgroundColor);
        return gradientDrawable;
    }

    /**
     * @param backgroundColor
     * @param radius
     * @return 设置背景右圆角
     */
    public static GradientDrawable getRightGradientDrawable(@ColorInt int backgroundColor, float radius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // Only the top-right and bottom-right pairs are rounded.
        gradientDrawable.setCornerRadii(new float[]{0, 0, radius, radius, radius, radius, 0, 0});
        gradientDrawable.setColor(backgroundColor);
        return gradientDrawable;
    }

    /**
     * @param checkedColor
     * @param uncheckedColor
     * @return setColor属性变化
     */
    public static ColorStateList getColorStateList(@ColorInt int checkedColor, @ColorInt int uncheckedColor) {
        // Colors and states are paired by index. The empty state comes last as the fallback,
        // because ColorStateList also uses the first spec that matches.
        int[] colors = {checkedColor, uncheckedColor};
        int[][] states = new int[2][];
        states[0] = new int[]{CHECKED};
        states[1] = new int[]{};
        return new ColorStateList(states, colors);
    }
}
