/*
 * Holds only a tag constant equal to the class's simple name.
 */
package com.lantalio.atom.browser.model;

public class QWebInfo {

	public final static String TAG = QWebInfo.class.getSimpleName();

}
