package com.lantalio.atom.browser.view.title;

/**
 * A title registered in CustomTitleManager. Implementors need a public no-arg constructor and
 * public static boolean match(JSONObject), which ParseTitleView finds by reflection.
 */
public interface ICustomTitleView extends ITitleView {

}
