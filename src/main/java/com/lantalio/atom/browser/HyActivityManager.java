/*
 * Keeps process-wide records of the web activities: a fixed pool of twenty activity classes, each
 * marked free or in use, and a list of live ActivityItem records, newest first. startActivity
 * launches the first free class in the pool, and addActivityItem and removeActivityItem mark a
 * class as used or free again. Each ActivityItem holds the PageInfo list its activity's
 * HyActivityHelper maintains, so a page name can be mapped back to the activity holding it. The
 * backTo methods use that mapping either to pop pages inside the same activity or to bring the
 * owning activity forward with an intent. The class also fans onNewIntent out to registered global
 * listeners.
 */
package com.lantalio.atom.browser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lantalio.atom.browser.activity.HyWebActivity01;
import com.lantalio.atom.browser.activity.HyWebActivity02;
import com.lantalio.atom.browser.activity.HyWebActivity03;
import com.lantalio.atom.browser.activity.HyWebActivity04;
import com.lantalio.atom.browser.activity.HyWebActivity05;
import com.lantalio.atom.browser.activity.HyWebActivity06;
import com.lantalio.atom.browser.activity.HyWebActivity07;
import com.lantalio.atom.browser.activity.HyWebActivity08;
import com.lantalio.atom.browser.activity.HyWebActivity09;
import com.lantalio.atom.browser.activity.HyWebActivity10;
import com.lantalio.atom.browser.activity.HyWebActivity11;
import com.lantalio.atom.browser.activity.HyWebActivity12;
import com.lantalio.atom.browser.activity.HyWebActivity13;
import com.lantalio.atom.browser.activity.HyWebActivity14;
import com.lantalio.atom.browser.activity.HyWebActivity15;
import com.lantalio.atom.browser.activity.HyWebActivity16;
import com.lantalio.atom.browser.activity.HyWebActivity17;
import com.lantalio.atom.browser.activity.HyWebActivity18;
import com.lantalio.atom.browser.activity.HyWebActivity19;
import com.lantalio.atom.browser.activity.HyWebActivity20;
import com.lantalio.atom.browser.model.PageInfo;
import com.lantalio.hy.context.HyGlobalActivityListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.UUID;

public class HyActivityManager {
	
	
	/**
	 * Instance field initializers run before the constructor body, so activityClassItems already
	 * exists when this eager singleton fills it, even though it is declared further down.
	 */
	private static final HyActivityManager manager = new HyActivityManager();
	
	
	public static HyActivityManager getInstance(){
		return manager;
	}
	
	/**
	 * The order of registration decides which free class getFreeHyWebBaseActivity picks first, and
	 * HyWebActivity20 is the fallback.
	 */
	private HyActivityManager(){
		this.activityClassItems.add(new ActivityClazzItem(HyWebActivity01.class));
		this.activityClassItems.add(new ActivityClazzItem(HyWebActivity02.class));
		this.activityClassItems.add(new ActivityClazzItem(HyWebActivity03.class));
		this.activityClassItems.add(new ActivityClazzItem(HyWebActivity04.class));
		this.activityClassItems.add(new ActivityClazzItem(HyWebActivity05.class));
		this.activityClassItems.add(new ActivityClazzItem(HyWebActivity06.class));
		this.activityClassItems.add(new ActivityClazzItem(HyWebActivity07.class));
		this.activityClassItems.add(new ActivityClazzItem(HyWebActivity08.class));
		this.activityClassItems.add(new ActivityClazzItem(HyWebActivity09.class));
		this.activityClassItems.add(new ActivityClazzItem(HyWebActivity10.class));
		this.activityClassItems.add(new ActivityClazzItem(HyWebActivity11.class));
		this.activityClassItems.add(new ActivityClazzItem(HyWebActivity12.class));
		this.activityClassItems.add(new ActivityClazzItem(HyWebActivity13.class));
		this.activityClassItems.add(new ActivityClazzItem(HyWebActivity14.class));
		this.activityClassItems.add(new ActivityClazzItem(HyWebActivity15.class));
		this.activityClassItems.add(new ActivityClazzItem(HyWebActivity16.class));
		this.activityClassItems.add(new ActivityClazzItem(HyWebActivity17.class));
		this.activityClassItems.add(new ActivityClazzItem(HyWebActivity18.class));
		this.activityClassItems.add(new ActivityClazzItem(HyWebActivity19.class));
		this.activityClassItems.add(new ActivityClazzItem(HyWebActivity20.class));
	}
	
