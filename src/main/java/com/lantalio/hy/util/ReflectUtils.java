/*
 * Reflection helpers that load classes by name, build objects, call methods and read or write
 * fields. newInstance takes its own loader and throws its failures. Every other helper uses the
 * shared static classLoader and swallows failures, logging them and returning null or false.
 */
package com.lantalio.hy.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectUtils {
	private static final String TAG = ReflectUtils.class.getSimpleName(); 
	/**
	 * Must be assigned before any name-based helper runs; while it is null, loadClass throws
	 * inside the try blocks, so those helpers log and return null or false.
	 */
	public static ClassLoader classLoader;
	
	/**
	 * 采用反射生成对象
	 */
	public static Object newInstance(ClassLoader classLoader,final String clzName,Class<?>[] pareType,
			Object[] pareVaules) throws ClassNotFoundException,
			NoSuchMethodException, IllegalAccessException,
			InvocationTargetException, InstantiationException {
		Class<?> localClass = classLoader.loadClass(clzName);
		// getConstructor finds only public constructors whose parameter types match pareType
		// exactly.
		Constructor<?> localConstructor = localClass.getConstructor(pareType);
		return localConstructor.newInstance(pareVaules);
	}
	
	/**
	 * 调用静态方法
	 */
	public static Object invokeStaticMethod(final String clzName,final String mName,
			Class<?>[] pareTyple,Object[] pareVaules){
		return invokeMethod(clzName, mName,null,pareTyple, pareVaules);
	}
	
	/**
	 * 采用反射调用方法
	 */
	public static Object invokeMethod(final String clzName,final String mName,Object obj,
			Class<?>[] pareTyple,Object[] pareVaules){
		Object o = null;
		try {
			Class<?> objClz = classLoader.loadClass(clzName);
			// getMethod finds public methods, inherited ones included, and a null obj works only
			// for static methods. A null result can mean failure, a method that returned null, or
			// a void method.
			Method method = objClz.getMethod(mName, pareTyple);
			o = method.invoke(obj, pareVaules);
		} catch (Exception e) {
			log("invoke method eror..."+e);
			o = null;
		}
		return o;
	}
	
	/**
	 * 不带参数 只适用于静态方法
	 */
	public static Object getStaticField(String clzName,final String filedName){
		return getField(clzName, null, filedName);
	}
	
	/**
	 * 采用反射获取字段
	 */
	public static Object getField(String clzName,Object obj,final String filedName)
			{
		Object o = null;
		try {
			Class<?> objClz = classLoader.loadClass(clzName);
			// getDeclaredField sees only fields declared on this class, not inherited ones, and
			// setAccessible lets private fields be read.
			Field field = objClz.getDeclaredField(filedName);
			field.setAccessible(true);
			o = field.get(obj);
		} catch (Exception e) {
			log("getFieldOjbect failure...."+e);
			o = null;
		}
		return o;
	}
	
	/**
	 * 采用反射为字段设置值
	 */
	public static boolean setField(String clzName,String filedName,Object obj,Object filedVaule) {
		boolean flag = false;
		try{
			Class<?> objClz = classLoader.loadClass(clzName);
			flag = setField(objClz, filedName, obj, filedVaule);
		}catch(Exception e){
			log("set field object failure..."+e);
			flag = false;
		}
		return flag;
	}
	
	public static boolean setField(Class<?> objClz,String filedName,Object obj,Object filedVaule){
		boolean flag = false;
		try {
			Field field = objClz.getDeclaredField(filedName);
			field.setAccessible(true);
			field.set(obj, filedVaule);
			flag = true;
		} catch (Exception e) {
			log("set field object failure..."+e);
			flag = false;
		}
		return flag;
	}
	
	/**
	 * 设置静态字段的值
	 */
	public static boolean setStaticField(String clzName,String filedName,Object filedVaule){
		return setField(clzName, filedName, null, filedVaule);
	}
	
	public static void log(String msg){
		LogTool.e(TAG, msg);
	}
}
