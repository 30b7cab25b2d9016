package com.lantalio.atom.browser.model;

/**
 * One page of a HyWebActivity: the open params (JSON string), its url, project id and name.
 */
public class PageInfo {

	/**
	 * Every field starts null; nothing in this class fills or checks it.
	 */
	public String params;

	public String url;

	public String hybridId;

	public String name;

}
