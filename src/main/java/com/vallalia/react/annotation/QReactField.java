/*
 * Marks a field with the name it takes on the React side. Runtime retention keeps that name
 * readable through reflection.
 */
package com.vallalia.react.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * AutoBridge 桥接中 React数据类型名称标记
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface QReactField {
    String name(); //Field 当前属性名称 
}
