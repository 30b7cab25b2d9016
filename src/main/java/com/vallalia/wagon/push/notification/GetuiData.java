/*
 * A lazily created singleton holds one pending push message under the key "info" in the "Getui"
 * preferences. The store is opened with ProjectManager's context, so that context must exist
 * before the first getInstance.
 */
package com.vallalia.wagon.push.notification;

import com.lantalio.hy.ProjectManager;
import com.lantalio.hy.util.SPUtil;

public class GetuiData {
	private static final String PREFERENCES_NAME = "Getui";
	private static final String INFO = "info";
	private static GetuiData getuiData = null;
	private SPUtil spUtil = null;
	
	private GetuiData(){
		init();
	}
	
	private void init(){
		spUtil = new SPUtil(ProjectManager.getInstance().getContext(), PREFERENCES_NAME);
	}

	public static synchronized GetuiData getInstance() {
		if (getuiData == null) {
			getuiData = new GetuiData();
		}
		return getuiData;
	}

	public void setGetuiInfo(String info) {
		spUtil.putString(INFO, info);
	}

	public String getGetuiInfo() {
		// Returns an empty string when nothing is stored, which callers treat as having no
		// message.
		return spUtil.getString(INFO, "");
	}
	
	public void delGetuiInfo(){
		spUtil.clear();
	}
}
