/*
 * An empty subclass: all its behaviour comes from HyWebBaseActivity, unchanged.
 */
package com.lantalio.atom.browser.activity;

import com.lantalio.atom.browser.HyWebBaseActivity;

public class HyWebActivity01 extends HyWebBaseActivity {

}
