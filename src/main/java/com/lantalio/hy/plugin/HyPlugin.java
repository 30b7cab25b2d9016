/*
 * Plugin lifecycle: onCreate, then messages per handler name, then onDestory.
 */
package com.lantalio.hy.plugin;

/**
 * H5可调用的插件；实现类需有public无参构造，由PluginManager反射创建
 */
public interface HyPlugin {

    void onCreate();

    void receiveJsMsg(JSResponse response, String handlerName);

    void onDestory();
}
