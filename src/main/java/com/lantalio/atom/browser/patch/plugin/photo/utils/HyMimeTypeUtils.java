package com.lantalio.atom.browser.patch.plugin.photo.utils;

import com.lantalio.hy.util.QHepburnMimeTypeUtils;

/**
 * 根据url的扩展名得到资源的mime type，同 QHepburnMimeTypeUtils
 */
public class HyMimeTypeUtils extends QHepburnMimeTypeUtils {
}
