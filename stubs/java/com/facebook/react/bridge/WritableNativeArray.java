// Stand-in for React Native's com.facebook.react.bridge.WritableNativeArray: backed by a Java list
// (there is no native side).
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

public class WritableNativeArray implements WritableArray {

    private final List<Object> mValues = new ArrayList<>();

    @Override
    public int size() {
        return mValues.size();
    }

    @Override
    public boolean getBoolean(int index) {
        return Values.as(mValues.get(index), Boolean.class, index);
    }

    @Override
    public double getDouble(int index) {
        return Values.as(mValues.get(index), Number.class, index).doubleValue();
    }

    @Override
    public String getString(int index) {
        Object value = mValues.get(index);
        return value == null ? null : Values.as(value, String.class, index);
    }

    @Override
    public ReadableArray getArray(int index) {
        Object value = mValues.get(index);
        return value == null ? null : Values.as(value, ReadableArray.class, index);
    }

    @Override
    public ReadableMap getMap(int index) {
        Object value = mValues.get(index);
        return value == null ? null : Values.as(value, ReadableMap.class, index);
    }

    @Override
    public ReadableType getType(int index) {
        return Values.typeOf(mValues.get(index));
    }

    @Override
    public void pushString(String value) {
        mValues.add(value);
    }

    @Override
    public void pushMap(WritableMap map) {
        mValues.add(map);
    }

    @Override
    public String toString() {
        return mValues.toString();
    }
}
