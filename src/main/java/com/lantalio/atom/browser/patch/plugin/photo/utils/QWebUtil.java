package com.lantalio.atom.browser.patch.plugin.photo.utils;

/**
 * 图片文件工具，同 com.vallalia.react.utils.QWebUtil
 */
public class QWebUtil extends com.vallalia.react.utils.QWebUtil {
}
