/*
 * Downloads an APK with the system DownloadManager and reports progress, completion and an MD5
 * check to a hybrid web view as "app.downloadStatus" events. register hooks a content observer on
 * the downloads provider and a completion receiver; startDownload then enqueues the request and
 * sets downloadId. Observer changes become handler messages that send "progress" events until the
 * completion receiver, seeing this download's id, sets isCompleted, sends "downloadEnd" and then a
 * "check" event. unregister releases both listeners.
 */
package com.lantalio.atom.browser.patch.plugin.download;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.ProjectManager;
import com.lantalio.hy.hywebview.HyPRWebView;
import com.lantalio.hy.util.Md5Tool;
import com.lantalio.hy.util.PathTool;

import java.io.File;

public class AppDownLoad 
{
	public static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");
	private DownloadManager downloadManager = null ;
	private DownloadChangeObserver downloadObserver ;
	/**
	 * -1 means not yet enqueued; both listeners ignore events until startDownload stores the real
	 * id.
	 */
	private long downloadId = -1 ;
	private CompleteReceiver completeReceiver = null;
	private Context context = ProjectManager.getInstance().getContext() ;
	/**
	 * Set only by the completion receiver; once true the handler sends no more progress events.
	 */
	private boolean isCompleted = false ;
	private String url = null ;
	private String md5 = null ;
	private HyPRWebView hyPRWebView = null ;
	private String appPath = null ;

	public AppDownLoad(String url , String md5, final HyPRWebView hyPRWebView )
	{
		super();
		this.url = url ;
		this.md5 = md5 ;
		this.hyPRWebView = hyPRWebView ;
	}
	
	public void startDownload()
	{
		downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		// Saves into an "appDownload" folder under PathTool's external path, creating it if
		// needed, with the file name taken from the URL.
		String path = PathTool.getInstance().getExternalPath();
		File file = new File(path, "appDownload");
		if (!file.exists())
			file.mkdirs();
		String appName = getAppName(url);
		appPath = file.getAbsolutePath() + File.separator + appName ;
		request.setDestinationUri(Uri.fromFile(new File(appPath)));
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		downloadId = downloadManager.enqueue(request);
	}
	
	private String getAppName(String url){
		String appName = "app.apk";
		if(!TextUtils.isEmpty(url)){
			int index = url.lastIndexOf("/");
			if(index >= 0){
				appName = url.substring(index + 1);
			}
		}
		return appName;
	}
	
	public void register()
	{
		downloadObserver = new DownloadChangeObserver(mHandler);
		context.getContentResolver().registerContentObserver(CONTENT_URI, true, downloadObserver);
		completeReceiver = new CompleteReceiver();
		context.registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}
	
	public void unregister()
	{
		context.getContentResolver().unregisterContentObserver(downloadObserver);
		context.unregisterReceiver(completeReceiver);
	}
	
	private class CompleteReceiver extends BroadcastReceiver{
	        @Override
            public void onReceive(Context context, Intent intent)
	        {
				long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				// The broadcast fires for every finished download on the device, so only the one
				// whose id matches is reported.
				if(downloadId != -1)
				{
					JSONObject jsonObjectDownload = new JSONObject() ;
					if(downloadId == completeDownloadId)
					{
						isCompleted = true ;
						jsonObjectDownload.put("state", "downloadEnd") ;
						JSONObject complete = new JSONObject() ;
						complete.put("result", "sucess") ;
						jsonObjectDownload.put("message",complete) ;
						hyPRWebView.requestTo("app.downloadStatus" , hyPRWebView, null, jsonObjectDownload);
						
						// The file at appPath is hashed and compared with the expected MD5; any
						// mismatch reports "error".
						Md5Tool md5Tool = new Md5Tool() ;
						File file = new File(appPath) ;
						String md5 = md5Tool.getFileMD5String(file) ;
						JSONObject jsonObjectCheck = new JSONObject() ;
						jsonObjectCheck.put("state", "check") ;
						JSONObject checkComplete = new JSONObject() ;
						if(TextUtils.equals(md5, AppDownLoad.this.md5)) 
						{
							checkComplete.put("result", "sucess") ;
						}
						else
						{
							checkComplete.put("result", "error") ;
						}
						jsonObjectCheck.put("message", checkComplete) ;
						hyPRWebView.requestTo("app.downloadStatus" , hyPRWebView, null, jsonObjectCheck);
					}
				}
	        }
		}
	
	private class DownloadChangeObserver extends ContentObserver
	{
		private Handler handler = null ;
		public DownloadChangeObserver(Handler handler) 
		{
			super(handler);
			this.handler = handler ;
		}
		
		@Override
		public void onChange(boolean selfChange)
		{
			super.onChange(selfChange);
			// downloadManager is assigned only in startDownload, which also sets downloadId, so
			// this guard keeps the query from running before then.
			if(downloadId != -1)
			{
				int[] bytesAndStatus = getBytesAndStatus(downloadId);
				// The message carries bytes so far in arg1, total size in arg2 and the
				// DownloadManager status in obj.
				handler.sendMessage(handler.obtainMessage(0, bytesAndStatus[0],
						bytesAndStatus[1], Integer.valueOf(bytesAndStatus[2])));
			}
		}
		
	    @TargetApi(9)
		public int[] getBytesAndStatus(long downloadId) 
	    {
		        // Defaults when no row matches: -1 bytes so far, -1 total, status 0.
		        int[] bytesAndStatus = new int[] { -1, -1, 0 };
		        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
		        Cursor c = null;
		        try {
					c = downloadManager.query(query);
					if (c != null && c.moveToFirst()) {
						bytesAndStatus[0] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
						bytesAndStatus[1] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
						bytesAndStatus[2] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
					}
		        } finally {
					if (c != null) {
						c.close();
					}
		      }
		        return bytesAndStatus;
		}
	}
	
	/**
	 * Built during construction with the no-argument constructor, so it runs on the Looper of the
	 * thread that created this object.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void dispatchMessage(Message msg) 
		{
			super.dispatchMessage(msg);
			if(!isCompleted)
			{
				Log.i("TEST", "what:" + msg.what) ;
				Log.i("TEST", "arg1:" + msg.arg1) ;
				Log.i("TEST", "arg2:" + msg.arg2) ;
				Log.i("TEST", "obj:" + msg.obj) ;
				JSONObject jsonObject = new JSONObject() ;
				jsonObject.put("state", "progress") ;
				JSONObject message = new JSONObject() ;
				message.put("current", msg.arg1) ;
				message.put("total", msg.arg2) ;
				jsonObject.put("message", message) ;
				hyPRWebView.requestTo("app.downloadStatus" , hyPRWebView, null, jsonObject);
			}
		};
	};
}
