/*
 * Lets JavaScript show a dialog through alertWithArgs (module name RCTAlertManager), with a title,
 * an optional message, buttons and, depending on the type value, an extra view with text fields.
 * The method reads the args map and builds one SimpleButton per button entry. It picks the cancel
 * and destructive buttons by numeric string keys and inflates an input layout chosen by AlertType.
 * The click listener keeps that inflated view, so on a click it reads the fields' current text and
 * passes it to the JS callback along with the clicked button's position. When the current activity
 * is missing or ending, the callback is answered at once and no dialog is built.
 */
package com.vallalia.react.modules.alert;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.facebook.react.R;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.vallalia.react.modules.alert.entity.SimpleButton;
import com.vallalia.react.modules.alert.enums.AlertType;
import com.vallalia.react.views.alertview.AlertView;
import com.vallalia.react.views.alertview.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * js调用android AlertIOS 提示框模块
 */
public class AlertIOSModule extends ReactContextBaseJavaModule {

    private static final String NAME = "RCTAlertManager";

    public AlertIOSModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    /*AlertIOS 参数说明
        title：标题
        message：提示内容
        type：输入框类型
        buttons：按钮
        cancelButtonKey：取消
        destructiveButtonKey：删除
      */

    /**
     * js调用android 显示iOS风格的提示框
     *
     * @param args     show参数
     * @param callback 点击任意按钮回调，以及输入框里文字内容 {'key':'value'}
     */
    @ReactMethod
    public void alertWithArgs(ReadableMap args, final Callback callback) {
        // A null, finishing or destroyed activity is not used to host a dialog; the callback gets
        // position 0 and empty text instead.
        if (this.getCurrentActivity() == null || this.getCurrentActivity().isFinishing() || this.getCurrentActivity().isDestroyed()) {
            //页面已被回收
            callback.invoke(0, "");
            return;
        }

        String title = args.getString("title");
        String message = null;
        if (args.hasKey("message")) {
            message = args.getString("message");
        }
        ReadableArray buttons = null;
        if (args.hasKey("buttons")) {
            buttons = args.getArray("buttons");
        }
        List<SimpleButton> allButtons = new ArrayList<>();
        if (null != buttons) {
            for (int i = 0, size = buttons.size(); i < size; i++) {
                // Each buttons entry is a one-key map keyed by its own index as a string, e.g.
                // [{'0':'OK'},{'1':'Cancel'}]; getString("" + i) takes the label and i becomes the
                // button's first argument.
                allButtons.add(new SimpleButton(i, buttons.getMap(i).getString("" + i)));
            }
        }

        AlertType type = null;
        if (args.hasKey("type")) {
            // An unknown type string makes parse return null, which leads to the same path as an
            // absent type: no extra view.
            type = AlertType.parse(args.getString("type"));
        }

        Integer cancelButtonPosition = null;
        if (args.hasKey("cancelButtonKey")) {
            // The key arrives as a string; Integer.valueOf turns "1" into 1, and a non-numeric
            // string throws NumberFormatException. The number then indexes allButtons and must be
            // in range.
            cancelButtonPosition = Integer.valueOf(args.getString("cancelButtonKey"));
        }
        SimpleButton cacelButton = null;
        if (null != cancelButtonPosition) {
            cacelButton = allButtons.get(cancelButtonPosition);
        }

        Integer destructiveButtonPosition = null;
        if (args.hasKey("destructiveButtonKey")) {
            destructiveButtonPosition = Integer.valueOf(args.getString("destructiveButtonKey"));
        }
        SimpleButton destructiveButton = null;
        if (null != destructiveButtonPosition) {
            destructiveButton = allButtons.get(destructiveButtonPosition);
        }

        List<SimpleButton> destructiveButtonList = new ArrayList<>();
        if (null != destructiveButton) {
            destructiveButtonList.add(destructiveButton);
        }

        List<SimpleButton> otherButtons = new ArrayList<>(allButtons);
        if (null != cacelButton) {
            otherButtons.remove(cacelButton);
        }
        if (null != destructiveButton) {
            otherButtons.remove(destructiveButton);
        }

        // Declared final so the click listener can capture it; each branch below assigns it
        // exactly once.
        final View extView;
        if (null != type) {
            switch (type) {
                case SECURE_TEXT:
                    // Inflated with the application context; the listener later looks up edit_text
                    // in this view to read the typed text.
                    View contentView = View.inflate(getReactApplicationContext(), R.layout.layout_alterview_ext_edittext, null);
                    EditText edittext = (EditText) contentView.findViewById(R.id.edit_text);//获取文本输入区话框视图中部的edittext
                    // TYPE_CLASS_TEXT combined with TYPE_TEXT_VARIATION_PASSWORD hides the typed
                    // characters.
                    edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);//设置为密码输入类型
                    extView = contentView;
                    break;
                case PLAIN_TEXT:
                    // Plain text uses the same layout as secure text but leaves its input type as
                    // inflated.
                    extView = View.inflate(getReactApplicationContext(), R.layout.layout_alterview_ext_edittext, null);
                    break;
                case LOGIN_PASSWORD:
                    // The listener later reads two fields from this layout, login and password.
                    extView = View.inflate(getReactApplicationContext(), R.layout.layout_alterview_ext_login_pwd, null);
                    break;
                default:
                    // DEFAULT, like a null type, gets no extra view.
                    extView = null;
                    break;
            }
        } else {
            extView = null;
        }

        // Copied into a final local so the anonymous listener can read the type.
        final AlertType finalType = type;
        AlertView alertView = new AlertView.Builder(getCurrentActivity())
                .setTitle(title)
                .setContentMessage(message)
                .setCancelButton(cacelButton)
                .setDestructiveButtons(destructiveButtonList)
                .setAllButtons(allButtons)
                .setOnItemClickListener(new OnItemClickListener<SimpleButton>() {
                    @Override
                    public void onItemClick(int position, SimpleButton clickedButton) {
                        // Stays an empty string when there is no extra view; text types replace it
                        // with the field text, and LOGIN_PASSWORD replaces it with a map such as
                        // {login:'a', password:'b'}.
                        Object callbackValue = "";
                        if (null != finalType && null != extView) {
                            switch (finalType) {
                                case SECURE_TEXT:
                                case PLAIN_TEXT:
                                    // The text is read at click time, so it holds whatever the
                                    // user typed before pressing the button.
                                    callbackValue = ((EditText) extView.findViewById(R.id.edit_text)).getText().toString();
                                    break;
                                case LOGIN_PASSWORD:
                                    WritableMap callbackValueMap = Arguments.createMap();
                                    callbackValueMap.putString("login", ((EditText) extView.findViewById(R.id.login)).getText().toString());
                                    callbackValueMap.putString("password", ((EditText) extView.findViewById(R.id.password)).getText().toString());
                                    callbackValue = callbackValueMap;
                                    break;
                            }
                        }
                        callback.invoke(clickedButton.getPosition(), callbackValue);
                    }
                })
                .setExtView(extView)
                .build();
        alertView.show();
    }


}
