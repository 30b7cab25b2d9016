/*
 * Builds a title bar with a left button and up to two right buttons from a JSON options object
 * whose "left" and "right" sections are arrays. setParam inflates the layout, applies bar-wide
 * "color", fills the left from the first "left" element and the right buttons from the first two
 * "right" elements, then wires the taps. refresh re-applies a "data" sub-object to the same views.
 * The left tap calls the activity's back handling, and each right tap sends {"button": name} to
 * the TitleListener, using the name stored from that button's entry.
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

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.browser.R;
import com.lantalio.hy.ProjectManager;

/**
 * indicates the title bar
 * that has 3 texts : left right right
 */
public class RightsTitleView implements ITitleView {

    private View titleView=null;
    private Typeface mTypeface=null;

    private TextView leftText=null;
    private TextView rightText=null;
    private TextView rightText2=null;

    private String leftButtonName="left";
    /**
     * Names sent for taps on the first and second right button; empty until parseRightInfo stores
     * an entry's "name", or "right" when that entry has none.
     */
    private String rightName="";
    private String rightName2="";
    private TitleListener listener=null;

    private RelativeLayout mRelativeTitle;
    private LinearLayout mLeftLinear;
    private LinearLayout mRightLinear;


    @Override
    public void setParam(final Activity activity, JSONObject param, Typeface mTypeface) {
        this.mTypeface=mTypeface;

        titleView= LayoutInflater.from(activity).inflate(R.layout.atom_browser_layout_title_rights, null);


        leftText = (TextView)titleView.findViewById(R.id.browser_left_text);
        leftText.setVisibility(View.VISIBLE);
        mRelativeTitle=(RelativeLayout) titleView.findViewById(R.id.browser_titleBar);
        rightText=(TextView)titleView.findViewById(R.id.browser_right_text);
        rightText2=(TextView)titleView.findViewById(R.id.browser_right_text2);

        mLeftLinear=(LinearLayout)titleView.findViewById(R.id.browser_left);
        mRightLinear=(LinearLayout)titleView.findViewById(R.id.browser_right);


        parserDefaultColor(param);

        // Errors while filling the left or right part are printed and dropped, so a malformed
        // entry still leaves a bar with working click listeners; exceptions from refresh, by
        // contrast, reach its caller.
        try {
            parseLeftInfo(param);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final LinearLayout left=(LinearLayout)titleView.findViewById(R.id.browser_left);

        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });

