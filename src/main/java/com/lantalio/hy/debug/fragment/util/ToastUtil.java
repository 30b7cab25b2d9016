/*
 * Shows a long toast from any thread by posting to a handler on the main looper. The previous
 * toast is cancelled first, so only the latest message stays on screen.
 */
package com.lantalio.hy.debug.fragment.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {
    
    /**
     * Read and written only inside run, which executes on the main thread.
     */
    private static Toast toast = null;
    private static Handler handler =  new Handler(Looper.getMainLooper());
    
    public static void toastSth(final Context context, final String con) {
        handler.post(new Runnable() {
            
            @Override
            public void run() {
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(context, con, Toast.LENGTH_LONG);
                toast.show();
            }
        });
    }

}
