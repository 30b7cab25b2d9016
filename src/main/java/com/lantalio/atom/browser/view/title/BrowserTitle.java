/*
 * Builds a browser-style title bar for a HyView page. setParam has to run first: it inflates the
 * layout and assigns titleView, so before that getTitleView returns null. It sets the typeface and
 * glyphs on the left and right text views and makes the left area call the activity's back
 * handling. It also registers a listener on the HyView's web view, so each page title it receives
 * is shown in the centre text. refresh and the per-part setVisibility do nothing.
 */
package com.lantalio.atom.browser.view.title;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.browser.HyWebBaseActivity;
import com.lantalio.atom.browser.R;
import com.lantalio.atom.browser.view.HyView;
import com.lantalio.hy.ProjectManager;
import com.lantalio.hy.context.WebViewStateListener;

public class BrowserTitle  implements ITitleView {

    private View titleView;
    private LinearLayout mLeftLinear, mRightLinear,mTitleLinear;
    private RelativeLayout mRelativeTitle;
    private TextView leftText = null, titleText = null,rightText = null;

    private Typeface mTypeface = null;
    private TitleListener listener = null;
    private LinearLayout titleLayout = null;
    private HyView hyView = null;

    /**
     * Holds the latest title from onReceivedTitle, even when that title is empty or null.
     */
    private String headerString = "";


    public BrowserTitle(HyView hyView) {
        titleView = null;
        this.hyView = hyView;
    }

    @Override
    public void setParam(final Activity activity, JSONObject param, Typeface mTypeface) {
        this.mTypeface = mTypeface;
        // Inflated with no parent, so the caller has to add getTitleView() to a container.
        titleView = LayoutInflater.from(activity).inflate(R.layout.atom_browser_layout_title_type_browser, null);
        titleText = (TextView) titleView.findViewById(R.id.browser_title_text);
        mRelativeTitle = (RelativeLayout) titleView.findViewById(R.id.browser_titleBar);
        titleLayout = (LinearLayout) titleView.findViewById(R.id.browser_title);
        leftText = (TextView) titleView.findViewById(R.id.browser_left_text);
        rightText = (TextView) titleView.findViewById(R.id.browser_right_text);
        mLeftLinear = (LinearLayout) titleView.findViewById(R.id.browser_left);
        mRightLinear = (LinearLayout) titleView.findViewById(R.id.browser_right);
        mTitleLinear = (LinearLayout) titleView.findViewById(R.id.browser_title);

        // The glyph text is drawn with the typeface passed in, at a size from a dimension
        // resource. Pixel units are used because getDimension already returns pixels.
        leftText.setTypeface(mTypeface);
        leftText.setText("\uF077");
        leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX,ProjectManager.getInstance().getContext().
                getResources().getDimension(R.dimen.atom_browser_title_icon_size));

        rightText.setTypeface(mTypeface);
        rightText.setText("\uF0DD");
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ProjectManager.getInstance().getContext().
                getResources().getDimension(R.dimen.atom_browser_title_icon_size));



        // This finds the same view as mLeftLinear.
        LinearLayout left = (LinearLayout) titleView.findViewById(R.id.browser_left);
        // A tap calls onBackPressed(false, "left"), so the activity must be a HyWebBaseActivity or
        // the cast fails.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HyWebBaseActivity)activity).onBackPressed(false, "left");
            }
        });

        LinearLayout right = (LinearLayout) titleView.findViewById(R.id.browser_right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Each call to setParam registers one more listener, so calling it twice makes titles
        // arrive twice.
        hyView.getHyPRWebView().addWebViewStateListener(new MyWebViewStateListener());

    }

    @Override
    public View getTitleView() {
        return titleView;
    }

    @Override
    public void refresh(JSONObject param) {

    }

    @Override
    public void setTitleListener(TitleListener listener) {
        this.listener = listener;
    }


    @Override
    public void setVisibility(int visibility) {
        // Needs setParam to have run first, because titleView is null until then.
        titleView.setVisibility(visibility);
    }

    @Override
    public void setVisibility(String part, int visibility) {

    }

    /**
     * Of its callbacks, only onReceivedTitle does anything.
     */
    class MyWebViewStateListener implements WebViewStateListener {

        @Override
        public void onPageStarted(View webView, String url) {

        }

        @Override
        public void onPageStopped(View webView, String url) {

        }

        @Override
        public void onReceivedError(View view, int errorCode, String description, String failingUrl) {

        }

        @Override
        public void onJsPrompt(View view, String message) {

        }

        @Override
        public void onReceivedTitle(View view, String title) {
            // An empty or null title leaves the shown text as it was, while headerString is
            // overwritten either way.
            if(!TextUtils.isEmpty(title)){
                titleText.setText(title);
            }
            headerString = title;
        }
    }




}