	/**
	 * Newest first: addActivityItem inserts at index 0, so forward iteration goes from the most
	 * recent activity to the oldest.
	 */
	private LinkedList<ActivityItem> activityItems = new LinkedList<ActivityItem>();
	
	/**
	 * The match uses class identity; a class outside the pool gives null.
	 */
	private ActivityClazzItem getActivityClazzItem (Class clazz){
		for(ActivityClazzItem activityClazzItem:activityClassItems)
		{
			if(clazz == activityClazzItem.clazz)
			{
				return activityClazzItem;
			}
		}
		return null;
	}
	
	public LinkedList<ActivityItem> getActivityItems(){
		return activityItems;
	}
	/**
	 * The activity's class must be one of the pooled classes, or the state update dereferences
	 * null.
	 */
	public void addActivityItem(ActivityItem activityItem) {
		activityItem.clazz=activityItem.activity.getClass();
		activityItems.add(0, activityItem);
		getActivityClazzItem(activityItem.activity.getClass()).state = ActivityClazzItem.ACTIVITY_STATE_REVERT;
	}
	
	public ActivityItem getActivityItem(String id)
	{
		for(ActivityItem item : activityItems){
			if(item.id.equalsIgnoreCase(id)){
				return item;
			}
		}
		return null;
	}
	
	/**
	 * Because the list is newest first, the most recent activity holding the page name
	 * (case-insensitive) is returned.
	 */
	public ActivityItem hasWebView(String name)
	{
		for(ActivityItem item: activityItems){
			if(item.hasPageInfo(name)){
				return item;
			}
		}
		return null;
	}
	
	public int getActivitySize()
	{
		return activityItems.size();
	}

	/**
	 * A paused item only loses its activity reference; it stays in the list and its class stays
	 * marked in use. Otherwise the item is dropped and its class becomes free for startActivity
	 * again.
	 */
	public void removeActivityItem(ActivityItem activityItem) {
		if(activityItem == null)
		{
			return;
		}
		if (activityItem.isPause) {
			activityItem.activity = null;
		} else {
			activityItems.remove(activityItem);
			getActivityClazzItem(activityItem.activity.getClass()).state = ActivityClazzItem.ACTIVITY_STATE_FREE;
		}
	}
	
	/**
	 * This picks the first free class in pool order; when all twenty are in use it reuses the last
	 * class rather than returning null.
	 */
	private Class getFreeHyWebBaseActivity()
	{
		Class clazz=null;
		for(ActivityClazzItem item:activityClassItems){
			if(item.state == ActivityClazzItem.ACTIVITY_STATE_FREE){
				clazz = item.clazz;
				break;
			}
		}
		if(clazz==null){
			clazz = activityClassItems.peekLast().clazz;
		}
		return clazz;
	}
	
	/**
	 * The open_type extra defaults to OPEN_TYPE_DEFAULT unless the caller already set it, and the
	 * launch uses REQUEST_CODE so the caller gets a result.
	 */
	public void startActivity(Activity act,Bundle bundle){
		Class clazz = getFreeHyWebBaseActivity();
		if(clazz!=null)
		{
			Intent it = new Intent();
			it.setClass(act, clazz);
			
			if(bundle==null){
				bundle = new Bundle();
			}
			
			if(!bundle.containsKey("open_type")){
				bundle.putInt("open_type", HyWebBaseActivity.OPEN_TYPE_DEFAULT);
			}
			
			it.putExtras(bundle);
			
			act.startActivityForResult(it, HyWebBaseActivity.REQUEST_CODE);
		}
		
	}
	
	/**
	 * With CLEAR_TOP|SINGLE_TOP, Android finishes the activities above an existing instance of
	 * clazz and hands this intent to that instance's onNewIntent instead of creating a new one;
	 * open_type defaults to OPEN_TYPE_BACK.
	 */
	private void backToActivity(final Activity act,Class clazz,Bundle bundle){
		Intent it = new Intent();
		it.setClass(act, clazz);
		
		if(bundle==null){
			bundle = new Bundle();
		}
		
		if(!bundle.containsKey("open_type")){
			bundle.putInt("open_type", HyWebBaseActivity.OPEN_TYPE_BACK);
		}
		
		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		it.putExtras(bundle);
		act.startActivity(it);
	}

