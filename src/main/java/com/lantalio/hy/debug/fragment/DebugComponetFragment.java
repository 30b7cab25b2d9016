/*
 * Lists native component packages parsed from the application's version info JSON, merged by
 * ComponentFileParser with files under the external "data" folder. Tapping an entry flagged as
 * online offers to delete its downloaded file and then ends the process.
 */
package com.lantalio.hy.debug.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.hy.R;
import com.lantalio.hy.debug.fragment.adapter.ComponentListAdapter;
import com.lantalio.hy.debug.fragment.bean.ComponetListInfo;
import com.lantalio.hy.debug.fragment.util.ComponentFileParser;
import com.lantalio.hy.util.LogTool;

import java.io.File;
import java.util.List;

public class DebugComponetFragment extends DebugBaseFragment {

    private ListView mListView;
    private List<ComponetListInfo> mListData;
    private Context mContext;
    private View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // With attachToRoot true, inflate returns rootLinear itself, so mRootView is the whole
        // frame with title bar and list, and lookups below search that tree.
        mRootView = inflater.inflate(R.layout.pub_hy_fragment_component, rootLinear, true);
        mContext = inflater.getContext();
        // Order matters: the list view must be found before initData sets its adapter and
        // setListener attaches the click handler.
        initView();
        initData();
        setListener();
        return mRootView;

    }

    private void initView() {
        mListView = (ListView) mRootView.findViewById(R.id.pub_hy_lv_activity_component);
    }

    private void initData() {
        setTitleText("Native组件");

        // A parse failure is only logged; mListData then stays null and no adapter is set, leaving
        // the list empty.
        try {
            mListData = JSONArray.parseArray(QApplication.getVersionInfo(), ComponetListInfo.class);
        } catch (Exception e) {
            LogTool.e("wt", "", e);
        }
        if (mListData != null) {
            // The parser gets the parsed entries plus the app's external "data" folder, and its
            // returned list replaces mListData so clicks index the same list the adapter shows.
            mListData = ComponentFileParser.parse(mListData, new File(getActivity().getExternalFilesDir(null), "data"));
            mListView.setAdapter(new ComponentListAdapter(mContext, mListData));
        }
    }

    private void setListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Taps on entries not marked online do nothing.
                if (mListData.get(position).isOnLine()){
                    new AlertDialog.Builder(mContext)
                            .setTitle("删除")
                            .setMessage("检测到有下载的线上包，是否删除？"
                                    +"包名：" +mListData.get(position).getPackageName()
                                    +"版本号："+mListData.get(position).getVersion())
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
                                    // A null file path skips deletion but still reaches the exit
                                    // below.
                                    if (mListData.get(position).getFilePath() != null) {
                                        File file = new File(mListData.get(position).getFilePath());
                                        if (file.exists()) {
                                            file.delete();
                                        }
                                    }
                                    // Ends the whole process right after the delete attempt,
                                    // whether or not a file existed.
                                    System.exit(0);
                                }
                            }).show();
                }

            }
        });
    }

}
