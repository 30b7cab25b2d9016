/*
 * Set of page hooks with no behaviour: the constructor keeps nothing, every method does nothing
 * and canGoBack always returns false.
 */
package com.lantalio.atom.browser.patch;

import android.content.Intent;
import android.view.View;

import com.lantalio.atom.browser.model.QWebInfo;
import com.lantalio.atom.browser.view.HyView;

/**
 * 通用补丁
 */
public class QWebPatch implements View.OnClickListener {

	public QWebPatch(HyView hyView, QWebInfo info) {
	}

	/***
	 * 打开url
	 */
	public void doOpenUrl() {

	};

	public void finish() {

	};

	/***
	 * 页面刷新
	 */
	public void refresh() {

	}

	public void onDestroy() {

	}

	public void onPause() {

	}

	public void onResume() {

	}

	/**
	 * Callers asking the patch get no history navigation.
	 */
	public boolean canGoBack() {
		return false;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onClick(final View v) {

	}
}
