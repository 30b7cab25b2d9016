/*
 * An eagerly created singleton holds a map from hybrid id to Project and a map of pending
 * JSResponse callbacks keyed by id. It also keeps app-wide settings: a user-agent suffix, the
 * resource-interception flag and an IRealWebView. Projects are created lazily on first lookup, and
 * a null or empty id maps to DEFAULT_HYBRID_ID. Environment values come from GlobalEnv and
 * QApplication. Plugin and cookie setup are forwarded to static methods of PluginManager and
 * HyWebSynCookieUtil. Both maps are plain HashMaps with no locking.
 */
package com.lantalio.hy;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginManager;
import com.lantalio.hy.util.HyWebSynCookieUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 单例，用于管理一个app所有的Project<br/>
 * 每个Project代表不同的工程
 */
public class ProjectManager {
    public static final String DEFAULT_HYBRID_ID = "HybridId";
    private static final ProjectManager projectManager = new ProjectManager();

    private Map<String, Project> projectMap = null;
    /**
     * A response is delivered at most once, because both result setters remove it before calling
     * it.
     */
    private Map<String, JSResponse> jsResponseMap = null;
    private boolean isResourceIntercept = false;

    private String userAgent = "";
    private IRealWebView iRealWebView = null;

    private ProjectManager() {
        projectMap = new HashMap<String, Project>();
        jsResponseMap = new HashMap<String, JSResponse>();
    }

    public static ProjectManager getInstance() {
        return projectManager;
    }

    /**
     * 根据hybridId 获取一个Project
     * 
     * @param hybrid 如果Project不存在，那么默认会创建给一个
     */
    public Project getProject(String hybrid) {
        Project project = null;
        // Null and empty ids share one default project.
        hybrid = TextUtils.isEmpty(hybrid) ? DEFAULT_HYBRID_ID : hybrid;
        // Repeated calls with the same id return the same instance; a missing id creates a project
        // and registers it.
        if (projectMap.containsKey(hybrid)) {
            project = projectMap.get(hybrid);
        } else {
            project = new Project(hybrid);
            projectMap.put(hybrid, project);
        }
        return project;
    }

    /**
     * 获得所有Project
     */
    public Collection<Project> getProjectCollection() {
        // values() is a live view backed by the map, so projects created later show up in it;
        // Project.removeHyPRWebView iterates it.
        return projectMap.values();
    }

    /**
     * 获取上下文
     */
    public Context getContext() {
        return QApplication.getContext();
    }

    /**
     * 是否正式环境
     */
    public boolean isRelease() {
        return GlobalEnv.getInstance().isRelease();
    }

    /**
     * 获取scheme
     */
    public String getScheme() {
        return GlobalEnv.getInstance().getScheme();
    }

    /**
     * 获取UserAgent
     */
    public String getUserAgent() {
        // Built as a leading space, then scheme, slash and vid, with the custom suffix appended
        // with no separator. For example, scheme "s", vid "v" and suffix "_x" give " s/v_x".
        String agent = " " + GlobalEnv.getInstance().getScheme() + "/"
                + GlobalEnv.getInstance().getVid();
        if (!TextUtils.isEmpty(userAgent)) {
            agent += userAgent;
        }
        return agent;
    }

    /**
     * 添加自定义的UserAgent
     */
    public void appendUserAgent(String userAgent) {
        // Each call replaces the previous suffix instead of adding to it; an empty or null value
        // drops it from getUserAgent.
        this.userAgent = userAgent;
    }

    /**
     * 全局插件加载
     * 
     * @param plugins 插件列表
     */
    public void addGlobalPlugins(List<String> plugins) {
        PluginManager.addGlobalPlugins(plugins);
    }

    /**
     * 设置一个JSResponse
     */
    public void setJsResponse(String id, JSResponse jsResponse) {
        // Reusing an id overwrites the pending response, and the earlier one never gets a result.
        jsResponseMap.put(id, jsResponse);
    }

    /**
     * 设置成功
     */
    public void setJsResponseResultSucess(String id, JSONObject o) {
        // An unknown or already answered id is a no-op.
        JSResponse jsResponse = jsResponseMap.remove(id);
        if (jsResponse != null) {
            jsResponse.success(o);
        }
    }

    /**
     * 设置失败
     */
    public void setJsResponseResultError(String id, int code, String error, JSONObject o) {
        JSResponse jsResponse = jsResponseMap.remove(id);
        if (jsResponse != null) {
            jsResponse.error(code, error, o);
        }
    }

    /**
     * 自定义同步Cookie的实现
     */
    public void setSyncCookieCallback(HyWebSynCookieUtil.ISyncCookie callback) {
        HyWebSynCookieUtil.setSyncCookieCallback(callback);
    }

    /**
     * 是否需要资源拦截，默认为false
     */
    public void setNeedResourceIntercept(boolean isResourceIntercept) {
        // Only stored here; other code reads it through isResourceIntercept.
        this.isResourceIntercept = isResourceIntercept;
    }

    public boolean isResourceIntercept() {
        return isResourceIntercept;
    }

    /**
     * 设置RealWebView
     */
    public void setIRealWebView(IRealWebView realWebView) {
        this.iRealWebView = realWebView;
    }

    public IRealWebView getIRealWebView() {
        return iRealWebView;
    }
}
