/*
 * Chooses AlertView's window layout: default placement, or anchored to the bottom at full width.
 */
package com.vallalia.react.views.alertview.enums;

/**
 * Alert：屏幕中间的提示框；ActionSheet：底部弹出的选择按钮组
 */
public enum Style {
    Alert,
    ActionSheet
}
