/*
 * Pairs the text AlertView shows with the button index JS supplied, which getPosition returns
 * unchanged.
 */
package com.vallalia.react.modules.alert.entity;

import com.vallalia.react.views.alertview.Button;

/**
 * 只有文字的按钮，position 是 JS 传来的按钮序号
 */
public class SimpleButton implements Button {

    private int position;
    private String text;

    public SimpleButton(int position, String text) {
        this.position = position;
        this.text = text;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public String getText() {
        return text;
    }
}
