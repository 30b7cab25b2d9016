/*
 * Builds a custom web-view title bar from a JSON description and rebuilds it when refreshed. match
 * tests whether a JSON object's type selects this bar. setParam inflates the layout, keeps the
 * left container, the title text view and the right container in fields, then fills them from the
 * navigation object; refresh fills them again from the data object. Left and right entries each
 * become a new single-line TextView showing either text or an icon in the supplied typeface, while
 * the title reuses one TextView. Clicks on parsed entries and on the title pass a name through
 * headerClick to the listener set by setTitleListener. setParam must run before refresh or
 * setVisibility, because both use the cached views.
 */
package com.lantalio.hotel.ugc.title;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.browser.HyWebBaseActivity;
import com.lantalio.atom.browser.view.title.ICustomTitleView;
import com.lantalio.atom.browser.view.title.TitleListener;
import com.lantalio.hotel.ugc.R;
import com.lantalio.hy.ProjectManager;
import com.lantalio.hy.util.LogTool;

/**
 * WebView自定义标题完全控制实现
 * 示例JSON
 * @{code
 *	{
 *	"type":"navibar-mul-btn",
 *	"navigation":{
 *		"left":[
 *			{
 *				"name":"back",
 *				"style":"text",
 *				"text":"返回"
*			}
 *		],
 *		"title":{
 *			"name":"title",
 *			"style":"icon",
 *			"icon":"\uf07d"
 *		},
 *		"right":[
 *			{
 *				"name":"right0",
 *				"style":"icon",
 *				"icon":"\uf07d"
 *			},
 *			{
 *				"name":"right1",
 *				"style":"text",
 *				"text":"收藏"
 *			}
 *		]
 *	}
 * 	}
 * }，
 * left是数组，可包含多个按钮<br>
 * title只能包含一个标题<br>
 * right是数组，包含多个按钮<br>
 * 点击回调结果{"button":"点击按钮的名称"}<br>
 *
 */
public class MulButtonTitle implements ICustomTitleView {

    /**
     * Typeface for entries whose style is icon; set in setParam and reused on every refresh.
     */
    private Typeface mTypeface = null;
    /**
     * Root of the inflated layout, returned by getTitleView; null until setParam runs.
     */
    private View titleView = null;
    private LinearLayout leftLayout = null;
    private TextView titleTextView = null;
    private LinearLayout rightLayout = null;
    /**
     * Context used to create button views, and the target of the back call made by left buttons,
     * which cast it to HyWebBaseActivity.
     */
    private Activity activity = null;
    /**
     * Receives each click payload; clicks made while it is null are dropped in headerClick.
     */
    private TitleListener listener = null;

