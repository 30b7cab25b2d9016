/*
 * Lets JavaScript show an action-sheet style AlertView (module name RCTActionSheetManager), and
 * offers a share variant that only reports an error. showActionSheetWithOptions reads each
 * optional key of the params map and turns the options array into SimpleButton objects in array
 * order. It picks the cancel and destructive buttons out of that list by index and hands
 * everything to AlertView.Builder. A click on a button calls the JS callback with the button's
 * position and an empty string. Each call builds its own dialog and keeps no state between calls.
 */
package com.vallalia.react.modules.actioninput;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.vallalia.react.common.exception.ErrorType;
import com.vallalia.react.modules.alert.entity.SimpleButton;
import com.vallalia.react.views.alertview.AlertView;
import com.vallalia.react.views.alertview.OnItemClickListener;
import com.vallalia.react.views.alertview.enums.Style;

import java.util.ArrayList;
import java.util.List;

/**
 * js调用android 选择按钮组对话框组件模块
 * <p/>
 * 打开类似AlertIOS界面，与AlertIOS不同的是，可以有多个按钮，按钮显示的文字仅限制于字符串。
 * 可以制定其中一个btnIndex为取消按钮，将显示在此对话框的底部。还可以制定其中一个btnIndex为
 * 删除按钮。按钮被点击后，会回调callback，返回被点击的选项index
 * example: showActionSheetWithOptions({title:'选项', options:['1','2']}, function(){})
 */
public class ActionSheetIOSModule extends ReactContextBaseJavaModule {

    private static final String NAME = "RCTActionSheetManager";

    public ActionSheetIOSModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * js调用打开iphone风格的选择按钮组对话框
     *
     * @param params   show参数  title 显示标题 ; options 选择按钮组内文字; cancelButtonIndex 取消按钮;
     *                 destructiveButtonIndex 删除按钮; tintColor是所有按钮的主题色;
     * @param callback 点击任意按钮回调，回调值为被点击按钮的index
     */
    @ReactMethod
    public void showActionSheetWithOptions(ReadableMap params, final Callback callback) {
        // Each key is optional; a missing title stays null and is passed to the builder as null.
        String title = null;
        if (params.hasKey("title")) {
            title = params.getString("title");
        }

        ReadableArray options = null;
        if (params.hasKey("options")) {
            options = params.getArray("options");
        }
        List<SimpleButton> allButtons = new ArrayList<>();
        if (null != options) {
            // Button i is built from options[i] with i as its first argument, so list position and
            // option index line up; with no options the list stays empty.
            for (int i = 0, size = options.size(); i < size; i++) {
                allButtons.add(new SimpleButton(i, options.getString(i)));
            }
        }

        Integer cancelButtonIndex = null;
        if (params.hasKey("cancelButtonIndex")) {
            cancelButtonIndex = params.getInt("cancelButtonIndex");
        }
        SimpleButton cacelButton = null;
        // The index selects from allButtons, so it must be in 0..size-1, or List.get throws
        // IndexOutOfBoundsException before any dialog is built; for options ['1','2'] and
        // cancelButtonIndex 1, the button labelled '2' becomes the cancel button.
        if (null != cancelButtonIndex) {
            cacelButton = allButtons.get(cancelButtonIndex);
        }

        Integer destructiveButtonIndex = null;
        if (params.hasKey("destructiveButtonIndex")) {
            destructiveButtonIndex = params.getInt("destructiveButtonIndex");
        }
        // The builder takes a list of destructive buttons, so the single chosen one is wrapped in
        // a list; without the key an empty list is passed.
        List<SimpleButton> destructiveButtonList = new ArrayList<>();
        if (null != destructiveButtonIndex) {
            destructiveButtonList.add(allButtons.get(destructiveButtonIndex));
        }

        // The same tint, null when absent, colours both the cancel button and the other buttons.
        Integer tintColor = null;
        if (params.hasKey("tintColor")) {
            tintColor = params.getInt("tintColor");
        }

        // The cancel and destructive buttons are the same objects held in allButtons, so the
        // builder gets them both in the full list and in their own roles.
        AlertView.Builder builder = new AlertView.Builder(getCurrentActivity())
                .setStyle(Style.ActionSheet)
                .setTitle(title)
                .setCancelButton(cacelButton)
                .setDestructiveButtons(destructiveButtonList)
                .setAllButtons(allButtons)
                .setCancelButtonColor(tintColor)
                .setOtherButtonsColor(tintColor)
                .setOnItemClickListener(new OnItemClickListener<SimpleButton>() {
                    @Override
                    public void onItemClick(int position, SimpleButton clickedButton) {
                        // 只传buttionIndex参数给js
                        String callbackValue = "";
                        // An empty string fills the second callback slot, which in AlertIOSModule
                        // carries the input text.
                        callback.invoke(clickedButton.getPosition(), callbackValue);
                    }
                });
        AlertView alertView = builder.build();
        alertView.show();
    }

    /**
     * 当前安卓没有分享行为无法使用此方法
     *
     * @param params          show参数
     * @param failureCallback 失败回调，返回方法不存在的错误
     * @param successCallback 成功回调，不会被调用
     */
    @ReactMethod
    public void showShareActionSheetWithOptions(ReadableMap params, Callback failureCallback, Callback successCallback) {
        // Always fails: failureCallback gets an Error with the API-not-exist code, and
        // successCallback is never invoked.
        failureCallback.invoke(new com.vallalia.react.common.exception.Error(ErrorType.QRCTErrorCodeApiNotExist, "android native has no showShareActionSheetWithOptions method"));
    }


}
