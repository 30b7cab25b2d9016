/*
 * Uses reflection to find methods marked with PluginAnnotation and maps each handler name to a
 * HandlerNameInfo. Each HandlerNameInfo records the class, method name, authority and every name
 * listed in that annotation. PluginManager merges these maps into its global or project lookup
 * tables.
 */
package com.lantalio.hy.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PluginInfoUtil {
    /**
     * 解析插件信息
     * @param className 类名
     * @param pluginAuthority 插件权限
     * @return
     * @throws Exception
     */
    public static Map<String, HandlerNameInfo> parseMethodAnnotation(String className, PluginAuthorityEnum pluginAuthority) throws Exception {
        Map<String, HandlerNameInfo> handlerNames = new HashMap<String, HandlerNameInfo>();
        Class<?> clazz = Class.forName(className);
        // getDeclaredMethods returns only methods declared in this class itself, so annotated
        // methods inherited from a superclass are not registered.
        Method[] methods = clazz.getDeclaredMethods();
        for(Method method : methods) {
            boolean hasAnnotation = method.isAnnotationPresent(PluginAnnotation.class);
            if (hasAnnotation) {
                PluginAnnotation annotation = method.getAnnotation(PluginAnnotation.class);

                HandlerNameInfo handlerNameInfo = new HandlerNameInfo();
                handlerNameInfo.setClassName(className);
                handlerNameInfo.setFunction(method.getName());
                handlerNameInfo.setAuthority(pluginAuthority);

                // One annotation may list several names separated by '|'. For example "a.b | a.c"
                // yields the trimmed keys "a.b" and "a.c", both pointing to the same
                // HandlerNameInfo object.
                String names[] = annotation.name().split("\\|");
                List<String> handlerNameList = new ArrayList<String>();
                for(int i = 0; i < names.length; ++i) {
                    String handlerName = names[i].trim();

                    // A name repeated in another method overwrites the earlier entry in this map.
                    handlerNames.put(handlerName, handlerNameInfo);

                    handlerNameList.add(handlerName);
                }

                handlerNameInfo.setHandlerNames(handlerNameList);
            }
        }
        return handlerNames;
    }

    public static Map<String, HandlerNameInfo> parseMethodAnnotation(List<String> classNames, PluginAuthorityEnum pluginAuthority) throws Exception {
        Map<String, HandlerNameInfo> handlerNames = new HashMap<String, HandlerNameInfo>();

        for (String className : classNames) {
            Map<String, HandlerNameInfo> handlerName = parseMethodAnnotation(className, pluginAuthority);
            // On a shared handler name a later class replaces an earlier one, and a class that
            // cannot be loaded throws and aborts the whole list.
            handlerNames.putAll(handlerName);
        }

        return handlerNames;
    }

}
