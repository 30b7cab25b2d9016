/*
 * Builds a title bar with a left button, a centre title and one right button from a JSON options
 * object, and keeps it in step with later updates. setParam inflates the layout, looks up every
 * child view and fills them from the object's "color", "title", "left" and "right" sections. It
 * must run before getTitleView, refresh or either setVisibility, since those all use the views it
 * creates. refresh re-applies a "data" sub-object to the same views. Taps on the left part call
 * the activity's back handling, while taps on the title and right part go to the registered
 * TitleListener as a JSON object whose "button" key names the part.
 */
package com.lantalio.atom.browser.view.title;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.browser.R;
import com.lantalio.hy.ProjectManager;

/**
 * indicates the title bar
 * that has 3 texts : left title right
 */
public class NormalTitleView implements ITitleView {

    /**
     * Root of the inflated layout; null until setParam runs, and returned as is by getTitleView.
     */
    private View titleView = null;

    private TextView leftText = null;//有可能是text or Icon

    private TextView titleText = null;

    private TextView rightText = null;

    private ImageView arrow = null;

    /**
     * Containers whose backgrounds take a part's own backgroundColor; mRelativeTitle takes the
     * bar-wide one.
     */
    private RelativeLayout mRelativeTitle;
    private LinearLayout mLeftLinear;
    private LinearLayout mRightLinear;
    private LinearLayout mTitleLinear;

    private Typeface mTypeface = null;

    private TitleListener listener = null;
    /**
     * Looked up with the same id as mTitleLinear, so both fields refer to one view; the title
     * click listener is attached to this one.
     */
    private LinearLayout titleLayout = null;

    /**
     * Value sent as "button" when the right part is tapped. Only an icon-style right entry with an
     * "action" key changes it, and the new value stays for later taps and refreshes until another
     * such entry replaces it.
     */
    private String rightAction = "right";


