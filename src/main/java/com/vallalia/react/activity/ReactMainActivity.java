/*
 * Serves as a link entry point. It reads hybridId, url, module and initialProps from the query of
 * a launching URI whose scheme and host match the constants, passes them as extras to
 * ReactActivity and closes itself. Every other path, including a recreated instance, finishes
 * without opening anything.
 */
package com.vallalia.react.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

public class ReactMainActivity extends Activity {
	
	private static final String SCHEME = "qunarhyaphonehotelugcsleep" ;    //协议
    private static final String HOST = "react" ;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A saved state means this activity was recreated, so it closes instead of launching the
        // screen again.
        if (savedInstanceState != null) {
            finish();
        } else {
            Intent intent = getIntent();
            Uri uri = intent.getData();

            if (uri == null) {
                finish();
            } else {
                String scheme = uri.getScheme();
                String host = uri.getHost();

                if (TextUtils.isEmpty(scheme) || TextUtils.isEmpty(host)) {
                	finish();
                } else if (scheme.equals(SCHEME) && host.equals(HOST)) {

                	String hybridId = uri.getQueryParameter("hybridId");  
                	String url = uri.getQueryParameter("url");  
                	String module = uri.getQueryParameter("module");  
                	String initialProps = uri.getQueryParameter("initialProps");
                	
                    // A module plus at least one of hybridId or url is required. For example, a
                    // URI carrying only module=x finishes without launching.
                    if((TextUtils.isEmpty(hybridId) && TextUtils.isEmpty(url))
                    		|| TextUtils.isEmpty(module)  ){
                    	finish();
                    }else{
                    	Intent reactIntent = new Intent(this,ReactActivity.class);  //携带参数传递跳转
                    	Bundle bundle = new Bundle() ;
                    	bundle.putString("hybridId", hybridId);
                    	bundle.putString("url", url);
                    	bundle.putString("module", module);
                    	// initialProps stays a raw JSON string here; ReactActivity parses it.
                    	bundle.putString("initialProps", initialProps) ;  //jsonStr
                    	reactIntent.putExtras(bundle);  //附带参数跳转
                        startActivity(reactIntent);
                        finish();
                    }

                } else {
                	finish();  
                }
            }
        }
    }
}
