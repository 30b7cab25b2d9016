/*
 * Maintains a stack of HyView pages inside one FrameLayout for a single web activity. Pages are
 * pushed with add and popped with back or backTo, which fire the hide/show lifecycle callbacks on
 * the pages involved. Each push and pop also adds or removes the page's PageInfo on the activity's
 * ActivityItem, so the activity manager can tell which activity holds a named page. Only the top
 * two pages stay attached to the layout, and deeper ones are re-attached when a pop is about to
 * reveal them. An outgoing page is detached and destroyed only after its slide-out animation ends.
 */
package com.lantalio.atom.browser;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.lantalio.atom.browser.model.PageInfo;
import com.lantalio.atom.browser.view.HyView;
import com.lantalio.hy.ProjectManager;
import com.lantalio.hy.util.LogTool;

import java.util.LinkedList;

public class HyActivityHelper {
	/**
	 * Index 0 is the bottom page and the last element is the visible one; every method below
	 * assumes this order.
	 */
	private LinkedList<HyView> list = new LinkedList<HyView>();
	private FrameLayout layout = null;
	private HyWebBaseActivity activity = null;
	
	public HyActivityHelper(FrameLayout layout,HyWebBaseActivity activity){
		this.layout = layout;
		this.activity = activity;
	}
	
	/**
	 * The view is attached to the layout before the stack changes, so the
	 * notifyBeforeHide/notifyHide calls below still reach the page that was on top until now.
	 */
	public void add(HyView hyView){
		
		
		layout.addView(hyView);
		
		addPageInfo(hyView.getPageInfo());
		
		if(list.size()==0){
			list.add(hyView); // 将webview添加到 stack中
		}else{
			
			LogTool.i("TEST",toString());
			
			if(list.size()!=0){
				notifyBeforeHide(); // 之前的hyView进行隐藏
				
				notifyHide();
			}
			
			
			list.add(hyView); // 将webview添加到 stack中
			
			int currStack = list.size();
			
			// For example, with [A,B] adding C gives size 3 and index 3-1-2=0, so A is detached
			// and only B and C stay in the layout.
			if(currStack>2){ // 超过2个时，从布局中移除倒数第三个
				HyView firstHyView = list.get(currStack-1-2); // 获取倒数第三个
				layout.removeView(firstHyView);
			}
			
			LogTool.i("TEST",toString());
		}
		
	}
		
	/**
	 * Returns true when a page was popped with an animation, and false when nothing could be
	 * popped: a single page, or an empty stack.
	 */
	public boolean back(){
		boolean flag =true;
		
		LogTool.i("TEST",toString());
		
		int currStack = list.size();
		
		// For example, with [A,B,C], A is re-attached at z-index 0 so that it already sits under B
		// when C slides away.
		if(currStack>2){
			HyView backBackHyview = list.get(currStack-3);
			layout.addView(backBackHyview, 0);
		}
		
		if(currStack>1){ // 当前stack中大于1的情况，就是大于一个webview
			HyView __hyView = list.pollLast(); // 取出最后一个webview
			removePageInfo(__hyView.getPageInfo());
			HyView hyView = list.peekLast(); // 获取最后一个webview
			
			this.exitAnimation(__hyView, hyView);
			
			LogTool.i("TEST",toString());
		}else if(currStack==1){
			HyView hyView = list.peekLast(); // 获取最后一个webview
			removePageInfo(hyView.getPageInfo());
			
			flag =false;
		}else{
			flag =false;
		}
		
		return flag;
	}
	
	/**
	 * The stack must not be empty, and name must match a page in it (case-insensitive); otherwise
	 * the lookups below fail.
	 */
	public void backTo(String name){
		boolean isCurrentWebView = this.isCurrentWebView(name);
		if(isCurrentWebView){
			// 当前webview就是返回指定的webview，直接不处理
		}else{
			int index = indexWebView(name);
			
			LogTool.i("TEST",toString());
			
			// 1.find back webview
			HyView backHyView = list.get(index);
			
			// 2.add show webview
			ViewParent parent =	backHyView.getParent();
			if(parent==null){
				layout.addView(backHyView,0);
			}
			
			// 3.add the webview below backHyView
			if(index!=0){
				HyView layoutShowHyView = list.get(index-1);
				layout.addView(layoutShowHyView,0);
			}
			
			// 4.remove from list
			int size = list.size();
			// This loop removes the size-2-index pages between the target and the top. For
			// example, with [A,B,C,D,E], backTo("B") gives index 1, the loop removes C and D, and
			// E is animated out in step 5.
			for(int i=index+1;i<size-1;i++){
				
				HyView hyViewPre = list.remove(index+1);
				removePageInfo(hyViewPre.getPageInfo());
				layout.removeView(hyViewPre);
				hyViewPre.onDestroy();
				
				LogTool.i("TEST","HyView Name="+hyViewPre.getName());
			}
			
			// 5.remove that hyView, removed from layout after the animation ends
			HyView hyViewNow = list.remove(index+1);
			removePageInfo(hyViewNow.getPageInfo());
			
			exitAnimation(hyViewNow, backHyView);
			
			LogTool.i("TEST",toString());
		}
	}
	
