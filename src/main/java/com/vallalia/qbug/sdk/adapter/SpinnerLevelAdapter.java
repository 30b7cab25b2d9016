/*
 * Feeds a spinner with SpinnerLevelListItem entries, turning each into a horizontal LinearLayout
 * row that holds one gray TextView with the item's name. setList swaps the list and tells the
 * spinner to redraw, and getView reads by position from whatever list is held at that moment.
 */
package com.vallalia.qbug.sdk.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallalia.qbug.sdk.R;
import com.vallalia.qbug.sdk.adapter.entity.SpinnerLevelListItem;

import java.util.List;

public class SpinnerLevelAdapter extends BaseAdapter {

    private List<SpinnerLevelListItem> list;
    private Context context;

    public SpinnerLevelAdapter(Context context, List<SpinnerLevelListItem> list) {
        this.context = context;
        this.list = list;
    }

    public void setList(List<SpinnerLevelListItem> list) {
        this.list = list;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list is reordered or replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row view is built on every call; convertView is not reused.
        SpinnerLevelListItem spinnerLevelListItem = list.get(position);
        return new SpinnerAdapterView(context, spinnerLevelListItem);
    }

    class SpinnerAdapterView extends LinearLayout {
        public final static String LOG_TAG = "SpinnerAdapterView";

        public SpinnerAdapterView(Context context, SpinnerLevelListItem spinnerLevelListItem) {
            super(context);
            setOrientation(HORIZONTAL);
            LinearLayout.LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            // Margins are in pixels: 50 left, 30 top, 10 right and 10 bottom.
            layoutParams.setMargins(50, 30, 10, 10);
            layoutParams.gravity = Gravity.TOP;

            TextView textView = new TextView(context);
            textView.setText(spinnerLevelListItem.getName());

            textView.setTextColor(getResources().getColor(R.color.btg_global_gray));
            // getDimension already returns pixels, so the unit is set to raw pixels to avoid
            // scaling the size a second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.btg_info_item_size));

            addView(textView, layoutParams);
        }

    }

    /**
     * Unlike setList, this swaps the list without notifying, so rows already shown stay until the
     * next refresh.
     */
    public void setSpinnerListItem(List<SpinnerLevelListItem> list) {
        this.list = list;
    }
}
