/*
 * Base activity for the map screens: it keeps launch extras or saved state in myBundle across
 * recreation, pops the support fragment back stack on back, warns by toast when offline, and
 * dismisses a tagged progress dialog.
 */
package com.lantalio.hy.baidumap;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.lantalio.hy.util.NetworkUtil;

/**
 * 地图页面的基类：myBundle、返回、网络检查、关闭进度框
 */
public class CRMBaseActivity extends FragmentActivity {
    protected Bundle myBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 恢复时用保存的状态，否则用intent的参数
        myBundle = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        if (myBundle == null) {
            // With no extras and no saved state, an empty bundle keeps myBundle non-null.
            myBundle = new Bundle();
        }
        // myBundle is filled before super.onCreate, so fragments restored there can already read
        // it.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (myBundle != null) {
            outState.putAll(myBundle);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * 先退回上一个fragment；返回true表示没有可退的，由调用者处理返回
     */
    public boolean tryDoBack() {
        // popBackStackImmediate returns false when nothing was popped, so an empty back stack
        // makes this return true.
        return !getSupportFragmentManager().popBackStackImmediate();
    }

    /**
     * 没有网络时提示用户
     */
    public void makeSureNetState() {
        if (!NetworkUtil.isConnected(this)) {
            Toast.makeText(this, "网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 关闭以tag显示的进度框
     */
    public void onCloseProgress(String tag) {
        Fragment dialog = getSupportFragmentManager().findFragmentByTag(tag);
        // Only a DialogFragment is dismissed; an unknown tag does nothing. Allowing state loss
        // lets this run after onSaveInstanceState without an exception.
        if (dialog instanceof DialogFragment) {
            ((DialogFragment) dialog).dismissAllowingStateLoss();
        }
    }
}
