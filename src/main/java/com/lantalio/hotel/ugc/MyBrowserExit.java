/*
 * Handles back-to-exit for the hybrid browser. The first press shows a toast, and a second press
 * within 2000 ms closes every hybrid activity and the current one.
 */
package com.lantalio.hotel.ugc;

import android.app.Activity;
import android.widget.Toast;

import com.lantalio.atom.browser.HyActivityManager;
import com.lantalio.atom.browser.patch.IBrowserExit;

public class MyBrowserExit implements IBrowserExit {

  /**
   * Starting at 0 makes the first press always show the toast.
   */
  private long exitTime = 0L;

  @Override
  public void exit(Activity activity) {
    doExitApp(activity);
  }

  /**
   * 退出app，两次返回间隔在2秒内才退出
   *
   * @param activity
   */
  public void doExitApp(Activity activity) {

    if(System.currentTimeMillis() - exitTime > 2000){
      Toast.makeText(activity, R.string.atom_browser_exit_app, Toast.LENGTH_SHORT).show();
      exitTime = System.currentTimeMillis();
    } else {
      HyActivityManager.getInstance().destroyAllActivity();
      activity.finish();
    }
  }
}
