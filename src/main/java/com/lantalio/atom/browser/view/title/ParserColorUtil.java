/*
 * Applies colours from a JSON "color" block to title bar views and checks colour strings. Each
 * colour string is first passed through ParseColorTool.parseColor and then through Android's
 * Color.parseColor. isColorTrue runs both inside a try, so callers can test a string before
 * getColorInt, which throws on bad input. The text and background setters share one
 * implementation, where a null view means that part is skipped.
 */
package com.lantalio.atom.browser.view.title;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.util.LogTool;
import com.lantalio.hy.util.ParseColorTool;

public class ParserColorUtil {
    /**
     * 设置 文本颜色
     * @param color
     * @param textView
     */
    public static void setTextColor(JSONObject color,TextView textView){
        setTextAndBackColor(color,textView,null);
    }

    /**
     * 设置 背景颜色
     * @param color
     * @param backView
     */
    public static void setBackGroundColor(JSONObject color, View backView){

        setTextAndBackColor(color,null,backView);
    }

    /**
     * 设置 文本和背景颜色
     * @param color
     * @param textView
     * @param backView
     */
    public static void setTextAndBackColor(JSONObject color,TextView textView,View backView){

        // A null block does nothing. "backgroundColor" needs a non-null backView and a valid
        // string; "textColor" is itself an object with "normal" and an optional "selected".
        if(color!=null) {
            if (color.containsKey("backgroundColor")) {
                String backgroundColor = color.getString("backgroundColor");
                if (backView!=null&&isColorTrue(backgroundColor)) {
                    backView.setBackgroundColor(getColorInt(backgroundColor));

                }
            }

            if (color.containsKey("textColor")&&textView!=null) {

                JSONObject textColor = color.getJSONObject("textColor");
                // If either of the two strings is invalid, a valid normal alone is applied as a
                // plain colour; otherwise the text colour is left unchanged.
                if (textColor.containsKey("normal") && textColor.containsKey("selected")) {
                    String normal = textColor.getString("normal");
                    String selected = textColor.getString("selected");
                    //只有同时存在 normal  和 selected 的时候，才有 点击效果
                    if (isColorTrue(normal) && isColorTrue(selected)) {

                        // Order matters: ColorStateList takes the first entry whose states the
                        // view has, and a pressed enabled view also matches the enabled-only
                        // entry, so the pressed entry must come first. A disabled view matches
                        // neither entry.
                        int[][] states = new int[][]{
                                new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled},//pressed
                                new int[]{android.R.attr.state_enabled},// enabled
                        };
                        // Colours line up with states by index: selected for pressed, normal for
                        // enabled.
                        int[] tcolors = new int[]{
                                getColorInt(selected),
                                getColorInt(normal)
                        };
                        ColorStateList colorStateList = new ColorStateList(states, tcolors);
                        textView.setTextColor(colorStateList);

                    } else {
                        if (isColorTrue(normal)) {
                            textView.setTextColor(getColorInt(normal));
                        }
                    }
                } else if (textColor.containsKey("normal")) {//如果只存在 normal 不需要 selected
                    String normal = textColor.getString("normal");
                    if (isColorTrue(normal)) {
                        textView.setTextColor(getColorInt(normal));
                    }
                }
            }
        }


    }

    public static boolean isColorTrue(String color){
        // Null or empty strings fail without logging.
        if(TextUtils.isEmpty(color)){
            return false;
        }
        try {
            color = ParseColorTool.parseColor(color);
            Color.parseColor(color);
            return true;
        } catch (Exception e) {
            LogTool.e(ParserColorUtil.class.getName(),"颜色解析失败",e); //颜色不对
            return false;
        }
    }
    /**
     * No check here; an unparseable string throws, so callers test it with isColorTrue first.
     */
    public static int getColorInt(String color){
        color = ParseColorTool.parseColor(color);
        return Color.parseColor(color);
    }

}
