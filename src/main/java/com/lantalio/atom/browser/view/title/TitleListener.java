package com.lantalio.atom.browser.view.title;

import com.alibaba.fastjson.JSONObject;

/**
 * A title bar reports its clicks to the page through this listener.
 */
public interface TitleListener {

    /**
     * Called with whatever JSON the title bar passes for this click.
     */
    void onClick(JSONObject param);

}
