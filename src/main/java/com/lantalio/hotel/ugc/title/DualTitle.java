/*
 * Builds and updates a navigation bar with a title, subtitle, left button and right button, driven
 * by the "navigation" JSON a web page supplies. match checks whether navigation.title.style is
 * "dualTitle". setParam inflates the layout and binds the views, so it must run before
 * getTitleView, refresh or setVisibility can use them. Clicks on the title and the right button go
 * to the TitleListener as {"button": ...} JSON, while a left click calls the activity's
 * onBackPressed. refresh applies the same keys, read from under "data".
 */
package com.lantalio.hotel.ugc.title;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.browser.view.title.ICustomTitleView;
import com.lantalio.atom.browser.view.title.TitleListener;
import com.lantalio.hotel.ugc.R;
import com.lantalio.hy.util.ParseColorTool;

public class DualTitle implements ICustomTitleView {
    private View titleView = null;
    private TextView leftText = null;
    private TextView titleText = null;
    private TextView subTitleText = null;
    private TextView rightText = null;
    private Typeface mTypeface = null;
    private LinearLayout titleLayout = null;
    private TitleListener listener = null;
    /**
     * This is the value sent as "button" on a right click. It is replaced by right.action only
     * when the right style is "icon".
     */
    private String rightAction = "right";

