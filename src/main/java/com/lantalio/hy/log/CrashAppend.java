/*
 * Adds the most recent web view URL to crash logs. The first instance() call builds the singleton
 * and registers a crash callback, and from then on each crash report gets "url=" plus the last URL
 * added with setUrl.
 */
package com.lantalio.hy.log;

import com.lantalio.crash.CrashCallback;
import com.lantalio.crash.CrashHandler;

import java.util.LinkedList;

/**
 * Crash日志增强类
 * 在crash时添加hywebview中原生js桥添加的Url来区分日志
 */
public class CrashAppend {
    private static CrashAppend crashAppend = null;
    private CrashCallback crashCallback = null;
    private LinkedList<String> urls = null;

    private CrashAppend() {
        crashCallback = new MyCrashCallBack();
        CrashHandler.getInstance().registCallback(crashCallback);

        urls  = new LinkedList<String>();
    }

    /**
     * The crash callback is registered only when this first creates the object, so no URL is
     * attached to crashes before the first call.
     */
    public static CrashAppend instance() {
        if(crashAppend == null) {
            crashAppend = new CrashAppend();
        }
        return crashAppend;
    }

    public void setUrl(String url) {
        urls.add(url);
    }

    public void removeUrl(String url) {
        // LinkedList.remove drops only the first equal entry, so a URL added twice stays listed
        // once.
        urls.remove(url);
    }

    class MyCrashCallBack implements CrashCallback {
        @Override
        public String onExceptionOccur(Throwable throwable) {
            // With no URLs stored, peekLast returns null and the text reads "url=null".
            return "url=" + urls.peekLast();
        }

    }


}
