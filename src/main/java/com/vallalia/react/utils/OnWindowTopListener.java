/*
 * Declares a two-method callback, attachWindowTop and detachWindowTop, with no arguments or
 * results.
 */
package com.vallalia.react.utils;

public interface OnWindowTopListener {
    void attachWindowTop();
    void detachWindowTop();
}