        try {
            parseRightInfo(param);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Listeners sit on the text views, not the right container, and read the name fields at
        // tap time, so names stored by a later refresh take effect.
        rightText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String right = rightName;

                rightClick(right);
            }
        });

        rightText2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String right = rightName2;
                rightClick(right);
            }
        });
    }

    @Override
    public View getTitleView() {
        return titleView;
    }

    @Override
    public void refresh(JSONObject param) {
        // Updates sit under "data"; a missing "left" keeps the current left, while a missing
        // "right" hides both right buttons.
        JSONObject barOptions =param.getJSONObject("data");

        parserDefaultColor(barOptions);

        if(barOptions.containsKey("left")){
            parseLeftInfo(barOptions);
        }

        if(barOptions.containsKey("right")){
            parseRightInfo(barOptions);
        }else{
            rightText.setVisibility(View.INVISIBLE);
            rightText2.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setTitleListener(TitleListener listener){
        this.listener=listener;
    }

    @Override
    public void setVisibility(int visibility) {
        titleView.setVisibility(visibility);
    }

    /**
     * Part-level visibility is not supported here; every call is ignored.
     */
    @Override
    public void setVisibility(String part, int visibility) {
    }

    /**
     * As in the normal bar, but the text colour reaches all three texts: the left button and both
     * right buttons.
     */
    private void parserDefaultColor(JSONObject param){
        try {
            if (param != null) {
                if (param.containsKey("color")) {
                    JSONObject color = param.getJSONObject("color");

                    ParserColorUtil.setBackGroundColor(color,mRelativeTitle);

                    ParserColorUtil.setTextColor(color, leftText);
                    ParserColorUtil.setTextColor(color, rightText);
                    ParserColorUtil.setTextColor(color,rightText2);

                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void parseLeftInfo(JSONObject param){

        if(param.containsKey("left")){
            // Only the first element of the "left" array is used. An empty array throws, which
            // setParam catches; through refresh, navigation.refresh answers it with 20403.
            JSONArray jsonArray=param.getJSONArray("left");

            JSONObject leftJson=jsonArray.getJSONObject(0);

            try {
                if (leftJson.containsKey("color")) {
                    JSONObject color = leftJson.getJSONObject("color");
                    ParserColorUtil.setTextAndBackColor(color,leftText,mLeftLinear);

                }
            } catch (Exception e) {
                // 异常 捕获 直接走 默认白色样式
                e.printStackTrace();
            }

            // A missing style becomes the text "null" and matches no branch, leaving text and size
            // as they were.
            String style=String.valueOf(leftJson.getString("style"));
            if(style.equalsIgnoreCase("text")){
                String leftString=leftJson.getString("text");
                leftText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
                leftText.setText(leftString);
            }else if(style.equalsIgnoreCase("icon")){
                leftText.setTypeface(mTypeface);
                String leftString=leftJson.getString("icon");
                // The default glyph code is drawn as a drawable background rather than font text,
                // any other code is shown as text, and an empty or missing icon falls back to the
                // default glyph as text.
                if(!TextUtils.isEmpty(leftString)){
                    if(leftString.equals("\uf07d")){
                        leftText.setBackgroundResource(R.drawable.atom_browser_title_back);
                    }else{
                        leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ProjectManager.getInstance().getContext().getResources().getDimension(R.dimen.atom_browser_title_icon_size));
                        leftText.setText(leftString);

                    }
                }else{
                    leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ProjectManager.getInstance().getContext().getResources().getDimension(R.dimen.atom_browser_title_icon_size));
                    leftText.setText("\uf07d");

                }
            }
            // An empty or missing name keeps the previous button name.
            String leftName=leftJson.getString("name");
            if(!TextUtils.isEmpty(leftName)){
                leftButtonName=leftName;
            }
        }else{
            leftText.setTypeface(mTypeface);
            leftText.setText("\uf07d");

            leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ProjectManager.getInstance().getContext().getResources().getDimension(R.dimen.atom_browser_title_icon_size));
        }
    }

    private void parseRightInfo(JSONObject param){
        // Both buttons start hidden so that a refresh with fewer entries clears the ones no longer
        // listed.
        rightText.setVisibility(View.INVISIBLE);
        rightText2.setVisibility(View.INVISIBLE);

        // A missing "right" array makes size() throw; setParam catches that, while refresh only
        // calls this when the key exists.
        JSONArray jsonArray=param.getJSONArray("right");
        int size=jsonArray.size();
        if(size==0){
            return;
        }else if(size==1||size==2){
            JSONObject rightJson=jsonArray.getJSONObject(0);

            try {
                if (rightJson.containsKey("color")) {
                    JSONObject color = rightJson.getJSONObject("color");
                    // The button's own text view also takes the background colour, since it is
                    // passed as both the text view and the back view.
                    ParserColorUtil.setTextAndBackColor(color,rightText,rightText);
                }
            } catch (Exception e) {
                // 异常 捕获 直接走 默认白色样式
                e.printStackTrace();
            }


            String style=rightJson.getString("style");
            rightText.setVisibility(View.VISIBLE);

            // This local shadows the field; an empty or missing name becomes "right" before it is
            // stored.
            String rightName=rightJson.getString("name");
            if(TextUtils.isEmpty(rightName)){
                rightName="right";
            }
            this.rightName=rightName;

            if(style.equalsIgnoreCase("text")){
                String leftString=rightJson.getString("text");
                // Right buttons use the pub_hy text and icon size dimensions, unlike the left
                // button's fixed 16dp and atom_browser icon size.
                rightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ProjectManager.getInstance().getContext().getResources().getDimension(R.dimen.pub_hy_title_text_size));
                rightText.setText(leftString);
            }else if(style.equalsIgnoreCase("icon")){
                rightText.setTypeface(mTypeface);
                String leftString=rightJson.getString("icon");

                // A button named "favourite" shows a drawable chosen by its icon code instead of
                // glyph text; any other code for that name leaves the button's look unchanged.
                if("favourite".equals(rightName)){
                    if("\uf066".equals(leftString)){
                        rightText.setBackgroundResource(R.drawable.atom_browser_icon_favorite_off);
                    }else if("\uf035".equals(leftString)){
                        rightText.setBackgroundResource(R.drawable.atom_browser_icon_favorite_on);
                    }
                }else{
                    rightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ProjectManager.getInstance().getContext().getResources().getDimension(R.dimen.pub_hy_title_icon_size));
                    rightText.setText(leftString);
                }
            }

            // The second entry is handled like the first, except that a name of "share" always
            // swaps in a drawable, whatever its icon code.
            if(size==2){
                rightText2.setVisibility(View.VISIBLE);

                JSONObject rightJson2=jsonArray.getJSONObject(1);

                try {
                    if (rightJson2.containsKey("color")) {
                        JSONObject color = rightJson2.getJSONObject("color");
                        ParserColorUtil.setTextAndBackColor(color,rightText2,rightText2);
                    }
                } catch (Exception e) {
                    // 异常 捕获 直接走 默认白色样式
                    e.printStackTrace();
                }

                String style2=rightJson2.getString("style");

                String rightName2=rightJson2.getString("name");
                if(TextUtils.isEmpty(rightName2)){
                    rightName2="right";
                }
                this.rightName2=rightName2;

                if(style2.equalsIgnoreCase("text")){
                    String leftString=rightJson2.getString("text");
                    rightText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, ProjectManager.getInstance().getContext().getResources().getDimension(R.dimen.pub_hy_title_text_size));
                    rightText2.setText(leftString);
                }else if(style2.equalsIgnoreCase("icon")){
                    rightText2.setTypeface(mTypeface);
                    String leftString=rightJson2.getString("icon");

                    if("share".equals(rightName2)){
                        rightText2.setBackgroundResource(R.drawable.atom_browser_icon_share);
                    }else{
                        rightText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, ProjectManager.getInstance().getContext().getResources().getDimension(R.dimen.pub_hy_title_icon_size));
                        rightText2.setText(leftString);
                    }
                }
            }
        }
    }

    /**
     * With no listener registered, the tap is dropped.
     */
    private void rightClick(String name) {
        JSONObject jsonObject=new JSONObject();

        try {
            jsonObject.put("button", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(listener!=null) {
            listener.onClick(jsonObject);
        }

    }


}
