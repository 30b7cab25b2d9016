/*
 * Hosts one React Native screen. onCreate takes hybridId, url, module and a JSON initialProps
 * string from the saved state, or else from the launching intent, turns the props into a Bundle
 * and starts the module in the root view with a newly built instance manager. A loading overlay
 * stays up until the manager's handler posts 0 (success) or 1 (failure, which shows the retry
 * panel). Lifecycle, back, key and activity-result events go to the same manager.
 * onSaveInstanceState stores the four strings so a recreated activity can rebuild the screen.
 */
package com.vallalia.react.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.LifecycleState;
import com.facebook.react.R;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.shell.MainReactPackage;
import com.vallalia.react.QReactPackage;
import com.vallalia.react.ReactInits;
import com.vallalia.react.common.app.QRCTBaseActivity;
import com.vallalia.react.utils.ArgumentsUtil;

/**
 * app容器，负责加载react页面
 */
public class ReactActivity extends QRCTBaseActivity implements DefaultHardwareBackBtnHandler {

    private RelativeLayout mNetLoading;
    private LinearLayout mNetError;
    private Button mBtRetry;

    private ReactRootView mReactRootView;
    private ReactInstanceManager mReactInstanceManager;
    private String hybridId ="";
    private String url ="";
    private String module ="";
    private String initialProps ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pub_react_activity_main);
        
        Bundle bundle = new Bundle() ; ;
        // A saved state takes priority over the intent. It means the activity was recreated, so
        // the stored props are parsed again and given an isRestoreFromCrash flag.
        if (savedInstanceState != null) {
            hybridId = savedInstanceState.getString("hybridId");
            url = savedInstanceState.getString("url");
            module = savedInstanceState.getString("module");
            initialProps = savedInstanceState.getString("initialProps");
            if (!TextUtils.isEmpty(initialProps )) {
                JSONObject jsonObject = JSONObject.parseObject(initialProps);
                jsonObject.put("isRestoreFromCrash", true);
                // initFlag is still 0 only when no ReactActivity has completed onCreate since the
                // process started or init reset it, so only that first restore also gets
                // ugcApplicationCrash.
                if(ReactInits.initFlag == 0){ 
                	jsonObject.put("ugcApplicationCrash", true);
                }
                initialProps = jsonObject.toJSONString();
            }

            Log.e("wt_react","ReactActivity>>"+"oncreate savedInstanceState is not null "
            		+"hybridId:"+hybridId+"url:"+url+"module:"+module+"initialProps:"+initialProps);
        } else {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                hybridId = extras.getString("hybridId");
                url = extras.getString("url");
                module = extras.getString("module");
                initialProps = extras.getString("initialProps");

                Log.e("wt_react","ReactActivity>>"+"oncreate getIntent().getExtras() "
                		+"hybridId:"+hybridId+"url:"+url+"module:"+module+"initialProps:"+initialProps);
            }
        }
        // An empty or missing module falls back to this default, so startReactApplication always
        // receives a name.
        if(TextUtils.isEmpty(module)){
        	module ="ugc_hybrid_write_review"; 
        }

        // Props that do not parse are logged and blanked, and the empty Bundle is kept. A bad
        // string therefore does not stop the screen, and onSaveInstanceState saves the empty value
        // instead of the bad one.
        if (!TextUtils.isEmpty(initialProps )) {
            try {
                JSONObject jsonObject = JSONObject.parseObject(initialProps);
                if (jsonObject != null) {
                    bundle = ArgumentsUtil.fromJsonToBundle(jsonObject);
                }
            } catch (Exception e) {
                Log.e("wt_react", "ReactActivity>>oncreate initialProps is not a JSON object", e);
                initialProps = "";
            }
        }

        Log.e("wt_react","ReactActivity>>"+"oncreate final "
        		+"hybridId:"+hybridId+"url:"+url+"module:"+module+"initialProps:"+initialProps);
        // The hybrid id and url are handed to the builder. The handler lets the manager report
        // load success or failure back to this screen, and ReactInits.debug decides developer
        // support.
        mReactInstanceManager = ReactInstanceManager.builder()
                .setApplication(getApplication())
                .setBundleAssetName("index.android.bundle")
                .setJSMainModuleName("index")
                .addPackage(new MainReactPackage())
                .addPackage(new QReactPackage())
                .setUseDeveloperSupport(ReactInits.debug)
                .setInitialLifecycleState(LifecycleState.RESUMED)
                .setQunarHybridId(hybridId)
                .setQunarUrl(url)
                .setInitReactHandler(handler)
                .build();
        
        // Views must be looked up before showNetLoading and startReactApplication use them. The
        // overlay is shown before the start so it covers the load.
        initView();
        initListener();
        showNetLoading(true, false);
        mReactRootView.startReactApplication(mReactInstanceManager, module, bundle);
        // Counted after each start, so later restores in this process no longer see 0.
        ReactInits.initFlag ++ ; 
    }

    /**
     * 初始化点击监听器
     */
    private void initListener() {

        mBtRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry hides the error panel, shows the loading overlay again and reloads the
                // JavaScript through the dev support manager. The handler then updates both panels
                // once more.
                showNetLoading(true, false);

                mReactInstanceManager.getDevSupportManager().reloadJSFromQunarServer();

            }
        });
    }

    /**
     * 获得所有控件
     */
    private void initView() {
        mNetLoading = (RelativeLayout) findViewById(R.id.pub_react_llLoading);
        mNetError = (LinearLayout) findViewById(R.id.pub_react_ll_network_failed);
        mBtRetry = (Button) findViewById(R.id.pub_react_btn_retry);

        mReactRootView = (ReactRootView) findViewById(R.id.react_root_view);
    }

    /**
     * 加载页和异常页显式设置,加载页和异常页也可以用原生来写
     * @param isLoading
     * @param isException
     */
    private void showNetLoading(boolean isLoading,boolean isException) {
        // Each flag controls its own panel, so (false, false) hides both and (false, true) leaves
        // only the error panel.
        if(isLoading) {
            mNetLoading.setVisibility(View.VISIBLE);
        } else {
            mNetLoading.setVisibility(View.GONE);
        }
        if(isException) {
            mNetError.setVisibility(View.VISIBLE);
        } else {
            mNetError.setVisibility(View.GONE);
        }
    }

    
    private Handler handler = new Handler() {  //加载react原生模块
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 0:  ///成功的消息
                    showNetLoading(false, false);
                    break;
                case 1:  //失败的消息    
                    showNetLoading(false, true);
                    break;
                // Message codes other than 0 and 1 leave the panels unchanged.
                default:
                    break;
            }
        }
        ;
    };

    /**
     * activity销毁前调用
     * @param outState
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	// initialProps is saved after onCreate has processed it, so it already carries any restore
    	// flags, or is empty if it failed to parse.
    	outState.putString("hybridId", hybridId);
    	outState.putString("url", url);
    	outState.putString("module", module);
    	outState.putString("initialProps", initialProps);
    	 
    	Log.e("wt_react","ReactActivity>>onSaveInstanceState "
         		+"hybridId:"+hybridId+"url:"+url+"module:"+module+"initialProps:"+initialProps);
        super.onSaveInstanceState(outState);
    }



    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key opens the React developer options dialog. Other keys get the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_MENU && mReactInstanceManager != null) {
            mReactInstanceManager.showDevOptionsDialog();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mReactInstanceManager != null) {
            // This activity is passed both as the current activity and as the back handler, so a
            // back press that JS does not use comes back through invokeDefaultOnBackPressed.
            mReactInstanceManager.onResume(this, this);
        }
    }

    @Override
    public void onBackPressed() {

        // Back goes to the manager first. The activity closes directly only when no manager
        // exists.
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // Calls super rather than onBackPressed; the override would send the press back to the
        // manager again.
        super.onBackPressed();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Results are forwarded to the manager as well as to the default handling.
        mReactInstanceManager.onActivityResult(requestCode,resultCode,data);
        Log.e("wt_react","ReactActivity>>"+"onActivityResult requestCode"+requestCode+"resultCode:"+resultCode);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the manager built in onCreate.
        mReactInstanceManager.onDestroy();
    }



    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        Log.i("UserInfoActivity", "onConfigurationChanged");
        // A landscape configuration is rewritten as portrait before it reaches super; o is the
        // same object as newConfig. A portrait configuration passes through unchanged.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            Log.i("UserInfoActivity", "横屏");
            Configuration o = newConfig;
            o.orientation = Configuration.ORIENTATION_PORTRAIT;
            newConfig.setTo(o);
        }
        else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            Log.i("UserInfoActivity", "竖屏");
        }
        super.onConfigurationChanged(newConfig);
    }

}