    /**
     * @param param parse JSONObject ensure whether it belongs to dualTitle
     */
    public static boolean match(JSONObject param) {
        boolean match = false;
        try {
            // The style comparison ignores case, so {"navigation":{"title":{"style":"DualTitle"}}}
            // matches. A missing title or style gives false, and any exception while reading is
            // caught and also gives false.
            if (param == null || param.containsKey("navigation")) {
                JSONObject jsNavigationBar = param.getJSONObject("navigation");
                JSONObject jsTitle = jsNavigationBar.getJSONObject("title");
                if (jsTitle != null && jsTitle.containsKey("style")) {
                    String style = jsTitle.getString("style");
                    if (style != null && style.equalsIgnoreCase("dualTitle")) {
                        match = true;
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return match;
    }

    @Override
    public void setParam(final Activity activity, JSONObject param, Typeface typeface) {
        mTypeface = typeface;
        titleView = LayoutInflater.from(activity).inflate(R.layout.atom_browser_layout_title_dual, null);
        titleText = (TextView) titleView.findViewById(R.id.browser_title_text);
        subTitleText = (TextView) titleView.findViewById(R.id.browser_title_text_sub);
        // Without "navigation", only the title and subtitle views are bound, and no click handlers
        // are set.
        if (param.containsKey("navigation")) {
            JSONObject jsNavigationBar = param.getJSONObject("navigation");
            titleLayout = (LinearLayout) titleView.findViewById(R.id.browser_title);
            if (jsNavigationBar.containsKey("title")) {
                parseTitleInfo(jsNavigationBar);
                // setTitleClick uses titleLayout, which is assigned just above, so that assignment
                // must come first.
                setTitleClick();
            }

            leftText = (TextView) titleView.findViewById(R.id.browser_left_text);
            //左边不可隐藏，默认有返回键的icon，按返回键处理
            leftText.setVisibility(View.VISIBLE);
            parseLeftInfo(jsNavigationBar);

            LinearLayout leftLayout = (LinearLayout) titleView.findViewById(R.id.browser_left);
            leftLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //点击了左上角关闭按钮
                    activity.onBackPressed();
                }
            });

            rightText = (TextView) titleView.findViewById(R.id.browser_right_text);
            parseRightInfo(jsNavigationBar);
            LinearLayout rightLayout = (LinearLayout) titleView.findViewById(R.id.browser_right);

            // The listener reads rightAction when the click happens, so any value set later by
            // refresh is the one that gets sent.
            rightLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //点击了widget中的右上角按钮
                    rightClick(rightAction);
                }
            });

        }
    }

    private void parseTitleInfo(JSONObject jsNavigationBar) {
        JSONObject jsTitle = jsNavigationBar.getJSONObject("title");
        // Text is set only for the "dualTitle" style; any other style leaves the earlier text in
        // place. The text comes from "titleText" and "subtitleText".
        if (jsTitle.containsKey("style") && jsTitle.getString("style").equalsIgnoreCase("dualTitle")) {
            String titleString = jsTitle.getString("titleText");
            titleText.setText(titleString);
            String subTitleString = jsTitle.getString("subtitleText");
            subTitleText.setText(subTitleString);
        }
    }

    private void setTitleClick() {
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleClick();
            }
        });
    }

    private void titleClick() {
        JSONObject clickBtn = new JSONObject();
        //构造json串
        try {
            clickBtn.put("button", "title");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //调用js方法
        if (listener != null) {
            listener.onClick(clickBtn);
        }
    }

    //解析左边按钮
    private void parseLeftInfo(JSONObject jsNavigationBar) {
        if (jsNavigationBar.containsKey("left")) {
            JSONObject jsLeft = jsNavigationBar.getJSONObject("left");
            String style = jsLeft.getString("style");
            // The "text" style uses a 16dp size. The "icon" style shows its string as a glyph in
            // the supplied typeface. Any other style leaves the current content unchanged.
            if (style.equalsIgnoreCase("text")) {
                String leftString = jsLeft.getString("text");
                leftText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                leftText.setText(leftString);
            } else if (style.equalsIgnoreCase("icon")) {
                leftText.setTypeface(mTypeface);
                String leftString = jsLeft.getString("icon");
                leftText.setText(leftString);
            }
        } else {
            //有返回键的默认样式
            leftText.setTypeface(mTypeface);
            // This character only renders as intended with the typeface set on the line above.
            leftText.setText("\uF07D");
        }
    }

    private void parseRightInfo(JSONObject jsNavigationBar) {
        if (jsNavigationBar.containsKey("right")) {
            JSONObject jsRight = jsNavigationBar.getJSONObject("right");
            String style = jsRight.getString("style");
            // The right button becomes visible for any style. When it is hidden, INVISIBLE is used
            // rather than GONE, so it keeps its space in the bar.
            rightText.setVisibility(View.VISIBLE);
            if (style.equalsIgnoreCase("text")) {
                String leftString = jsRight.getString("text");
                rightText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                rightText.setText(leftString);
            } else if (style.equalsIgnoreCase("icon")) {
                rightText.setTypeface(mTypeface);
                String leftString = jsRight.getString("icon");
                rightText.setText(leftString);
                // foregroundColor and action are applied only in the "icon" branch.
                if (jsRight.containsKey("foregroundColor")) {
                    String foregroundColor = jsRight.getString("foregroundColor");
                    foregroundColor = ParseColorTool.parseColor(foregroundColor);
                    rightText.setTextColor(Color.parseColor(foregroundColor));
                }
                if (jsRight.containsKey("action")) {
                    rightAction = jsRight.getString("action");
                }
            }
        } else {
            rightText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * With the default action, the listener receives {"button":"right"}. Nothing is sent if no
     * listener has been set yet.
     */
    private void rightClick(String name) {
        JSONObject clickBtn = new JSONObject();
        //构造json串
        try {
            clickBtn.put("button", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //调用js方法
        if (listener != null) {
            listener.onClick(clickBtn);
        }
    }

    @Override
    public View getTitleView() {
        return titleView;
    }

    @Override
    public void refresh(JSONObject param) {
        // When "title" is absent, both title views are hidden. parseTitleInfo sets text only, not
        // visibility.
        JSONObject jsNavigationBar = param.getJSONObject("data");
        if (jsNavigationBar.containsKey("title")) {
            parseTitleInfo(jsNavigationBar);
            // setOnClickListener replaces the previous handler, so calling this again on each
            // refresh does not stack clicks.
            setTitleClick();
        } else {
            titleText.setVisibility(View.INVISIBLE);
            subTitleText.setVisibility(View.INVISIBLE);
        }

        // An absent "left" keeps whatever the left button already shows, unlike setParam, which
        // falls back to the default glyph.
        if (jsNavigationBar.containsKey("left")) {
            parseLeftInfo(jsNavigationBar);
        }

        if (jsNavigationBar.containsKey("right")) {
            parseRightInfo(jsNavigationBar);
        } else {
            rightText.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void setTitleListener(TitleListener titleListener) {
        listener = titleListener;
    }

    @Override
    public void setVisibility(int visibility) {
        // titleView is null until setParam has run.
        titleView.setVisibility(visibility);
    }

    /**
     * The named overload ignores both arguments and changes nothing.
     */
    @Override
    public void setVisibility(String name, int visibility) {

    }
}
