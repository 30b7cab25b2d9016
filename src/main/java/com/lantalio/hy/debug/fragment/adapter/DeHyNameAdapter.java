/*
 * Lists the ".qp" files in the "hybrid" folder under the app's external files directory, one row
 * each with name, time and version. The constructor parses the folder once, so files added later
 * appear only in a new adapter. getHyBridNameInfoList hands out the same list the rows read from.
 */
package com.lantalio.hy.debug.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantalio.hy.R;
import com.lantalio.hy.debug.fragment.bean.HyBridNameInfo;
import com.lantalio.hy.debug.fragment.util.HyBridFileNameParser;

import java.io.File;
import java.util.List;

public class DeHyNameAdapter extends BaseAdapter {

    private List<HyBridNameInfo> mlist;
    private Context mContext;

    public DeHyNameAdapter(Context context) {
        // The parser returns an empty list when the folder is missing, so getCount is then 0.
        mlist = HyBridFileNameParser.parser(new File(context.getExternalFilesDir(null), "hybrid"));
        mContext = context;
    }

    /**
     * Changes made to this list show in the rows after the adapter is told its data changed.
     */
    public List<HyBridNameInfo> getHyBridNameInfoList() {
        return mlist;
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view;
        if (convertView == null) {
            view = View.inflate(mContext, R.layout.pub_hy_listview_item_hybrid_name, null);
            ViewHolder vh = new ViewHolder();
            vh.tvName = (TextView) view.findViewById(R.id.pub_hy_tv_name_lvitem_hy);
            vh.tvTime = (TextView) view.findViewById(R.id.pub_hy_tv_time_lvitem_hy);
            vh.tvVersion = (TextView) view.findViewById(R.id.pub_hy_tv_version_lvitem_hy);
            view.setTag(vh);
        } else {
            view = convertView;
        }
        // The tag is set whenever a row is inflated, so recycled rows carry a holder too.
        final ViewHolder vh = (ViewHolder) view.getTag();
        vh.tvName.setText(mlist.get(position).name);
        vh.tvTime.setText(mlist.get(position).time);
        // The version is an int, and setText(int) would look it up as a resource id, so it is
        // concatenated into a String first.
        vh.tvVersion.setText("" + mlist.get(position).version);

        return view;
    }

    class ViewHolder {
        TextView tvName;
        TextView tvTime;
        TextView tvVersion;
    }

}
