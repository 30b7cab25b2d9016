/*
 * Opens a scheme URL as an ACTION_VIEW intent limited to the app's own package, so only the app's
 * activities can receive it.
 */
package com.lantalio.core.basectx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 把scheme url（如 qunarhyaphonehotelugcsleep://hy?url=..）交给app内处理该scheme的界面
 */
public class SchemeDispatcher {

    public static void sendScheme(Context context, String url) {
        sendScheme(context, url, false);
    }

    /**
     * @param backToOrigin true时回到栈中已有的目标界面（清掉它上面的界面），用于页面的hybrid_back_to_origin
     * @throws android.content.ActivityNotFoundException app内没有界面处理该scheme
     */
    public static void sendScheme(Context context, String url, boolean backToOrigin) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage(context.getPackageName());
        // Starting an activity from a non-activity context, such as the application, needs a new
        // task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (backToOrigin) {
            // CLEAR_TOP with SINGLE_TOP removes the activities above an existing target and hands
            // it the intent instead of creating a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        context.startActivity(intent);
    }
}
