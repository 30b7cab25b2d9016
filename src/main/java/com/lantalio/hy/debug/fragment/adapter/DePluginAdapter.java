package com.lantalio.hy.debug.fragment.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.lantalio.hy.R;

import java.util.List;

/**
 * Lists the handler names the current project's plugins answer.
 */
public class DePluginAdapter extends ArrayAdapter<String> {

    public DePluginAdapter(Context context, List<String> list) {
        // The list is used directly, so changing it changes the rows after notifyDataSetChanged.
        super(context, R.layout.pub_hy_listview_item_plugin_name, R.id.pub_hy_tv_name_lvitem_plugin, list);
    }
}