    /**
     * Returns true only when the type key holds exactly navibar-mul-btn. A null object, a missing
     * key or any other value, including a different letter case, gives false.
     */
    public static boolean match(JSONObject jsonObject) {

        if (null != jsonObject && jsonObject.containsKey("type")) {
            String type = jsonObject.getString("type");
            if ("navibar-mul-btn".equals(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Must run first because it creates every view the other methods touch. The typeface is stored
     * before parsing because icon entries read it during parsing.
     */
    public void setParam(final Activity activity, JSONObject jsonObject, Typeface typeface) {

        mTypeface = typeface;
        this.activity = activity;
        titleView = LayoutInflater.from(activity).inflate(R.layout.atom_browser_layout_title_mul_button, null);
        leftLayout = (LinearLayout) titleView.findViewById(R.id.browser_left);
        titleTextView = (TextView) titleView.findViewById(R.id.browser_title_text);
        rightLayout = (LinearLayout) titleView.findViewById(R.id.browser_right);
        // 消费标题区域的点击和长按事件
        titleView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        titleView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // Without a navigation object the containers stay as inflated and no default left button
        // is added; that default appears only when a navigation object has no left array.
        if (jsonObject.containsKey("navigation")) {
            JSONObject barOptions = jsonObject.getJSONObject("navigation");
            parseLeftInfo(barOptions);
            parseTitleInfo(barOptions);
            parseRightInfo(barOptions);
        }
    }

    public View getTitleView() {
        return titleView;
    }

    /**
     * Reads the bar description from the data key rather than navigation. Each of the three parts
     * is parsed in its own try block, so an exception in the left part still lets the title and
     * right side update. A left or right part that fails keeps only the views added before the
     * failure, since its container is cleared first.
     */
    public void refresh(final JSONObject jsonObject) {

        final JSONObject barOptions = jsonObject.getJSONObject("data");
        try {
            parseLeftInfo(barOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            parseTitleInfo(barOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            parseRightInfo(barOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTitleListener(TitleListener titleListener) {
        listener = titleListener;
    }

    /**
     * Applies to the whole bar, not to single buttons.
     */
    public void setVisibility(int i) {
        titleView.setVisibility(i);
    }

    /**
     * Clears the left container first, so repeated calls replace the buttons instead of appending
     * to them. Each array entry becomes one TextView added in array order. An entry whose style is
     * neither text nor icon (compared ignoring case) still gets an empty, clickable view.
     */
    private void parseLeftInfo(final JSONObject param) {
        leftLayout.removeAllViews();
        if (param.containsKey("left")) {
            JSONArray leftJson = param.getJSONArray("left");
            final int size = leftJson.size();
            JSONObject jsonObject;
            TextView textView;
            String style, leftString;
            for (int i = 0; i < size; i++) {
                jsonObject = leftJson.getJSONObject(i);
                textView = createTextView(activity);
                style = jsonObject.getString("style");
                if (style.equalsIgnoreCase("text")) {
                    leftString = jsonObject.getString("text");
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ProjectManager.getInstance().getContext().getResources().getDimension(R.dimen.pub_hy_title_text_size));
                    textView.setText(leftString);
                } else if (style.equalsIgnoreCase("icon")) {
                    textView.setTypeface(mTypeface);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ProjectManager.getInstance().getContext().getResources().getDimension(R.dimen.pub_hy_title_icon_size));
                    leftString = jsonObject.getString("icon");
                    textView.setText(leftString);
                }

                // A missing or empty name falls back to left plus the index, so an unnamed second
                // entry reports left1.
                String name = jsonObject.getString("name");
                if (TextUtils.isEmpty(name)) {
                    name = "left" + i;
                }
                final String finalName = name;
                textView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The listener hears the name first; then the activity handles back with
                        // the same name.
                        headerClick(finalName);
                        ((HyWebBaseActivity) activity).onBackPressed(true, finalName);
                    }
                });
                leftLayout.addView(textView);
            }
        } else {
            // With no left array, one default button is shown: a fixed character in the supplied
            // typeface at icon size, with no click listener.
            TextView textView = createTextView(activity);
            textView.setTypeface(mTypeface);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ProjectManager.getInstance().getContext().getResources().getDimension(R.dimen.pub_hy_title_icon_size));
            textView.setText("\uf07d");
            leftLayout.addView(textView);
        }
    }

    /**
     * Updates the single existing title TextView in place. A title object without a style key
     * keeps its previous text and size but still takes a name.
     */
    private void parseTitleInfo(final JSONObject jsonObject) {
        String name = null;
        if (jsonObject.containsKey("title")) {
            JSONObject titleJson = jsonObject.getJSONObject("title");
            if (titleJson.containsKey("style")) {
                String style = titleJson.getString("style");
                String titleString;
                if (style.equalsIgnoreCase("text")) {
                    titleString = titleJson.getString("text");
                    titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ProjectManager.getInstance().getContext().getResources().getDimension(R.dimen.pub_hy_title_text_size));
                    titleTextView.setText(titleString);
                } else if (style.equalsIgnoreCase("icon")) {
                    titleTextView.setTypeface(mTypeface);
                    titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ProjectManager.getInstance().getContext().getResources().getDimension(R.dimen.pub_hy_title_icon_size));
                    titleString = titleJson.getString("icon");
                    titleTextView.setText(titleString);
                }
            }

            // A missing or empty name becomes title. Without a title object the name stays null,
            // and a click still calls headerClick with it.
            name = titleJson.getString("name");
            if (TextUtils.isEmpty(name)) {
                name = "title";
            }
        } else {
            titleTextView.setText("");
        }
        final String finalName = name;
        // The click listener is replaced on every parse, so a click reports the name from the
        // latest description.
        titleTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                headerClick(finalName);
            }
        });
    }

    /**
     * Uses the same per-entry rules as the left side, but adds no default button when the right
     * array is absent, and clicks go only to the title listener.
     */
    private void parseRightInfo(final JSONObject param) {

        rightLayout.removeAllViews();
        if (param.containsKey("right")) {
            JSONArray rightJson = param.getJSONArray("right");
            final int size = rightJson.size();
            JSONObject jsonObject;
            TextView textView;
            String style;
            for (int i = 0; i < size; i++) {
                jsonObject = rightJson.getJSONObject(i);
                textView = createTextView(activity);
                style = jsonObject.getString("style");
                String rightString;
                if (style.equalsIgnoreCase("text")) {
                    rightString = jsonObject.getString("text");
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ProjectManager.getInstance().getContext().getResources().getDimension(R.dimen.pub_hy_title_text_size));
                    textView.setText(rightString);
                } else if (style.equalsIgnoreCase("icon")) {
                    textView.setTypeface(mTypeface);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ProjectManager.getInstance().getContext().getResources().getDimension(R.dimen.pub_hy_title_icon_size));
                    rightString = jsonObject.getString("icon");
                    textView.setText(rightString);
                }

                // Unnamed entries report right plus their index, e.g. right0 for the first.
                String name = jsonObject.getString("name");
                if (TextUtils.isEmpty(name)) {
                    name = "right" + i;
                }
                final String finalName = name;
                textView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        headerClick(finalName);
                    }
                });
                rightLayout.addView(textView);
            }
        }
    }

    /**
     * Shared base for every side button: text colour from resources, a single line, and horizontal
     * padding of 10 dp converted to pixels, e.g. 30 px at a display density of 3.
     */
    private TextView createTextView(Activity activity) {
        TextView textView = new TextView(activity);
        textView.setTextColor(activity.getResources().getColor(R.color.atom_browser_text_color));
        textView.setSingleLine();
        final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources().getDisplayMetrics());
        textView.setPadding(padding, 0, padding, 0);
        return textView;
    }

    /**
     * Wraps the name as the button field of a new JSON object, matching the click payload
     * described in the class comment, and forwards it only if a listener is set.
     */
    private void headerClick(String name) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("button", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogTool.i("TEST", "TitleListener=" + listener);
        if (null != listener) {
            listener.onClick(jsonObject);
        }
    }

    @Override
    public void setVisibility(String name, int visibility) {
    }
}
