/*
 * Callbacks around showing and hiding, in before and after pairs, plus activity results.
 */
package com.lantalio.hy.context;

import android.content.Intent;

public interface HyStatusListener {

    void onBeforeShow();

    void onShow();

    void onBeforeHide();

    void onHide();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
