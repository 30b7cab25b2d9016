/*
 * Adapts a list of Button items to alert rows inflated from item_alertbutton. Each row takes its
 * text from the button and its colour from whether the button is in the destructive list. Its
 * background depends on its position, so first and last rows get top and bottom shapes and a lone
 * row gets a single shape. A Holder stored as the view tag caches the row's text and divider views
 * so recycled rows skip the lookups.
 */
package com.vallalia.react.views.alertview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.react.R;
import com.vallalia.react.views.alertview.enums.Style;

import java.util.List;

public class AlertCornorListAdapter<T extends Button> extends BaseAdapter {

    /**
     * mDatas fixes the row count and order. mDestructive is used only for the colour test, through
     * contains, which compares with equals.
     */
    private List<T> mDatas;
    private List<T> mDestructive;
    /**
     * Both colours are passed to setTextColor as packed colour ints.
     */
    private Integer otherButtonsColor;
    private Integer destructiveButtonsColor;
    private Style style;

    public AlertCornorListAdapter(Style style, List<T> mDatas, List<T> mDestructive, Integer otherButtonsColor, Integer destructiveButtonsColor) {
        this.style = style;
        this.mDatas = mDatas;
        this.mDestructive = mDestructive;
        this.otherButtonsColor = otherButtonsColor;
        this.destructiveButtonsColor = destructiveButtonsColor;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // The background is chosen only when a row is inflated; a recycled row keeps the
        // background set for the position it was first built at.
        if (convertView == null) {
            LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
            convertView = mInflater.inflate(R.layout.item_alertbutton, null);
            holder = creatHolder(convertView);
            convertView.setTag(holder);
            //背景设置
            if (position == 0) {
                if (position == getCount() - 1) {
                    convertView.setBackgroundResource(R.drawable.bg_alertbutton_single);
                } else {
                    convertView.setBackgroundResource(R.drawable.bg_alertbutton_top);
                }
            } else if (position == getCount() - 1) {
                convertView.setBackgroundResource(R.drawable.bg_alertbutton_bottom);
            } else {
                convertView.setBackgroundResource(R.drawable.bg_alertbutton_none);
            }
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.UpdateUI(position);
        return convertView;
    }

    public Holder creatHolder(View convertView) {
        return new Holder(convertView);
    }

    /**
     * A non-static inner class, so UpdateUI can read the adapter's style, data and colours
     * directly.
     */
    class Holder {
        private TextView tvAlert;
        private View divide;

        public Holder(View itemView) {
            tvAlert = (TextView) itemView.findViewById(R.id.tvAlert);
            divide = itemView.findViewById(R.id.horizontal_divide);
        }

        public void UpdateUI(int position) {
            // In ActionSheet style the divider of the first row is hidden; this method never makes
            // a divider visible again.
            if (style == Style.ActionSheet) {
                if (position == 0 && divide.getVisibility() != View.INVISIBLE)
                    divide.setVisibility(View.INVISIBLE);
            }
            Button button = mDatas.get(position);
            tvAlert.setText(button.getText());
            if (mDestructive != null && mDestructive.contains(button)) {
                tvAlert.setTextColor(destructiveButtonsColor);
            } else {
                tvAlert.setTextColor(otherButtonsColor);
            }
        }
    }
}
