// Part of the React Native stand-in: how the map-backed maps and arrays type their values.
package com.facebook.react.bridge;

final class Values {
    private Values() {
    }

    static ReadableType typeOf(Object value) {
        if (value == null) {
            return ReadableType.Null;
        } else if (value instanceof Boolean) {
            return ReadableType.Boolean;
        } else if (value instanceof Number) {
            return ReadableType.Number;
        } else if (value instanceof String) {
            return ReadableType.String;
        } else if (value instanceof ReadableMap) {
            return ReadableType.Map;
        } else if (value instanceof ReadableArray) {
            return ReadableType.Array;
        }
        throw new IllegalArgumentException("Unsupported value type " + value.getClass());
    }

    static <T> T as(Object value, Class<T> type, Object where) {
        if (!type.isInstance(value)) {
            throw new UnexpectedNativeTypeException("Value at " + where + " is " + typeOf(value) + ", not " + type.getSimpleName());
        }
        return type.cast(value);
    }

    static class UnexpectedNativeTypeException extends RuntimeException {
        UnexpectedNativeTypeException(String msg) {
            super(msg);
        }
    }
}
