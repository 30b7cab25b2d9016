package com.lantalio.hotel.ugc;

import android.app.Activity;

/**
 * 应用内Activity的基类
 */
public class BaseActivity extends Activity {
}
