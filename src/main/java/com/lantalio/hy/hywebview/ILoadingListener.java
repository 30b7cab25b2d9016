/*
 * Declares two callbacks, closeLoadingView and onEnd, without any behaviour.
 */
package com.lantalio.hy.hywebview;

public interface ILoadingListener {
    void closeLoadingView();

    void onEnd();
}
