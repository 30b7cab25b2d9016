/*
 * An ITitleView for pages without a title bar: every method does nothing.
 */
package com.lantalio.atom.browser.view.title;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

public class NonTitleView implements ITitleView {

    @Override
    public void setParam(Activity activity, JSONObject param, Typeface mTypeface) {
        
    }

    @Override
    public View getTitleView() {
        // Always null, so callers have to check for null before adding the view to a layout.
        return null;
    }

    @Override
    public void refresh(JSONObject param) {

    }

    @Override
    public void setTitleListener(TitleListener listener) {
        
    }
    
    @Override
    public void setVisibility(int visibility) {
        
    }

    @Override
    public void setVisibility(String part, int visibility) {
    }

}
