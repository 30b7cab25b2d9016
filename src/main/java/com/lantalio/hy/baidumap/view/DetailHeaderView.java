/*
 * Header row for a route detail list: it inflates its layout into itself and shows the start point
 * text given to setStart.
 */
package com.lantalio.hy.baidumap.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.hy.baidumap.R;

/**
 * 路线详情列表的表头：起点
 */
public class DetailHeaderView extends LinearLayout {
    private TextView tvStart;

    public DetailHeaderView(Context context) {
        super(context);
        // attachToRoot true makes this LinearLayout the parent, so tvStart is found among its own
        // children.
        LayoutInflater.from(context).inflate(R.layout.atom_crm_detail_list_headerview, this, true);
        tvStart = (TextView) findViewById(R.id.atom_crm_tv_start);
    }

    public void setStart(String start) {
        tvStart.setText(start);
    }
}
