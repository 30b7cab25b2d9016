/*
 * Groups the web views registered under one hybrid id with the plugin manager, bridge, resource
 * filters, state listeners and loading-screen settings they share. The constructor builds the
 * PluginManager before the Bridge and hands it over, so both use the same plugins. Web views are
 * added and removed here. Each removal checks this project's list and then every project held by
 * the ProjectManager singleton, to decide whether project plugins and then global plugins are torn
 * down. Filters and listeners sit in concurrent queues, while the web view list is a plain
 * ArrayList.
 */
package com.lantalio.hy;

import android.view.View;

import com.lantalio.hy.bridge.Bridge;
import com.lantalio.hy.bridge.IBridge;
import com.lantalio.hy.context.WebViewStateListener;
import com.lantalio.hy.filter.IFilter;
import com.lantalio.hy.hywebview.HyPRWebView;
import com.lantalio.hy.plugin.PluginManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * hybrid的一个工程包括多个HyWebView及相应的配置和插件
 */
public class Project {
    private String hybridId = null;
    /**
     * Plain ArrayList: adding the same view twice keeps both entries, and each remove call drops
     * only one of them.
     */
    private List<HyPRWebView> hyPRWebViewList = null;
    private IBridge bridge = null;
    private PluginManager pluginManager = null;
    /**
     * ConcurrentLinkedQueue lets callers iterate the queue returned by getFilters while others add
     * or remove, without ConcurrentModificationException.
     */
    private ConcurrentLinkedQueue<IFilter> filters = null;
    private ConcurrentLinkedQueue<WebViewStateListener> webViewStateListeners = null;
    /**
     * Both loading times stay 0 until setLoadingTime accepts a pair; 0 means no value was set.
     */
    private int loadingMinTime = 0;
    private int loadingMaxTime = 0;
    private View firstLoading;
    private boolean hideFirstBackButton = true;

    /**
     * 不要在工程内部直接构造Project 应该使用ProjectManager.getProject(hybridId)方法获取相应的Project
     * 
     * @see ProjectManager 通过这个接口获取相应hybridId的Project
     */
    public Project(String hyBridId) {
        hybridId = hyBridId;
        hyPRWebViewList = new ArrayList<HyPRWebView>();

        // The PluginManager must exist before the Bridge, because the bridge is built around this
        // same instance.
        pluginManager = new PluginManager();
        bridge = new Bridge(pluginManager);

        filters = new ConcurrentLinkedQueue<IFilter>();
        webViewStateListeners = new ConcurrentLinkedQueue<WebViewStateListener>();
    }

    /**
     * @return 此Project的hybridId
     */
    public String getHybridId() {
        return hybridId;
    }

    /**
     * @return 此Project的 PluginManager
     */
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /**
     * @return 此Project的 Bridge
     */
    public IBridge getBridge() {
        return bridge;
    }

    /**
     * 添加一个HyPRWebView到此工程中
     * 
     * @return 操作是否成功
     */
    public boolean addHyPRWebView(HyPRWebView hyPRWebView) {
        return hyPRWebViewList.add(hyPRWebView);
    }

    /**
     * 从此工程中移除一个HyPRWebView；工程内没有HyPRWebView时销毁工程插件，所有工程都没有时再销毁全局插件
     * 
     * @return 操作是否成功
     */
    public boolean removeHyPRWebView(HyPRWebView hyPRWebView) {
        // Project plugins are destroyed whenever the list is empty after this call, even if the
        // view was not in it (flag false), so removing from an already empty project still
        // triggers destruction.
        boolean flag = hyPRWebViewList.remove(hyPRWebView);
        if (hyPRWebViewList.size() == 0) {
            destroyProjectPlugins();
        }
        // Global plugins go only when every project known to the manager has no views. Example: A
        // has one view and B none; removing A's view destroys A's project plugins, the loop finds
        // no views anywhere, and the global plugins are destroyed too. With no projects in the
        // manager, the loop never runs and isDestroy stays true.
        Collection<Project> projects = ProjectManager.getInstance().getProjectCollection();
        boolean isDestroy = true;
        for (Project project : projects) {
            List<HyPRWebView> webviews = project.getHyPRWebViewList();
            if (webviews.size() > 0) {
                isDestroy = false;
                break;
            }
        }
        if (isDestroy) {
            destroyGlobalPlugins();
        }
        return flag;
    }

