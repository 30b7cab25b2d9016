/*
 * Starts an AppDownLoad for each JS request carrying "appUrl" and "appMd5", and keeps every
 * started download so onDestory can unregister their listeners.
 */
package com.lantalio.atom.browser.patch.plugin.download;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.util.QunarAPIErrorMessage;

import java.util.ArrayList;
import java.util.List;

public class AppDownloadPlugin implements HyPlugin {
	private List<AppDownLoad> list = new ArrayList<AppDownLoad>() ;
	@Override
	public void onCreate() {
	}

	@Override
	public void onDestory() {
		for(AppDownLoad appDownLoad : list)
		{
			if(appDownLoad != null)
			{
				appDownLoad.unregister() ;
			}
		}
	}

	@Override
	public void receiveJsMsg(JSResponse ctx, String bussinessname) {
		if (ctx != null) {
			ContextParam contextParam = ctx.getContextParam();
			if (contextParam != null) {
				JSONObject message = contextParam.data;
				String url = message.getString("appUrl");
				String md5 = message.getString("appMd5");
				// Both parameters must be non-empty; otherwise a parameter error is returned and
				// nothing starts.
				if(TextUtils.isEmpty(url) || TextUtils.isEmpty(md5))
				{
					ctx.error(QunarAPIErrorMessage.PARAMETER_ERROR_CODE, "参数错误", null);
				}
				else
				{
					AppDownLoad appDownLoad = new AppDownLoad(url, md5, ctx.getContextParam().hyView) ;
					list.add(appDownLoad) ;
					// register comes before startDownload so the listeners are in place before the
					// download is enqueued; success is answered at once, and later state arrives
					// only as app.downloadStatus events.
					appDownLoad.register() ;
					appDownLoad.startDownload() ;
					ctx.success(null);
				}
			}
		}
	}
}
