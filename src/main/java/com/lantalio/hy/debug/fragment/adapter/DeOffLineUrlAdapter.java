package com.lantalio.hy.debug.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
public class DeOffLineUrlAdapter extends BaseAdapter {

    private Context mContext;
    private List<OffLineUrlBean> mList = new ArrayList<OffLineUrlBean>();

    public DeOffLineUrlAdapter(Context context) {
        mContext = context;
        List<OffLineUrlBean> urls = new ArrayList<OffLineUrlBean>(DebugDefaultFilter.mOfflineUrlList);
        for (OffLineUrlBean bean : urls) {
            mList.add(0, bean);
        }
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
            view = View.inflate(mContext, R.layout.pub_hy_listview_item_off_url, null);
        }
        OffLineUrlBean bean = mList.get(position);
        ((TextView) view.findViewById(R.id.pub_hy_tv_url_lvitem_off)).setText(bean.url);
        ((TextView) view.findViewById(R.id.pub_hy_tv_time_lvitem_off)).setText(DateUtil.HHmmssSSS(bean.time));
        return view;
    }
}