	/**
	 * When the page lives in the calling activity, it is popped in place. Otherwise the owning
	 * activity is brought forward with the page name, plus hydata only if hydata is non-empty; if
	 * no activity has the page, nothing happens.
	 */
	public void backToWebViewByName(final HyWebBaseActivity act,final String name,final String hydata){
		ActivityItem item = this.hasWebView(name);
		if(item!=null){
			if(item.activity==act)
			{
				item.activity.backTo(name,hydata);
			}
			else
			{
				Bundle bundle =new Bundle();
				bundle.putString("name", name);
				
				if(!TextUtils.isEmpty(hydata)){
					bundle.putString("hydata", hydata);
				}
				
				this.backToActivity(act, item.clazz, bundle);
			}
		}
	}
	
	/**
	 * Unlike backToWebViewByName, this always goes through an intent, because the caller is not
	 * assumed to be a web activity.
	 */
	public void backToWebViewByNameFromNative(final Activity act,final String name,final String hydata){
		ActivityItem item = this.hasWebView(name);
		if(item!=null){
			Bundle bundle =new Bundle();
			bundle.putString("name", name);
			
			if(!TextUtils.isEmpty(hydata)){
				bundle.putString("hydata", hydata);
			}
			
			this.backToActivity(act, item.clazz, bundle);
		}
	}
	
	
	
	/**
	 * Items whose activity was already cut loose by removeActivityItem are skipped, but every
	 * record is cleared.
	 */
	public void destroyAllActivity()
	{
		for(ActivityItem activityItem:activityItems)
		{
			if(activityItem.activity!=null)
			{
				activityItem.activity.finish();
			}
		}
		activityItems.clear();
	}

	/**
	 * The most recent item that still has an activity attached; paused-and-removed items are
	 * passed over.
	 */
	public HyWebBaseActivity getTopActivity() {
		for(ActivityItem activityItem:activityItems){
			if(activityItem.activity!=null){
				return activityItem.activity;
			}
		}
		return null;
	}
	
	/**
	 * One record per web activity instance; pageInfos mirrors that activity's page stack, bottom
	 * first.
	 */
	public static class ActivityItem
	{
		public String id = UUID.randomUUID().toString();
		public HyWebBaseActivity activity;
		public Class clazz;
		public boolean isPause;
		
		public LinkedList<PageInfo> pageInfos = new LinkedList<PageInfo>();

		public LinkedList<PageInfo> getPageInfos() {
			return pageInfos;
		}

		public void addPageInfo(PageInfo pageinfo) {
			this.pageInfos.add(pageinfo);
		}
		
		public void removePageInfo(PageInfo pageinfo) {
			this.pageInfos.remove(pageinfo);
		}
		
		public boolean hasPageInfo(String name){
			for(PageInfo pageInfo:pageInfos){
				if(pageInfo.name.equalsIgnoreCase(name)){
					return true;
				}
			}
			return false;
		}
	}
		
	
	/**
	 * Pool slot for one activity class; state is FREE until addActivityItem marks it REVERT, which
	 * means in use.
	 */
	class ActivityClazzItem{
		public Class clazz;
		public int state;
		public ActivityClazzItem(Class clazz){
			this.clazz=clazz;
			state=ACTIVITY_STATE_FREE;
		}
		
		public final static int ACTIVITY_STATE_FREE = 0;
		public final static int ACTIVITY_STATE_REVERT = 1;
	}
	
	private LinkedList<ActivityClazzItem> activityClassItems = new LinkedList<ActivityClazzItem>();

	
	private ArrayList<HyGlobalActivityListener> hyGlobalActivityListenerList = new ArrayList<HyGlobalActivityListener>(); 
	
	/**
	 * 添加act全局监听者
	 * 
	 */
	public void addHyGlobalActivityListener(HyGlobalActivityListener listener) {
		// At most one listener per class name (compared case-insensitively): an older listener of
		// the same class is replaced, and the new one goes to the end.
		if(listener != null){
			Iterator<HyGlobalActivityListener> it = hyGlobalActivityListenerList.iterator();
			while(it.hasNext()){
				HyGlobalActivityListener hyGlobalActivityListener = it.next();
				if(hyGlobalActivityListener.getClass().getName().equalsIgnoreCase(listener.getClass().getName())){
					// 移除相同类型的监听者，只保留最新添加的监听者
					hyGlobalActivityListenerList.remove(hyGlobalActivityListener);
					// Leaving the loop right after removing from the list stops the iterator from
					// being advanced over a list that has just changed.
					break;
				}
			}
			hyGlobalActivityListenerList.add(listener);
		}
	}
	
	/**
	 * 通知onNewIntent方法
	 */
	public void onNewIntent(Intent intent){
		// Listeners are called in registration order.
		for(HyGlobalActivityListener listener:hyGlobalActivityListenerList){
			listener.onNewIntent(intent);
		}
	}
}
