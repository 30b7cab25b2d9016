/*
 * Footer row for a route detail list: it inflates its layout into itself and shows the end point
 * text given to setEnd.
 */
package com.lantalio.hy.baidumap.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.hy.baidumap.R;

/**
 * 路线详情列表的表尾：终点
 */
public class DetailFooterView extends LinearLayout {
    private TextView tvEnd;

    public DetailFooterView(Context context) {
        super(context);
        // attachToRoot true makes this LinearLayout the parent, so tvEnd is found among its own
        // children.
        LayoutInflater.from(context).inflate(R.layout.atom_crm_detail_list_footerview, this, true);
        tvEnd = (TextView) findViewById(R.id.atom_crm_end);
    }

    public void setEnd(String end) {
        tvEnd.setText(end);
    }
}
