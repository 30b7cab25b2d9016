/*
 * Chooses and builds the title bar implementation for a page from a JSON description. start first
 * offers the description to each registered custom title class, in the order CustomTitleManager
 * lists them, and uses the first whose static match method accepts it. Otherwise it dispatches on
 * "type" to a built-in view, passing the "navigation" sub-object and the icon font. The result may
 * be null, for full-transparent, a missing navigation block under navibar-normal, an unknown type
 * or a browser title with no HyView, so callers must handle that.
 */
package com.lantalio.atom.browser.view.title;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.browser.view.HyView;
import com.lantalio.hy.util.Typefaces;

import java.lang.reflect.Method;
import java.util.List;

/**
 * builds the title view described by the given parameters
 */

public class ParseTitleView {

    private Typeface myTypeface = null;
    /**
     * Needed only for the "browser" type; the no-argument constructor leaves it null, and that
     * type then yields no title view.
     */
    private HyView hyView=null;


    public ParseTitleView(){

    }

    public ParseTitleView(HyView hyView){
        this.hyView=hyView;
    }

    public ITitleView start(Activity activity, JSONObject param) {

        ITitleView iTitleView = null;

        // Loaded on every start call and handed to whichever view is built, which uses it for icon
        // glyphs.
        myTypeface = Typefaces.get(activity.getApplicationContext(),
                "fonts/atom_browser-app.ttf");

        List<Class<? extends ICustomTitleView>> customTitleViewClassList =CustomTitleManager.getInstance().getTitleList();
        //  自定义标题
            for (Class<? extends ICustomTitleView> customTitleViewClass:customTitleViewClassList){
                try {
                    // match must be a public static method taking JSONObject and returning
                    // boolean, since it is invoked with a null receiver; any failure, including a
                    // missing or non-static method or an instantiation error, is printed and the
                    // next class is tried.
                    Method method = customTitleViewClass.getMethod("match", JSONObject.class);
                    boolean result = (Boolean) method.invoke(null, param);
                    if(result){
                        // A matching class needs a public no-argument constructor; the custom view
                        // gets the whole param object, not its navigation block, and the type
                        // handling below is skipped.
                        iTitleView = customTitleViewClass.newInstance();
                        iTitleView.setParam(activity, param, myTypeface);
                        return iTitleView;
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

        String type = param.getString("type");

        // An absent or empty "type" is treated as navibar-normal, so {"navigation":{...}} alone
        // gives a normal bar.
        if(TextUtils.isEmpty(type)){
            type="navibar-normal";
        }

        if("navibar-none".equals(type)){
            // NonTitleView is returned without setParam being called.
            iTitleView=new NonTitleView();
        }else if("navibar-normal".equals(type)){
            JSONObject barOptions=param.getJSONObject("navigation");
            if(barOptions==null){
                iTitleView=null;
            }else {
                if(barOptions.containsKey("title")){
                    JSONObject titleJson = barOptions.getJSONObject("title");
                    if(titleJson.containsKey("style")){
                        // Only a title style of "segment", in any case, selects SegmentTitleView;
                        // any other style, no style or no title gives NormalTitleView.
                        if(titleJson.getString("style").equalsIgnoreCase("segment")){
                            iTitleView=new SegmentTitleView();
                        }else{
                            iTitleView=new NormalTitleView();
                        }
                    }else{
                        iTitleView=new NormalTitleView();
                    }
                }else{
                    iTitleView=new NormalTitleView();
                }
                iTitleView.setParam(activity, barOptions, myTypeface);
            }
        }else if("full-transparent".equals(type)){
            iTitleView=null;
        }else if("navibar-transparent".equals(type)){
            // RightsTitleView expects "left" and "right" inside navigation to be arrays, unlike
            // the objects NormalTitleView reads.
            iTitleView=new RightsTitleView();
            JSONObject barOptions=param.getJSONObject("navigation");
            iTitleView.setParam(activity, barOptions, myTypeface);
        }
        else if("browser".equals(type)){
            if(hyView!=null){
                iTitleView=new BrowserTitle(hyView);
                // BrowserTitle receives null instead of options.
                iTitleView.setParam(activity, null, myTypeface);
            }
        }

        // Any type not handled above leaves iTitleView null.
        return iTitleView;
    }

    /**
     * Uses the default description, which has no type and so resolves to a NormalTitleView with
     * only an icon-style left entry.
     */
    public ITitleView start(Activity activity){

        return start(activity,getDefaultTitleInfo());

    }

    /**
     * Result is {"navigation":{"left":{"style":"icon","icon":glyph}}}, where the glyph is the same
     * code NormalTitleView installs when "left" is absent.
     */
    private JSONObject getDefaultTitleInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject left = new JSONObject();
            left.put("style", "icon");
            left.put("icon", "\uf07d");
            JSONObject navigationJson = new JSONObject();
            navigationJson.put("left", left);
            jsonObject.put("navigation", navigationJson);
        } catch (JSONException e) {
            e.printStackTrace();

        }
        return jsonObject;

    }

}