    /**
     * 判断传入的HyPRWebView是否在此工程中
     * 
     * @return 如果在，返回true
     */
    public boolean containsHyPRWebView(HyPRWebView hyPRWebView) {
        return hyPRWebViewList.contains(hyPRWebView);
    }

    /**
     * @return 获取此工程内所有HyPRWebView
     */
    public List<HyPRWebView> getHyPRWebViewList() {
        // Returns the live list, not a copy; removeHyPRWebView reads other projects' lists through
        // this getter.
        return hyPRWebViewList;
    }

    /**
     * 此工程加载插件
     */
    public void addPlugin(String pluginName) {
        pluginManager.addPlugin(pluginName);
    }

    /**
     * 此工程加载插件集合
     */
    public void addPlugins(List<String> plugins) {
        pluginManager.addPlugins(plugins);
    }

    private void destroyProjectPlugins() {
        pluginManager.projectPluginDestroy();
    }

    private void destroyGlobalPlugins() {
        pluginManager.globalPluginDestroy();
    }

    /**
     * 添加一个资源拦截过滤器到此Project
     */
    public void addFilter(IFilter filter) {
        filters.add(filter);
    }

    /**
     * 从此Project移除一个资源拦截过滤器
     */
    public void removeFilter(IFilter filter) {
        filters.remove(filter);
    }

    /**
     * 是否已经存在某个filter
     */
    public boolean containsFilter(IFilter filter) {
        return filters.contains(filter);
    }

    /**
     * 获取所有filters
     */
    public Queue<IFilter> getFilters() {
        return filters;
    }

    /**
     * 添加WebView的状态监听类
     */
    public void addWebViewStateListener(WebViewStateListener webViewStateListener) {
        webViewStateListeners.add(webViewStateListener);
    }

    /**
     * 移除WebView的状态监听类
     */
    public void removeWebViewStateListener(WebViewStateListener webViewStateListener) {
        webViewStateListeners.remove(webViewStateListener);
    }

    /**
     * 获取所有状态监听类
     */
    public Queue<WebViewStateListener> getWebViewStateListeners() {
        return webViewStateListeners;
    }

    /**
     * 将每个HyPRWebView第一次加载的loading传入
     */
    public void setFirstLoading(View fistLoading) {
        this.firstLoading = fistLoading;
    }

    /**
     * 将loading最低的展示时间
     *
     * @param min 界面最少sleep的时间，必须大于0
     * @param max 最长等待时间，小于min时无效（为0时除外）
     */
    public void setLoadingTime(int min, int max) {
        // Invalid pairs are ignored without any error and leave both fields unchanged. For
        // example, (500, 0) is accepted, while (500, 300) and (0, 800) are rejected.
        if (min > 0 && max >= 0 && (max == 0 || min <= max)) {
            // When min equals max, only the minimum is stored and the old maximum stays. For
            // example, (300, 800) followed by (500, 500) leaves min 500 and max 800. A max of 0
            // takes the else branch and clears any earlier maximum.
            if (max == min) {
                this.loadingMinTime = min;
            } else {
                this.loadingMinTime = min;
                this.loadingMaxTime = max;
            }
        }
    }

    public int getLoadingMinTime() {
        return this.loadingMinTime;
    }

    public int getLoadingMaxTime() {
        return this.loadingMaxTime;
    }


    /**
     * 将每个HyPRWebView第一次加载的loading传入
     *
     * @return 返回loading
     */
    public View getFirstShowLoading() {
        return firstLoading;
    }

    /**
     * 设置首次加载时是否隐藏后退按钮，默认为true
     */
    public void setFirstBackButton(boolean isHide) {
        this.hideFirstBackButton = isHide;
    }

    /**
     * setFirstBackButton 默认为true，如果是true的话，返回的就是true
     */
    public boolean getFirstBackButton() {
        // True means the back button is hidden on first load.
        return hideFirstBackButton;
    }
}
