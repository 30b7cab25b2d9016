/*
 * Wraps a click listener and drops any click that comes less than 500 ms after the last accepted
 * one, while filtering is on. The wrapped listener may be null, in which case accepted clicks do
 * nothing.
 */
package com.lantalio.framework.view.listener;

import android.os.SystemClock;
import android.view.View;

/**
 *为view设置点击事件监听，为防止多次频繁点击
 *一个view设置多次QOnClickListener，默认已拦截最外层的QOnClickListener监听
 * 不建议频繁设置监听，控制在最小数量
 */
public class QOnClickListener implements View.OnClickListener{

    /**
     * Time of the last accepted click in elapsed-realtime ms, and dropped clicks leave it
     * unchanged. With a click accepted at 10000, a click at 10300 is dropped and one at 10600
     * passes.
     */
    private long clickTime;
    /**
     * 拦截多次点击行为
     */
    private boolean ignoreClick = true;


    public QOnClickListener(View.OnClickListener listener){
        mListener = listener;
    }

    public QOnClickListener(View.OnClickListener listener, boolean ignoreClick){
        // Only this constructor unwraps a nested instance; the one-argument form stores the
        // listener as given.
        if(listener instanceof QOnClickListener){
            // 避免多层嵌套
            mListener = ((QOnClickListener) listener).mListener;
        }else{
            mListener = listener;
        }
        this.ignoreClick = ignoreClick;
    }

    public QOnClickListener(){
        this(null);
    }

    @Override
    public void onClick(View v) {
        long curClickTime = SystemClock.elapsedRealtime();
        if (isIgnoreClick() && (curClickTime - clickTime) < 500) {
            return;
        }
        clickTime = curClickTime;
        if(mListener!=null){
            mListener.onClick(v);
        }
    }

    private final View.OnClickListener mListener;

    public boolean isIgnoreClick() {
        return ignoreClick;
    }

    public void setIgnoreClick(boolean ignoreClick) {
        this.ignoreClick = ignoreClick;
    }
}
