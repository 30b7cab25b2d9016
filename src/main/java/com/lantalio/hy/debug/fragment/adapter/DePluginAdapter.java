package com.lantalio.hy.debug.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantalio.hy.R;

import java.util.List;

/**
 * Lists the handler names the current project's plugins answer.
 */
public class DePluginAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mList;

    public DePluginAdapter(Context context, List<String> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = View.inflate(mContext, R.layout.pub_hy_listview_item_plugin_name, null);
        }
        ((TextView) view.findViewById(R.id.pub_hy_tv_name_lvitem_plugin)).setText(mList.get(position));
        return view;
    }
}
