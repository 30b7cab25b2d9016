/*
 * Adapter that copies DebugDefaultFilter.mOfflineUrlList once at construction and inserts each
 * entry at index 0, so the entries show in reverse order, then fills each row with the URL and its
 * HH:mm:ss.SSS time.
 */
package com.lantalio.hy.debug.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lantalio.hy.R;
import com.lantalio.hy.debug.DebugDefaultFilter;
import com.lantalio.hy.debug.fragment.bean.OffLineUrlBean;
import com.lantalio.hy.debug.fragment.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the URLs DebugDefaultFilter served from offline packages, newest first.
 */
public class DeOffLineUrlAdapter extends ArrayAdapter<OffLineUrlBean> {

    public DeOffLineUrlAdapter(Context context) {
        super(context, R.layout.pub_hy_listview_item_off_url, R.id.pub_hy_tv_url_lvitem_off);
        // The loop walks a copy, not the filter's list, and inserting at 0 reverses it: [a, b, c]
        // ends up as [c, b, a].
        List<OffLineUrlBean> urls = new ArrayList<OffLineUrlBean>(DebugDefaultFilter.mOfflineUrlList);
        for (OffLineUrlBean bean : urls) {
            insert(bean, 0);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super.getView inflates or reuses the row and writes the item's toString into the URL
        // view; the next lines overwrite it with the url field.
        View view = super.getView(position, convertView, parent);
        OffLineUrlBean bean = getItem(position);
        ((TextView) view.findViewById(R.id.pub_hy_tv_url_lvitem_off)).setText(bean.url);
        ((TextView) view.findViewById(R.id.pub_hy_tv_time_lvitem_off)).setText(DateUtil.HHmmssSSS(bean.time));
        return view;
    }
}
