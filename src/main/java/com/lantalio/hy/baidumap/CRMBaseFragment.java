package com.lantalio.hy.baidumap;

import android.support.v4.app.Fragment;

/**
 * 地图页面中各列表fragment的基类，由CRMBaseActivity的support FragmentManager管理
 */
public class CRMBaseFragment extends Fragment {
}
