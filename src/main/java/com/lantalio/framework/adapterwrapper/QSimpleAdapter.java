/*
 * Base list adapter over a list of items: getView creates a row through the subclass's newView
 * only when no recycled view is offered, then calls bindView with the item each time. Subclasses
 * store child views in the row's keyed tags with setIdToTag in newView and read them in bindView
 * with getViewFromTag, so findViewById runs once per row.
 */
package com.lantalio.framework.adapterwrapper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：newView建view，bindView绑数据；子view按id存在view的tag中
 */
public abstract class QSimpleAdapter<T> extends BaseAdapter {
    protected Context mContext;
    private List<T> mObjects;
    private LayoutInflater mInflater;

    public QSimpleAdapter(Context context, List<T> objects) {
        mContext = context;
        // A null list becomes an empty list, so getCount returns 0 instead of throwing.
        mObjects = objects == null ? new ArrayList<T>() : objects;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public T getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView == null ? newView(mContext, parent) : convertView;
        bindView(view, mContext, getItem(position), position);
        return view;
    }

    protected abstract View newView(Context context, ViewGroup parent);

    protected abstract void bindView(View view, Context context, T item, int position);

    protected View inflate(int layoutId, ViewGroup parent) {
        // Passing the parent with attachToRoot false gives the row the right layout params without
        // adding it to the list.
        return mInflater.inflate(layoutId, parent, false);
    }

    /**
     * 找到id对应的子view，并以id为key存入view的tag
     */
    protected View setIdToTag(View view, int id) {
        View child = view.findViewById(id);
        // setTag(int, Object) needs a resource-id key; view ids from layouts meet that need.
        view.setTag(id, child);
        return child;
    }

    protected View getViewFromTag(View view, int id) {
        return (View) view.getTag(id);
    }
}