	public HyView getCurrentHyView(){
		return list.peekLast();
	}
	
	/**
	 * Each notify method calls the lifecycle hook of the current top page, so the stack must not
	 * be empty.
	 */
	public void notifyBeforeShow(){
		HyView hyView = list.peekLast();
		hyView.onBeforeShow();
		LogTool.i("TEST","onBeforeShow-->"+this.getClass().getName());
	}
	
	
	public void notifyShow(){
		HyView hyView = list.peekLast();
		hyView.onShow();
		LogTool.i("TEST","onShow-->"+this.getClass().getName());
	}
	
	public void notifyBeforeHide(){
		HyView hyView = list.peekLast();
		hyView.onBeforeHide();
		LogTool.i("TEST","onBeforeHide-->"+this.getClass().getName());
	}
	
	public void notifyHide(){
		HyView hyView = list.peekLast();
		hyView.onHide();
		LogTool.i("TEST","onHide-->"+this.getClass().getName());
	}
	
	/**
	 * The search runs from the top down, so the most recent page with that name (case-insensitive)
	 * wins; the result is -1 if there is none.
	 */
	private int indexWebView(String name){
		int retIndex = -1;
		int size = list.size();
		for(int i=size-1;i>=0;i--){
			HyView hyView =list.get(i);
			String url = hyView.getName();
			if(url.equalsIgnoreCase(name)){
				retIndex = i;
				break;
			}
		}
		return retIndex;
	}
	
	private boolean isCurrentWebView(String name){
		HyView hyView = this.getCurrentHyView();
		return hyView.getName().equalsIgnoreCase(name);
	}
	
	
    private void exitAnimation(final HyView hyView,final HyView notifyView){
		Animation anim = AnimationUtils.loadAnimation(ProjectManager.getInstance().getContext(),
				R.anim.atom_browser_slide_out_right);
		
		
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// 动画结束后进行的操作
				LogTool.i("TEST","HyView name="+hyView.getName());
				
				// The follow-up work is posted to the main looper so that the layout change runs
				// after the animation callback has returned.
				Handler m = new Handler(Looper.getMainLooper());
				m.post(new Runnable() {
					
					@Override
					public void run() {
						notifyView.onBeforeShow();
						notifyView.onShow();
						
	   					LogTool.i("OnShow","OnShow-->"+notifyView.getName());
						
						// The page being revealed gets onBeforeShow/onShow first, and only then is
						// the outgoing view detached and destroyed.
						layout.removeView(hyView);
						hyView.onDestroy();
					}
				});
				
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

		});

		hyView.startAnimation(anim);
	}

	public LinkedList<HyView> getHyViewList() {
		return list;
	}
    
    /**
     * Only onDestroy is called on each page; the stack and the layout children are left as they
     * are.
     */
    public void destroy(){
    	int size = list.size();
    	for(int i=0;i<size;i++){
    		HyView hyView = list.get(i);
            hyView.onDestroy();
    	}
    	
		LogTool.i("TEST",toString());
    }

    /**
     * These two helpers keep the activity's ActivityItem page list in step with this stack, which
     * HyActivityManager.hasWebView relies on.
     */
    private void addPageInfo(PageInfo pageInfo){
    	activity.getActivityItem().addPageInfo(pageInfo);
    }
    
    private void removePageInfo(PageInfo pageInfo){
    	activity.getActivityItem().removePageInfo(pageInfo);
    }
    
	@Override
	public String toString(){
		// In release builds the result is an empty string; otherwise it lists every stack index
		// with the page name, for the debug logs above.
		String ret ="";
		if(!ProjectManager.getInstance().isRelease()){
			String split="************";
			StringBuilder sb = new StringBuilder();
			sb.append("!!!").append("\n\n");
			sb.append(split).append("Activity队列开始").append(split).append("\n");
			int size = list.size();
			for(int i=0;i<size;i++){
				HyView hyView =list.get(i);
				String url = hyView.getName();
				sb.append("index=").append(i).append("; name=").append(url).append("; HyView=").append(hyView.toString()).append("\n");
			}
			sb.append(split).append("Activity队列结束").append(split).append("\n");
			ret = sb.toString();
		}
		return ret;
	}
}
