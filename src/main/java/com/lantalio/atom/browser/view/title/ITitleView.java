package com.lantalio.atom.browser.view.title;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

/**
 * Defines the contract for title bars: set one up from an activity, JSON params and a typeface,
 * expose its view, show or hide all of it or a named part, refresh it, and take a TitleListener.
 */
public interface ITitleView {

    void setParam(Activity activity, JSONObject param, Typeface mTypeface);

    /**
     * May return null, as NonTitleView does.
     */
    View getTitleView();

    void setVisibility(int visibility);

    void setVisibility(String part, int visibility);

    void refresh(JSONObject param);

    void setTitleListener(TitleListener listener);

}
