/*
 * Routes messages from H5 pages to plugin objects. Handler names are registered by class into
 * either a static global table shared by every manager or this instance's project table.
 * receiveMessge resolves a name, builds the plugin on first use on the Handler's thread, and
 * forwards the call with a JSResponse. Each instance is cached under all names of its annotation
 * until a destroy method calls onDestory and clears the cache. Project entries take precedence
 * over global ones for both lookup and cached instances.
 */
package com.lantalio.hy.plugin;

import android.os.Handler;
import android.text.TextUtils;

import com.lantalio.hy.util.LogTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PluginManager {
    /**
     * Static, so global plugin objects are shared by all managers and outlive any single one.
     */
    private static Map<String, HyPlugin> pluginInstanceGlobal = Collections.synchronizedMap(new HashMap<String, HyPlugin>()); // global
    private Map<String, HyPlugin> pluginInstanceProject = Collections.synchronizedMap(new HashMap<String, HyPlugin>()); // project
    /**
     * new Handler() binds to the Looper of the thread running the constructor, so the manager must
     * be built on a thread with a Looper; plugins are created and called on that thread.
     */
    private Handler handler = null;

    private static Map<String, HandlerNameInfo> globalhandlerNameInfos = Collections.synchronizedMap(new HashMap<String, HandlerNameInfo>());
    private Map<String, HandlerNameInfo> projecthandlerNameInfos = null;

    public PluginManager() {
        handler = new Handler();
        projecthandlerNameInfos = Collections.synchronizedMap(new HashMap<String, HandlerNameInfo>());
    }


    /**
     * Names registered in both tables appear twice in the result.
     */
    public List<String> getHanderNameInfo() {
        List<String> list = new ArrayList<String>();
        list.addAll(globalhandlerNameInfos.keySet());
        list.addAll(projecthandlerNameInfos.keySet());
        return list;

    }


    /**
     * 添加全局组件
     * @param className
     */
    public static void addGlobalPlugin(String className) {
        // Errors are printed and swallowed, so a class that fails to parse leaves the table
        // unchanged and the caller is not told.
        try {
            Map<String, HandlerNameInfo> handlerNameInfos = PluginInfoUtil.parseMethodAnnotation(className, PluginAuthorityEnum.GLOBAL);
            globalhandlerNameInfos.putAll(handlerNameInfos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void addGlobalPlugins(List<String> classNames) {
        try {
            // The whole list is parsed before anything is stored, so one failing class name means
            // none of the classes in this call are registered.
            Map<String, HandlerNameInfo> handlerNameInfos = PluginInfoUtil.parseMethodAnnotation(classNames, PluginAuthorityEnum.GLOBAL);
            globalhandlerNameInfos.putAll(handlerNameInfos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加业务组件
     * @param className
     */
    public void addPlugin(String className) {
        try {
            Map<String, HandlerNameInfo> handlerNameInfos = PluginInfoUtil.parseMethodAnnotation(className, PluginAuthorityEnum.PROJECT);
            projecthandlerNameInfos.putAll(handlerNameInfos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addPlugins(List<String> classNames) {
        try {
            Map<String, HandlerNameInfo> handlerNameInfos = PluginInfoUtil.parseMethodAnnotation(classNames, PluginAuthorityEnum.PROJECT);
            projecthandlerNameInfos.putAll(handlerNameInfos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 移除业务组件
     * @param className
     */
    public void removePlugin(String className) {
        // Re-parses the class to learn its handler names and removes those keys. A global entry
        // with the same name then answers lookups, and already cached project instances stay until
        // projectPluginDestroy.
        try {
            Map<String, HandlerNameInfo> handlerNameInfos = PluginInfoUtil.parseMethodAnnotation(className, PluginAuthorityEnum.PROJECT);
            for (Map.Entry<String, HandlerNameInfo> entry : handlerNameInfos.entrySet()) {
                projecthandlerNameInfos.remove(entry.getKey());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 接收H5传过来的消息，找到对应的插件并转发
     * @param contextParam
     */
    public void receiveMessge(final ContextParam contextParam) {
        final String handlerName = contextParam.handlerName;
        // A null or empty handler name is ignored, and the page gets no reply.
        if(!TextUtils.isEmpty(handlerName)) {
            HandlerNameInfo handlerNameInfo = projecthandlerNameInfos.get(handlerName);
            if (handlerNameInfo == null) {
                handlerNameInfo = globalhandlerNameInfos.get(handlerName);
            }
            if(handlerNameInfo != null) {
                final HandlerNameInfo finalHandlerNameInfo = handlerNameInfo;
                // Instance creation and the plugin call run later on the Handler's thread. The
                // resolved HandlerNameInfo is captured first, so registration changes made in the
                // meantime do not affect this call.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cached instances are also looked up project first, then global.
                        HyPlugin plugin = pluginInstanceProject.get(handlerName);
                        if (plugin == null) {
                            plugin = pluginInstanceGlobal.get(handlerName);
                        }
                        // On first use one instance is built, onCreate runs, and the object is
                        // cached under every name of the same annotation in the table matching its
                        // authority. For example, a method annotated "x.a|x.b" and first called as
                        // x.b reuses the same object for later x.a calls.
                        if (plugin == null) {
                            String pluginClassName = finalHandlerNameInfo.getClassName();
                            PluginAuthorityEnum pluginAuthorityEnum = finalHandlerNameInfo.getAuthority();
                            List<String> handlerNames = finalHandlerNameInfo.getHandlerNames();
                            try {
                                Class pluginClass = Class.forName(pluginClassName);
                                // newInstance needs an accessible no-argument constructor. A
                                // failure here, in forName or in onCreate is answered with code
                                // -1, and this message is not delivered.
                                plugin = (HyPlugin) pluginClass.newInstance();
                                plugin.onCreate();
                                if (pluginAuthorityEnum == PluginAuthorityEnum.GLOBAL) {
                                    if (handlerNames != null) {
                                        for (String name : handlerNames) {
                                            synchronized (pluginInstanceGlobal) {
                                                pluginInstanceGlobal.put(name, plugin);
                                            }
                                        }
                                    }
                                } else if (pluginAuthorityEnum == PluginAuthorityEnum.PROJECT) {
                                    if (handlerNames != null) {
                                        for (String name: handlerNames) {
                                            synchronized (pluginInstanceGlobal) {
                                                pluginInstanceProject.put(name, plugin);
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                contextParam.bridge.response(contextParam.id, false, -1, "api: " + handlerName
                                        + " init failed!", null, contextParam.hyView);
                                return;
                            }
                        }

                        // If creation failed, the page was answered above and plugin is never null here.
                        final HyPlugin finalPlugin = plugin;
                        // The plugin replies through this object, which carries the page's call
                        // id.
                        final JSResponse jsResponse = new JSResponse(contextParam);

                        finalPlugin.receiveJsMsg(jsResponse, handlerName);
                    }
                });
            } else { //回调给H5，提示此API未定义
                // Unknown names get an immediate failure reply with code -1 on the caller's
                // thread.
                contextParam.bridge.response(contextParam.id, false, -1, "api: " + handlerName
                        + " not exist!", null, contextParam.hyView);
            }
        }
    }


    /**
     * hy view destroy时销毁HyPlugin对象
     */
    public void projectPluginDestroy() {
        LogTool.i("TEST", "------开始销毁project插件------");
        // One object may be cached under several names, so class names already handled are skipped
        // and onDestory runs once per distinct class name.
        List<String> list = new ArrayList<String>();
        for( HyPlugin hyPlugin: pluginInstanceProject.values()) {
            if(hyPlugin != null) {
                String className = hyPlugin.getClass().getName();
                if(!list.contains(className)) {
                    LogTool.i("TEST", "plugin=" + hyPlugin.toString());
                    list.add(className);
                    hyPlugin.onDestory();
                }
            }
        }
        list.clear();
        // Clearing drops all cached project objects, so the next message for any name creates a
        // fresh instance.
        pluginInstanceProject.clear();
        LogTool.i("TEST", "------结束销毁project插件------");
    }

    public void globalPluginDestroy() {
        LogTool.i("TEST", "------开始销毁global插件------");
        List<String> list = new ArrayList<String>();
        // Iterating over a synchronizedMap view requires holding the map's own lock, which this
        // block takes.
        synchronized (pluginInstanceGlobal) {
            for( HyPlugin hyPlugin: pluginInstanceGlobal.values()) {
                String className = hyPlugin.getClass().getName();
                if (!list.contains(className) && hyPlugin != null) {
                    LogTool.i("TEST", "plugin=" + hyPlugin.toString());
                    list.add(className);
                    hyPlugin.onDestory();
                }
            }
        }
        list.clear();
        pluginInstanceGlobal.clear();
        LogTool.i("TEST", "------结束销毁global插件------");
    }
}
