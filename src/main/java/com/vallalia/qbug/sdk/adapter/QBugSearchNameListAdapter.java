/*
 * Adapts a list of assignee entries to ListView rows: each row is inflated from
 * btg_info_search_view_item once and reused, and setQbugSearchNameList swaps the whole list and
 * asks attached views to redraw.
 */
package com.vallalia.qbug.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallalia.qbug.sdk.R;
import com.vallalia.qbug.sdk.adapter.entity.QBugSearchNameListItem;

import java.util.List;

/**
 * Assignee list of the search dialog; each row shows the name and the qtalk.
 */
public class QBugSearchNameListAdapter extends BaseAdapter {

    private Context context;
    private List<QBugSearchNameListItem> list;

    public QBugSearchNameListAdapter(Context context, List<QBugSearchNameListItem> list) {
        this.context = context;
        this.list = list;
    }

    public void setQbugSearchNameList(List<QBugSearchNameListItem> list) {
        this.list = list;
        // The adapter keeps the caller's list object itself; notifyDataSetChanged makes attached
        // views request their rows again.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view asks for no rows and getItem is not reached.
        return list == null ? 0 : list.size();
    }

    @Override
    public QBugSearchNameListItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already holds the inflated layout, so only its two texts are rewritten
        // below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.btg_info_search_view_item, parent, false);
        }
        QBugSearchNameListItem item = getItem(position);
        ((TextView) convertView.findViewById(R.id.btg_assinee_name)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.btg_assignee_qtalk)).setText(item.getQtalk());
        return convertView;
    }
}
