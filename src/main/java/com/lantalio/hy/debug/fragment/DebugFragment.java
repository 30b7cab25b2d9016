/*
 * Hosts the main debug tool as four ViewPager pages: a settings view and lists of offline URLs,
 * plugin handler names and hybrid resource packages, kept in step with a TopNavigation tab bar.
 * The plugin list comes from the static mCurrentWebView, which this class reads and clears on
 * destroy but never assigns. Crash logging is set up only outside release builds with the debug
 * switch on. Tapping a resource package offers to delete its file under the external "hybrid"
 * folder.
 */
package com.lantalio.hy.debug.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.hy.R;
import com.lantalio.hy.debug.DebugSettingHelper;
import com.lantalio.hy.debug.fragment.adapter.DeHyNameAdapter;
import com.lantalio.hy.debug.fragment.adapter.DeOffLineUrlAdapter;
import com.lantalio.hy.debug.fragment.adapter.DePagerAdapter;
import com.lantalio.hy.debug.fragment.adapter.DePluginAdapter;
import com.lantalio.hy.debug.fragment.bean.HyBridNameInfo;
import com.lantalio.hy.debug.fragment.view.TopNavigation;
import com.lantalio.hy.hywebview.HyPRWebView;
import com.lantalio.hy.log.MyCrashHandler;
import com.lantalio.hy.util.LogTool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DebugFragment extends DebugBaseFragment {
    private ViewPager mViewPager;
    private List<View> mListData;
    private DeHyNameAdapter mHyInfoAdapter;
    private TopNavigation mNavigation;
    private View mCheckLinear;
    private ListView mLvOffUrl, mLvPlugin, mLvResource;
    private View mRootView;
    /**
     * Static handle to the inspected web view; it must be set before this fragment is created for
     * the plugin page to list anything, and is nulled in onDestroy.
     */
    public static HyPRWebView mCurrentWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setTitleText("DebugTool");

        // Both conditions must hold; a release environment or a closed debug switch skips the
        // crash handler.
        if (!GlobalEnv.getInstance().isRelease() && DebugSettingHelper.isDebugOpen()) {
            // A failure here is only logged, so the screen still opens; the message notes the
            // handler needs storage read/write permission.
            try {
                MyCrashHandler.getInstance().init(getActivity());
            } catch (Exception e) {
                LogTool.e(DebugFragment.class.getName(), "发生异常，设置测试崩溃日志，需要读写sd卡的权限", e);
            }
        }
        // attachToRoot true returns rootLinear, so mRootView covers both the title bar and the
        // inflated pager layout.
        mRootView = inflater.inflate(R.layout.pub_hy_fragment_check, rootLinear, true);
        initView(inflater);
        setListener();
        // Keeps the soft keyboard hidden when the screen first appears.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        return mRootView;

    }

    private void initView(LayoutInflater inflater) {
        mViewPager = (ViewPager) mRootView.findViewById(R.id.pub_hy_vp_fragment_check);
        mLvOffUrl = new ListView(getActivity());
        mLvPlugin = new ListView(getActivity());
        mLvResource = new ListView(getActivity());
        mCheckLinear = inflater.inflate(R.layout.pub_hy_debug_setting, null);
        mNavigation = (TopNavigation) mRootView.findViewById(R.id.pub_hy_top_navigation);
        // Tab titles are positional and must match the order the views are added to mListData
        // below: settings, offline URLs, plugins, resource packages.
        mNavigation.setViewTitle(new String[]{"设置", "离线url", "插件", "hy资源包"});
        mListData = new ArrayList<View>();
        mListData.add(mCheckLinear);
        mListData.add(mLvOffUrl);
        mListData.add(mLvPlugin);
        mListData.add(mLvResource);

        mHyInfoAdapter = new DeHyNameAdapter(getActivity());
        mLvOffUrl.setAdapter(new DeOffLineUrlAdapter(getActivity()));
        // Plugin names are read once here, so a web view assigned later does not refresh this
        // list.
        mLvPlugin.setAdapter(new DePluginAdapter(getActivity(), getPluginName()));
        mLvResource.setAdapter(mHyInfoAdapter);
        mViewPager.setAdapter(new DePagerAdapter(mListData));
        // Wires the settings view to this fragment; the helper instance is not kept in a field.
        new DebugSettingHelper(mCheckLinear, this);
    }

    private void setListener() {
        // Tab clicks move the pager, and page selections, swipes included, move the tab highlight,
        // so both stay on the same index.
        mNavigation.setOnTopItemClickListener(new TopNavigation.TopItemClickListener() {

            @Override
            public void onTopItemClickListener(int currentIdx) {
                mViewPager.setCurrentItem(currentIdx);

            }
        });
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                mNavigation.setCurrentPosition(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mLvResource.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The file name is captured at tap time, so the dialog callbacks use that value.
                final String fileName = ((HyBridNameInfo) mHyInfoAdapter.getHyBridNameInfoList().get(position)).fileName;
                new AlertDialog.Builder(getActivity())
                        .setTitle("删除")
                        .setMessage("是否删除Hy离线资源包:" + fileName + "?")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (fileName != null) {
                                    // Example: fileName "a.zip" resolves to the app's external
                                    // files directory plus "/hybrid/a.zip".
                                    File file = new File(getActivity().getExternalFilesDir(null) + "/hybrid", fileName);
                                    if (file.exists()) {
                                        file.delete();
                                        // The row is removed and the list refreshed only when the
                                        // file existed; otherwise the entry stays visible.
                                        mHyInfoAdapter.getHyBridNameInfoList().remove(position);
                                        mHyInfoAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }).show();
            }
        });


    }

    private List<String> getPluginName() {
        List<String> list = new ArrayList<String>();
        // Without a current web view or its project, the empty list is returned and the plugin
        // page shows no rows.
        if (mCurrentWebView != null && mCurrentWebView.getProject() != null) {
            list = mCurrentWebView.getProject().getPluginManager().getHanderNameInfo();
        }

        return list;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared static reference so the web view is no longer held once this screen is
        // gone.
        if (mCurrentWebView != null) {
            mCurrentWebView = null;
        }

    }

}
