/*
 * Presents a full-screen search for choosing an assignee: recent picks are read from a JSON cache
 * file and shown latest first, and typing queries the server after a pause. Each text change
 * stores the query in mCurrentSearchTip and schedules a check 500 ms later on a pooled executor.
 * If the text is still current when the check runs, a message reaches MyHandler on the main
 * thread, which sends a "userQuery" request and swaps the list to the server's results. Tapping an
 * item moves it to the end of the recent list, saves the list back to the file, hands name and
 * qtalk to the BugInfoFragment, and closes. onCreateView must run before onActivityCreated,
 * because initData uses the views that initView looks up.
 */
package com.vallalia.qbug.sdk.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;

import com.alibaba.fastjson.JSON;
import com.vallalia.qbug.sdk.R;
import com.vallalia.qbug.sdk.adapter.QBugSearchNameListAdapter;
import com.vallalia.qbug.sdk.adapter.entity.QBugSearchNameListItem;
import com.vallalia.qbug.sdk.model.param.QueryUserParam;
import com.vallalia.qbug.sdk.model.response.AssigneeDataResult;
import com.vallalia.qbug.sdk.model.response.BaseResult;
import com.vallalia.qbug.sdk.net.QRequest;
import com.android.volley.VolleyError;
import com.vallalia.qbug.sdk.utils.CacheProvider;
import com.vallalia.qbug.sdk.utils.QBugUtils;
import com.vallalia.qbug.sdk.utils.QToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

@SuppressLint("ValidFragment") public class SearchAssigneeFragment extends BaseFragment {
    private static final String TAG = "SearchAssineeFragment";
    private AssigneeDataResult mAssigneeDataResult;
    private InputMethodManager mInputMethodManager;
    /**
     * Results of the last successful server query; they replace the adapter's list when they
     * arrive.
     */
    private List<QBugSearchNameListItem> mNetSearchList;
    /**
     * Recent picks from the cache file, held latest first while shown and reversed back to file
     * order on item click.
     */
    private List<QBugSearchNameListItem> mCacheSearchList;
    
    private View parent;
    
    private SearchView mSearchView;
    private QBugSearchNameListAdapter mSearchListAdapter;
    private ListView mSearchListView;
    private QueryUserParam baseParam;
    /**
     * Latest non-empty query text; delayed checks compare against it to drop stale keystrokes, and
     * the request reads it when sent.
     */
    private String mCurrentSearchTip;
    /**
     * Name of the cache file inside the searchCache directory that getCacheFile resolves.
     */
    final String FILE_NAME="serchCache.txt";
    
    private BugInfoFragment mBugInfoFragment;

    public SearchAssigneeFragment() {}
    
