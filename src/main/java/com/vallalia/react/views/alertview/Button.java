/*
 * Contract for AlertView buttons: the text the dialog shows comes from getText.
 */
package com.vallalia.react.views.alertview;

/**
 * AlertView 中的一个按钮
 */
public interface Button {
    String getText();
}