    @Override
    public void setParam(final Activity activity, JSONObject param, Typeface mTypeface) {
        this.mTypeface = mTypeface;

        // Inflated without a parent, so the caller must add getTitleView's result to its own
        // layout.
        titleView = LayoutInflater.from(activity).inflate(R.layout.atom_browser_layout_title_normal, null);
        titleText = (TextView) titleView.findViewById(R.id.browser_title_text);
        arrow = (ImageView) titleView.findViewById(R.id.browser_iv_arrow);
        mRelativeTitle = (RelativeLayout) titleView.findViewById(R.id.browser_titleBar);

        titleLayout = (LinearLayout) titleView.findViewById(R.id.browser_title);

        leftText = (TextView) titleView.findViewById(R.id.browser_left_text);
        rightText = (TextView) titleView.findViewById(R.id.browser_right_text);

        mLeftLinear = (LinearLayout) titleView.findViewById(R.id.browser_left);
        mRightLinear = (LinearLayout) titleView.findViewById(R.id.browser_right);
        mTitleLinear = (LinearLayout) titleView.findViewById(R.id.browser_title);


        // Bar-wide colours go first so that a "color" block inside title, left or right, applied
        // afterwards, overrides the shared text colour for that part.
        parserDefaultColor(param);

        // The title click listener is only attached when a title section exists; without one,
        // title taps report nothing until a refresh brings a title.
        if (param.containsKey("title")) {
            parseTitleInfo(param);
            setTitleClick();
        }

        leftText.setVisibility(View.VISIBLE);
        parseLeftInfo(param);

        // Same view as mLeftLinear; the whole left container, not just its text, takes the tap.
        final LinearLayout leftLayout = (LinearLayout) titleView.findViewById(R.id.browser_left);
        leftLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The left part always acts as back, whatever text or icon parseLeftInfo put on
                // it; no event goes to the listener.
                activity.onBackPressed();

            }
        });


        parseRightInfo(param);
        final LinearLayout rightLayout = (LinearLayout) titleView.findViewById(R.id.browser_right);
        rightLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the field at tap time, so an action stored by a later refresh is what gets
                // sent.
                rightClick(rightAction);
            }
        });

    }


    @Override
    public View getTitleView() {
        return titleView;
    }

    @Override
    public void refresh(JSONObject param) {
        // All updates sit under "data"; a missing "data" yields null, and the containsKey calls
        // below then throw a NullPointerException to the caller.
        JSONObject barOptions = param.getJSONObject("data");


        parserDefaultColor(barOptions);

        // Unlike setParam, a refresh without a title hides both title and arrow; INVISIBLE keeps
        // the space they take in the layout.
        if (barOptions.containsKey("title")) {
            parseTitleInfo(barOptions);
            setTitleClick();
        } else {
            titleText.setVisibility(View.INVISIBLE);
            arrow.setVisibility(View.INVISIBLE);
        }
        // A refresh without "left" leaves the current left content untouched instead of restoring
        // the default icon that parseLeftInfo sets when the key is absent.
        if (barOptions.containsKey("left")) {
            parseLeftInfo(barOptions);
        }

        if (barOptions.containsKey("right")) {
            parseRightInfo(barOptions);
        } else {
            rightText.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void setTitleListener(TitleListener listener) {
        this.listener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        titleView.setVisibility(visibility);
    }

    @Override
    public void setVisibility(String part, int visibility) {
        // Only the "left" part is handled, and only its text view; any other part name is ignored.
        if ("left".equals(part))
            leftText.setVisibility(visibility);
    }

    /**
     * Applies a "color" block with backgroundColor to the whole bar and textColor to all three
     * texts. A null param or a missing block changes nothing, and any exception from a malformed
     * block is printed and dropped.
     */
    private void parserDefaultColor(JSONObject param) {
        try {
            if (param != null) {
                if (param.containsKey("color")) {
                    JSONObject color = param.getJSONObject("color");
                    ParserColorUtil.setBackGroundColor(color, mRelativeTitle);
                    ParserColorUtil.setTextColor(color, leftText);
                    ParserColorUtil.setTextColor(color, rightText);
                    ParserColorUtil.setTextColor(color, titleText);
                }
            }
        } catch (Exception e) {
            // 异常 捕获 直接走 默认白色样式
            e.printStackTrace();
        }
    }

    /**
     * Needs a "title" key; both callers check it before calling.
     */
    private void parseTitleInfo(JSONObject param) {
        JSONObject titleJson = param.getJSONObject("title");


        try {
            if (titleJson.containsKey("color")) {
                JSONObject color = titleJson.getJSONObject("color");
                ParserColorUtil.setTextAndBackColor(color, titleText, mTitleLinear);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Text and arrow are only updated when "style" is present: "location" in any case shows
        // the arrow, every other style hides it with GONE, and a title without "style" keeps its
        // previous text and visibility, taking only its colours.
        if (titleJson.containsKey("style")) {
            if (titleJson.getString("style").equalsIgnoreCase("location")) {
                arrow.setVisibility(View.VISIBLE);
            } else {
                arrow.setVisibility(View.GONE);
            }
            // A missing "text" key yields null, which TextView shows as empty.
            String titleString = titleJson.getString("text");
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(titleString);
        }


    }

    /**
     * Replaces any earlier listener on the title container, so calling it on each refresh never
     * stacks handlers.
     */
    private void setTitleClick() {
        titleLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                titleClick();
            }
        });

    }

    /**
     * With "left" absent the default icon glyph is installed in the icon font; only setParam
     * reaches that branch, since refresh checks the key first.
     */
    private void parseLeftInfo(JSONObject param) {
        if (param.containsKey("left")) {
            JSONObject leftJson = param.getJSONObject("left");
            try {
                if (leftJson.containsKey("color")) {
                    JSONObject color = leftJson.getJSONObject("color");
                    ParserColorUtil.setTextAndBackColor(color, leftText, mLeftLinear);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // String.valueOf turns a missing style into the text "null", so an entry without
            // "style" matches neither branch and keeps its previous text and size, though its
            // colours still apply.
            String style = String.valueOf(leftJson.getString("style"));
            if (style.equalsIgnoreCase("text")) {
                String leftString = leftJson.getString("text");
                // Text labels use a fixed 16dp size, while the icon branches use the
                // atom_browser_title_icon_size dimension in pixels.
                leftText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
                leftText.setText(leftString);
            } else if (style.equalsIgnoreCase("icon")) {

                // The icon is a glyph code drawn with the typeface passed to setParam, so how it
                // looks depends on that font.
                leftText.setTypeface(mTypeface);

                String leftString = leftJson.getString("icon");
                leftText.setText(leftString);

                leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ProjectManager.getInstance().getContext().getResources().getDimension(R.dimen.atom_browser_title_icon_size));

            }
        } else {
            leftText.setTypeface(mTypeface);
            leftText.setText("\uf07d");
            leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ProjectManager.getInstance().getContext().getResources().getDimension(R.dimen.atom_browser_title_icon_size));

        }
    }

    private void parseRightInfo(JSONObject param) {

        if (param.containsKey("right")) {

            JSONObject rightJson = param.getJSONObject("right");
            String style = rightJson.getString("style");

            // Shown before the style is checked, so an entry whose style is neither text nor icon
            // becomes visible with whatever text it already had.
            rightText.setVisibility(View.VISIBLE);

            try {
                if (rightJson.containsKey("color")) {
                    JSONObject color = rightJson.getJSONObject("color");
                    ParserColorUtil.setTextAndBackColor(color, rightText, mRightLinear);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (style.equalsIgnoreCase("text")) {
                String leftString = rightJson.getString("text");
                rightText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
                rightText.setText(leftString);
            } else if (style.equalsIgnoreCase("icon")) {

                rightText.setTypeface(mTypeface);

                String leftString = rightJson.getString("icon");
                rightText.setText(leftString);

                rightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ProjectManager.getInstance().getContext().getResources().getDimension(R.dimen.atom_browser_title_icon_size));

                // "foregroundColor" is only read for icons and is applied after the "color" block,
                // so it overrides any textColor given there; an invalid colour string is skipped.
                if (rightJson.containsKey("foregroundColor")) {
                    String foregroundColor = rightJson.getString("foregroundColor");
                    if (ParserColorUtil.isColorTrue(foregroundColor)) {
                        rightText.setTextColor(ParserColorUtil.getColorInt(foregroundColor));
                    }
                }
                if (rightJson.containsKey("action")) {
                    rightAction = rightJson.getString("action");
                }
            }
        } else {
            rightText.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Reports a title tap as {"button":"title"}; with no listener registered the tap is dropped.
     */
    private void titleClick() {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("button", "title");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (listener != null) {
            listener.onClick(jsonObject);
        }

    }


    /**
     * Sends {"button": name}, where the caller passes rightAction, "right" unless an icon entry
     * set an action; dropped when no listener is registered.
     */
    private void rightClick(String name) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("button", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (listener != null) {
            listener.onClick(jsonObject);
        }

    }

}