    /**
     * Only this constructor sets mBugInfoFragment, the receiver that onItemClick sends the chosen
     * assignee to.
     */
    public SearchAssigneeFragment(BugInfoFragment bugInfoFragment) {
        mBugInfoFragment = bugInfoFragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // Runs the delayed SearchTipThread checks until onDestroy shuts it down.
        mScheduledExecutor = Executors.newScheduledThreadPool(10);
    }
    
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parent = inflater.inflate(R.layout.btg_info_search_view, null);
        initView();
        return parent;
    }
    
    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }
    
    protected void initView() {
        mSearchListView = (ListView)getView(parent,R.id.btg_info_search_list);
        mSearchView = (SearchView)getView(parent,R.id.btg_info_search_view);
        mSearchView.setVisibility(View.VISIBLE);
        mSearchView.setIconifiedByDefault(true);
        mSearchView.setIconified(false);// 不以图标形式显示,直接展开
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH) {//一进来就直接展开搜索框
            mSearchView.onActionViewExpanded();
        }
        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {//退出的事件，定义了返回true就不会进入下面了
            @Override
            public boolean onClose() {
                // Returning true consumes the close event, so SearchView does not clear the text
                // and collapse itself.
                return true;
            }
        });
    }
    
    protected void initData() {
        // Created on the main thread here, so messages are handled on the main looper; it exists
        // before initSearchView lets text changes schedule messages.
        handler = new MyHandler();
        mCacheSearchList = new ArrayList<QBugSearchNameListItem>();
        mNetSearchList = new ArrayList<QBugSearchNameListItem>();
        baseParam =  new QueryUserParam(); 
        mSearchListView.setOnItemClickListener(new ListOnSelectedListener());//添加点击监听
        // The adapter starts bound to the cache list, so recent picks show until a query returns.
        mSearchListAdapter = new QBugSearchNameListAdapter(mActivity,mCacheSearchList);//新建适配器
        mSearchListView.setAdapter(mSearchListAdapter);//listview绑定适配器
        
        initByCache();
        initSearchView();
    }

    private void initByCache() {
        try {
            String cacheStr = CacheProvider.loadFromCache(getCacheFile());
            // A missing or empty cache leaves the list empty, with the adapter still bound from
            // initData.
            if (cacheStr!= null && !cacheStr.equals("")) {
                List<QBugSearchNameListItem> cacheList = paserJson(cacheStr);
                // paserJson returns null on malformed JSON, and then nothing is added.
                if (cacheList!=null) {
                    // The file keeps the latest pick last; walking from the end adds it first.
                    // Example: a file holding [A, B, C] is shown as [C, B, A].
                    for (int i=cacheList.size()-1; i>=0; i--) {
                        mCacheSearchList.add(cacheList.get(i));
                    }
                }
                mSearchListAdapter.setQbugSearchNameList(mCacheSearchList);
            }
        } catch (IOException e) {
            Log.e(TAG, "loadFromCache fail", e);
        }
    }

    private List<QBugSearchNameListItem> paserJson(String jsonstr) {
        List<QBugSearchNameListItem> cacheList = null;
        try {
            cacheList = JSON.parseArray(jsonstr, QBugSearchNameListItem.class);
        } catch(RuntimeException e) {
            Log.e(TAG, "paserJson fail", e);
        }
        return cacheList;
    }

    private void initSearchView() {
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                hideSoftInput();//点击搜索触发后隐藏键盘
                // Returning true marks the submit as handled, so SearchView does not fire its own
                // search action; queries are already driven by text changes.
                return true;//设置true,意味着改变后屏幕不发生变化
            }

            @Override
            public boolean onQueryTextChange(String newText) {//会一直调用这个方法
                // Empty text is ignored, so clearing the field keeps mCurrentSearchTip and the
                // list from the last query.
                if(newText!=null&&newText.length()>0){
                    mCurrentSearchTip = newText;
                    showSearchTip(newText);//显示搜索提示情况
                }
                return true;//设置true,意味着改变后屏幕不发生变化
            }
        });
        // Shows the keyboard on entry and resizes the window so the list stays visible above it.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
    
    public void showSearchTip(String newText) {
        // Debounces typing. Typing "a" and then "ab" 200 ms later schedules checks at 500 and 700
        // ms. The first check sees that mCurrentSearchTip is "ab" and does nothing; the second
        // matches and triggers one request.
        schedule(new SearchTipThread(newText), 500);
    }

    class SearchTipThread implements Runnable {
        String newText;
        public SearchTipThread(String newText) {
            this.newText = newText;
        }

        @Override
        public void run() {
            // Runs on an executor thread, so it only posts a message; the request and the list
            // update happen in MyHandler on the main thread.
            if(newText!=null&&newText.equals(mCurrentSearchTip)){
                handler.sendMessage(handler.obtainMessage(1,newText + " search tip"));//发送消息给更新提示
            }
        }
    }
    
    private ScheduledExecutorService mScheduledExecutor;
    public ScheduledFuture<?> schedule(Runnable command, long delayTimeMills) {
        // 设置多长时间后执行任务
        return mScheduledExecutor.schedule(command, delayTimeMills, TimeUnit.MILLISECONDS);
    }

    @Override
    public void onDestroy() {
        // shutdownNow keeps checks still waiting on their delay from starting, so none of them
        // posts to the handler afterwards.
        mScheduledExecutor.shutdownNow();
        super.onDestroy();
    }
    
    private MyHandler handler;
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The query comes from mCurrentSearchTip at handling time; the message's
                    // object is not read.
                    baseParam.setCurrentUserName(mCurrentSearchTip);
                    QRequest.startRequest("userQuery", baseParam, AssigneeDataResult.class,
                            new QRequest.QCallback() {
                                @Override
                                public void onSuccess(BaseResult response) {
                                    mAssigneeDataResult = (AssigneeDataResult) response;
                                    // Only status code 0 replaces the list; other codes keep
                                    // whatever is already shown, with no message to the user.
                                    if (mAssigneeDataResult.getBstatus().getCode() == 0) {
                                        mNetSearchList = mAssigneeDataResult.getData();
                                        mSearchListAdapter.setQbugSearchNameList(mNetSearchList);
                                    }    
                                }
                
                                @Override
                                public void onFail(VolleyError error) {
                                    QToastUtils.show("请求指派人失败,请检查网络");
                                }
                            });
                break;
            }
        }
    }
    
    class ListOnSelectedListener implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
        {
            // The item comes from whichever list the adapter holds: cached picks or server
            // results.
            String name = ((QBugSearchNameListItem)adapterView.getItemAtPosition(position)).getName();
            String qtalk = ((QBugSearchNameListItem)adapterView.getItemAtPosition(position)).getQtalk();
            // doLRU runs before saveCache so the saved file already holds this pick as the latest.
            // The list is shown latest first; it goes back to the file's order (latest last) first.
            Collections.reverse(mCacheSearchList);
            doLRU(name, qtalk);
            saveCache();
            
    		Bundle bundle = new Bundle();
    		bundle.putString("name", name);
    		bundle.putString("qtalk", qtalk);
    		mBugInfoFragment.getAssigneeInfo(bundle);
    		dismiss();
        }
    }

    private void hideSoftInput() {//隐藏键盘
        mInputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Check if no view has focus:
        if(mInputMethodManager!=null){
            View v = mActivity.getCurrentFocus();
            // With no focused view there is no window token to hide the keyboard from, so nothing
            // happens.
            if (v != null){
                mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                mSearchView.clearFocus();//设置焦点为None
            }
        }
    }
    
    /**
     * Contract for receiving the chosen assignee; onItemClick fills the bundle's "name" and
     * "qtalk" keys.
     */
    public interface AssigneeInfoOnClickListener {
		/**
		 * 委托处理人的对应选中姓名
		 *
		 * @param bundle 包含选择的处理人的姓名、QTALK
		 */
		void getAssigneeInfo(Bundle bundle);
	}
    
    private void doLRU(String name, String qtalk) {
        // Entries match by name only, so a pick with the same name but another qtalk replaces the
        // older entry.
        for (QBugSearchNameListItem item : mCacheSearchList) {
            if (item.getName().equals(name)) {
                mCacheSearchList.remove(item);
                // The loop stops right after remove, because continuing a for-each over a modified
                // list can throw ConcurrentModificationException.
                break;
            }
        }
        QBugSearchNameListItem newChild = new QBugSearchNameListItem();
        newChild.setName(name);
        newChild.setQtalk(qtalk);
        // Appends at the latest position in file order. Example: from [A, B, C], picking A gives
        // [B, C, A], and picking a new D gives [A, B, C, D].
        mCacheSearchList.add(newChild);
    }
    
    private void saveCache() {
        // true asks fastjson for pretty-printed output; at this point the list is in file order,
        // with the latest pick last.
        String saveStr = JSON.toJSONString(mCacheSearchList, true);
        try {
            CacheProvider.saveToCache(getCacheFile(), saveStr);
        } catch (IOException e) {
            // A failed write is only logged; the pick is still delivered to the caller.
            Log.e(TAG, "saveToCache fail", e);
        }
    }

    private File getCacheFile() {
        File searchCacheDir = QBugUtils.buildSDCardPath("searchCache");
        // Returns null when buildSDCardPath gives no directory.
        return searchCacheDir == null ? null : new File(searchCacheDir, FILE_NAME);
    }
}
