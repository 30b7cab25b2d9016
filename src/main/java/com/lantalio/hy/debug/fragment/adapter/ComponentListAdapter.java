/*
 * Shows a list of ComponetListInfo items as rows with a package name, a version and an online
 * mark. getView reuses recycled rows: a ViewHolder created at inflation is kept in the row's tag,
 * so later calls skip findViewById. The list is held by reference, not copied.
 */
package com.lantalio.hy.debug.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantalio.hy.R;
import com.lantalio.hy.debug.fragment.bean.ComponetListInfo;

import java.util.List;

public class ComponentListAdapter extends BaseAdapter {

    private Context mContext; 
    private List<ComponetListInfo> mList;
    
    public ComponentListAdapter(Context context, List<ComponetListInfo> list) {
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
        // The position doubles as the id, so ids are not stable if items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = View.inflate(mContext, R.layout.pub_hy_listview_item_component, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.tvPackage = (TextView) view.findViewById(R.id.pub_hy_tv_package_lvitem_com);
            viewHolder.tvVersion = (TextView) view.findViewById(R.id.pub_hy_tv_version_lvitem_com);
            viewHolder.tvOnLine = (TextView) view.findViewById(R.id.pub_hy_tv_online_lvitem_com);
            view.setTag(viewHolder);
        } else {
            view = convertView;
        }
        // Every row this adapter inflates gets a holder tag, so the cast also holds for recycled
        // rows.
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        viewHolder.tvPackage.setText(mList.get(position).getPackageName());
        // String concatenation turns the version into text whatever its numeric type.
        viewHolder.tvVersion.setText("" + mList.get(position).getVersion());
        // Online items show "已下载" and all others show "X".
        if (mList.get(position).isOnLine()) {
            viewHolder.tvOnLine.setText("已下载");
        } else {
            viewHolder.tvOnLine.setText("X");
        }

        return view;
    }

    class ViewHolder {
        TextView tvPackage;
        TextView tvVersion;
        TextView tvOnLine;
    }
    
}
