/*
 * Builds an iOS-style alert or action sheet as a plain Dialog. The Builder collects the title,
 * message, optional extra view, buttons and colours, and the private constructor lays them out
 * once in a vertical LinearLayout. Every button except the cancel button goes into a ListView, and
 * the cancel button, if set, is a separate bold TextView at the bottom. Any tap dismisses the
 * dialog and reports the button with its index in the full button list, not its list row.
 */
package com.vallalia.react.views.alertview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vallalia.react.views.alertview.enums.Style;

import java.util.ArrayList;
import java.util.List;

/**
 * iOS 风格的提示框(Alert)和选择按钮组(ActionSheet)。
 * 取消按钮单独显示在最下面，其余按钮按顺序列出，删除按钮为红字。
 */
public class AlertView<T extends Button> {

    private static final int DEFAULT_BUTTON_COLOR = 0xFF007AFF;
    private static final int DESTRUCTIVE_BUTTON_COLOR = 0xFFFF3B30;

    private final Dialog dialog;
    private final List<T> allButtons;
    private final OnItemClickListener<T> onItemClickListener;

    private AlertView(Builder<T> builder) {
        Context context = builder.context;
        // The builder's list is kept by reference, not copied, and it is the list that indexOf
        // searches when a tap is reported.
        allButtons = builder.allButtons;
        onItemClickListener = builder.onItemClickListener;

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        // 12dp converted to pixels; at density 2.0 this is 24px. It is used for the container
        // padding and the cancel row's vertical padding.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);

        if (builder.title != null) {
            TextView title = new TextView(context);
            title.setText(builder.title);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setGravity(Gravity.CENTER);
            content.addView(title);
        }
        if (builder.message != null) {
            TextView message = new TextView(context);
            message.setText(builder.message);
            message.setGravity(Gravity.CENTER);
            content.addView(message);
        }
        if (builder.extView != null) {
            content.addView(builder.extView);
        }

        // A copy, so removing the cancel button leaves allButtons intact. remove drops the first
        // equal element, and with no cancel button it removes only a null entry, if one exists.
        final List<T> listButtons = new ArrayList<T>(allButtons);
        listButtons.remove(builder.cancelButton);
        ListView listView = new ListView(context);
        listView.setAdapter(new AlertCornorListAdapter<T>(builder.style, listButtons, builder.destructiveButtons,
                builder.otherButtonsColor, DESTRUCTIVE_BUTTON_COLOR));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are positions in listButtons, and onClick maps them back through
                // allButtons. Example: all = [Cancel, A, B] with Cancel as the cancel button gives
                // rows [A, B], so tapping B (row 1) reports position 2.
                onClick(listButtons.get(position));
            }
        });
        content.addView(listView);

        if (builder.cancelButton != null) {
            final T cancelButton = builder.cancelButton;
            TextView cancel = new TextView(context);
            cancel.setText(cancelButton.getText());
            cancel.setTextColor(builder.cancelButtonColor);
            cancel.setTypeface(Typeface.DEFAULT_BOLD);
            cancel.setGravity(Gravity.CENTER);
            cancel.setPadding(0, padding, 0, padding);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Qualified because the anonymous listener's own onClick(View) hides the outer
                    // onClick by name.
                    AlertView.this.onClick(cancelButton);
                }
            });
            content.addView(cancel);
        }

        dialog = new Dialog(context);
        // Must run before setContentView, because the framework rejects window feature requests
        // after content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        // Action sheets sit at the bottom at full screen width; the Alert style keeps the Dialog's
        // default window placement.
        if (builder.style == Style.ActionSheet) {
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void onClick(T button) {
        // Dismissed before the listener runs, so the dialog closes even when there is no listener.
        // Equal buttons report the index of the first match.
        dialog.dismiss();
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(allButtons.indexOf(button), button);
        }
    }

    public void show() {
        dialog.show();
    }

    public static class Builder<T extends Button> {
        private final Context context;
        /**
         * Alert is the default style, both colours default to DEFAULT_BUTTON_COLOR, and both
         * button lists start empty.
         */
        private Style style = Style.Alert;
        private String title;
        private String message;
        private T cancelButton;
        private List<T> destructiveButtons = new ArrayList<T>();
        private List<T> allButtons = new ArrayList<T>();
        private int cancelButtonColor = DEFAULT_BUTTON_COLOR;
        private int otherButtonsColor = DEFAULT_BUTTON_COLOR;
        private OnItemClickListener<T> onItemClickListener;
        private View extView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder<T> setStyle(Style style) {
            this.style = style;
            return this;
        }

        public Builder<T> setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder<T> setContentMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder<T> setCancelButton(T cancelButton) {
            this.cancelButton = cancelButton;
            return this;
        }

        public Builder<T> setDestructiveButtons(List<T> destructiveButtons) {
            this.destructiveButtons = destructiveButtons;
            return this;
        }

        public Builder<T> setAllButtons(List<T> allButtons) {
            this.allButtons = allButtons;
            return this;
        }

        /** null 时保持默认颜色 */
        public Builder<T> setCancelButtonColor(Integer color) {
            if (color != null) {
                cancelButtonColor = color;
            }
            return this;
        }

        /** null 时保持默认颜色 */
        public Builder<T> setOtherButtonsColor(Integer color) {
            if (color != null) {
                otherButtonsColor = color;
            }
            return this;
        }

        public Builder<T> setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
            return this;
        }

        public Builder<T> setExtView(View extView) {
            this.extView = extView;
            return this;
        }

        /**
         * Each call builds a separate dialog. All of them share this builder's lists, since
         * AlertView keeps allButtons by reference.
         */
        public AlertView<T> build() {
            return new AlertView<T>(this);
        }
    }
}
