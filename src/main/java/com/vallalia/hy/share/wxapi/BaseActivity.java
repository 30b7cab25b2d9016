package com.vallalia.hy.share.wxapi;

import android.app.Activity;

/**
 * 分享回调页面(wxapi.WXEntryActivity)的基类
 */
public class BaseActivity extends Activity {
}
