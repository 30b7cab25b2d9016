/*
 * Reads the query parameters of a scheme Uri that opens the browser and decides where its "url"
 * parameter goes. parser stores the Uri, then checkUrl tests the host of the embedded url against
 * a list of allowed domains. A url outside the list is started as a browsable Intent. A url inside
 * the list looks up the hybrid project by its id and adds the plugin names from the "plugins"
 * parameter to it. The getters read other parameters from the same stored Uri, so they return an
 * empty string until parser has been called.
 */
package com.lantalio.atom.browser.project;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.hy.Project;
import com.lantalio.hy.ProjectManager;
import com.lantalio.hy.debug.DebugSettingHelper;
import com.lantalio.hy.util.LogTool;
import com.lantalio.hy.util.URLHelper;

import java.util.ArrayList;
import java.util.List;

public class ParseScheme {

    /**
     * Set once in the constructor; used to start intents and to show the debug toast.
     */
    private Activity act = null;

    // 当前的url
    private String url = "";

    // 当前的生效Uri
    private Uri uri = null;

    public ParseScheme(Activity act) {
        this.act = act;
    }

    /**
     * 解析Uri：非qunar域的url作为Intent启动，否则为对应项目添加plugins
     * @return 0表示交由hy项目处理，-1表示未处理
     */
    public int parser(Uri uri) {
        // Stays -1 when the url is empty or is sent out as an Intent, including when starting that
        // Intent fails.
        int ret = -1;
        this.uri = uri;
        url = getQueryParameter("url");
        // 1.url
        if(!TextUtils.isEmpty(url)) {
            if(!checkUrl(url)) {
                try {

                    // Adding the browsable category, clearing the component and selector, and
                    // removing the read/write URI grant flags limit the parsed intent to
                    // activities that accept browsable links, and it carries no URI permission
                    // grants.
                    Intent intent = Intent.parseUri(url, 0);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    intent.setFlags(intent.getFlags()
                            & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                    act.startActivity(intent);

                } catch (Exception e) {
                    // The exception is swallowed, for example a parse error or no matching
                    // activity, and parser still returns -1.
                    e.printStackTrace();
                }
            } else {
                // hybridId
                String hybridId = URLHelper.getHybridId(url);

                // The project is found by the hybrid id taken from the url, and the plugin names
                // are added to it.
                Project project = ProjectManager.getInstance().getProject(hybridId);

                // plugins
                project.addPlugins(getPlugins());

                // 0 tells the caller that the hybrid project handles this url.
                ret = 0;
            }

        }

        return ret;
    }

    /**
     * Returns true only when the host equals one of two listed domains or ends with a dot followed
     * by one of them, so a host that merely ends in the same letters, with no dot before them, is
     * rejected.
     */
    private boolean checkUrl(String url) {
        boolean ret = true;
        Uri uri = Uri.parse(url);
        String host = uri.getHost();

        // A null host, as from a url with no authority part, goes to the rejection branch.
        if(host == null || (!host.equals("vallalia.com") && !host.endsWith(".vallalia.com")
                && !host.equals("qunarzz.com") && !host.endsWith(".qunarzz.com"))) {

            try {
                // In a non-release build with debugging on and the domain check off, a toast is
                // shown and ret stays true, so a url outside the list is still handled as a hybrid
                // url.
                if(!GlobalEnv.getInstance().isRelease() && DebugSettingHelper.isDebugOpen() && !DebugSettingHelper.isQunarDomen()) {
                    Toast.makeText(act,"调试支持的非qunar域url:"+url,Toast.LENGTH_LONG).show();
                } else {
                    ret = false;
                }
            } catch (Exception e) {
                // If the debug helpers throw, the url is rejected.
                LogTool.e(ParseScheme.class.getName(),"debug工具qunar域支持异常,请依赖正确的hy分支",e);
                ret = false;
            }


        }
        return ret;
    }

    // navigation
    public String getNavigation() {
        return getQueryParameter("navigation");
    }

    public String getType() {
        return getQueryParameter("type");
    }

    public String getUrl() {

        return url;
    }

    // webviewName
    public String getWebViewName() {
        return getQueryParameter("name");
    }

    // plugins
    public List<String> getPlugins() {
        // For plugins=["a","b"] the result is the list a, b; a value that fails to parse leaves
        // the array null and gives an empty list.
        String plugins = getQueryParameter("plugins");
        JSONArray plugJA = str2JSONArray(plugins);
        return jsonArray2List(plugJA);
    }

    private String getQueryParameter(String key) {
        // With no stored Uri this returns "". Android's Uri.getQueryParameter returns the decoded
        // value, or null when the key is absent.
        return uri == null ? "" : uri.getQueryParameter(key);
    }

    /**
     * Returns null when the text fails to parse as JSON.
     */
    private JSONObject str2JSONObject(String action){
        JSONObject json = null;
        try {
            json = (JSONObject) JSONObject.parse(action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    // 字符串转Json数组
    private JSONArray str2JSONArray(String action) {
        JSONArray mJson = null;
        try{
            mJson = JSONArray.parseArray(action);
        }catch(Exception e) {
            e.printStackTrace();
        }
        return mJson;
    }

    private List<String> jsonArray2List(JSONArray ja) {
        List<String> list = new ArrayList<String>();
        if(ja != null) {
            int length = ja.size();
            for (int i = 0; i < length; i++) {
                // getString turns each element into a string, whatever its JSON type.
                String item = ja.getString(i);
                list.add(item);
            }
        }
        return list;
    }
}
