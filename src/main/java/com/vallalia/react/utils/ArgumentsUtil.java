/*
 * Converts between fastjson objects and React Native bridge values in two directions: JSON to an
 * Android Bundle for initial props, and a JS ReadableMap to a JSONObject. Both directions walk the
 * structure recursively by value type. fromMapToJson and fromArrayToJson call each other for
 * nested maps and arrays, and both pass numbers through number() so whole values come back as
 * Integer or Long.
 */
package com.vallalia.react.utils;

import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;

import java.util.ArrayList;
import java.util.Map;

/**
 * JSON 与 React 参数之间的转换
 */
public class ArgumentsUtil {

    /**
     * initialProps 的 JSON 转成 Bundle：嵌套对象为 Bundle，数组为 ArrayList
     */
    public static Bundle fromJsonToBundle(JSONObject jsonObject) {
        Bundle bundle = new Bundle();
        // A null input yields an empty Bundle rather than null.
        if (jsonObject == null) {
            return bundle;
        }
        for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value == null) {
                // A null value is stored as a null string, so the key is still present in the
                // Bundle.
                bundle.putString(key, null);
            } else if (value instanceof JSONObject) {
                bundle.putBundle(key, fromJsonToBundle((JSONObject) value));
            } else if (value instanceof JSONArray) {
                // Arrays become a shallow ArrayList copy. Nested JSONObjects inside them stay as
                // they are and are not turned into Bundles.
                bundle.putSerializable(key, new ArrayList<Object>((JSONArray) value));
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Number) {
                bundle.putDouble(key, ((Number) value).doubleValue());
            } else {
                // Anything else, including String, is stored by its toString().
                bundle.putString(key, value.toString());
            }
        }
        return bundle;
    }

    /**
     * JS 传来的 map 转成 JSON，map 为 null 时返回 null
     */
    public static JSONObject fromMapToJson(ReadableMap readableMap) {
        if (readableMap == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        ReadableMapKeySetIterator it = readableMap.keySetIterator();
        while (it.hasNextKey()) {
            String key = it.nextKey();
            switch (readableMap.getType(key)) {
                case Null:
                    json.put(key, null);
                    break;
                case Boolean:
                    json.put(key, readableMap.getBoolean(key));
                    break;
                case Number:
                    json.put(key, number(readableMap.getDouble(key)));
                    break;
                case String:
                    json.put(key, readableMap.getString(key));
                    break;
                case Map:
                    json.put(key, fromMapToJson(readableMap.getMap(key)));
                    break;
                case Array:
                    json.put(key, fromArrayToJson(readableMap.getArray(key)));
                    break;
            }
        }
        return json;
    }

    private static JSONArray fromArrayToJson(ReadableArray readableArray) {
        JSONArray json = new JSONArray();
        for (int i = 0; i < readableArray.size(); i++) {
            switch (readableArray.getType(i)) {
                case Null:
                    json.add(null);
                    break;
                case Boolean:
                    json.add(readableArray.getBoolean(i));
                    break;
                case Number:
                    json.add(number(readableArray.getDouble(i)));
                    break;
                case String:
                    json.add(readableArray.getString(i));
                    break;
                case Map:
                    json.add(fromMapToJson(readableArray.getMap(i)));
                    break;
                case Array:
                    json.add(fromArrayToJson(readableArray.getArray(i)));
                    break;
            }
        }
        return json;
    }

    /** JS 只有 double，整数值还原为整数 */
    private static Object number(double value) {
        // Worked examples: 3.0 equals rint(3.0) and fits, so it returns Integer 3. 5e9 is whole
        // but (int) changes it, so it returns Long 5000000000. 2.5 and NaN fail the rint test and
        // stay Double. Infinity passes the rint test but fails the magnitude check, so it also
        // stays Double.
        if (value == Math.rint(value) && Math.abs(value) < Long.MAX_VALUE) {
            long l = (long) value;
            return l == (int) l ? (Object) (int) l : (Object) l;
        }
        return value;
    }
}
