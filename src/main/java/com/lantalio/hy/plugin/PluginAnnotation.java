/*
 * Kept at runtime on methods, so the name string can be read by reflection while the app runs.
 */
package com.lantalio.hy.plugin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注插件处理的handlerName，多个名字用"|"分隔
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PluginAnnotation {
    String name();
}
