/*
 * Singleton task that builds a form-encoded POST body from a CrossParam and queues it through
 * ChiefGuard to the server URL from CrossWalkInitializer. A CrossCheckCallBack sets this task's
 * status when the reply arrives. CrossWalkInitializer.getInstance must have stored a context
 * first, or getInstance throws.
 */
package com.lantalio.hy.hywebview.xwalk.dynamic;

import com.lantalio.hy.hywebview.xwalk.dynamic.bean.CrossParam;
import com.lantalio.hy.util.LogTool;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.libtask.CrossConductor;

import java.io.UnsupportedEncodingException;

/**
 * crosswalk 新旧版本判断 请求任务类
 */
public class CrossCheckRequestTask extends Task<CrossParam> {

    /**
     * Created eagerly; the context check happens in getInstance, not here.
     */
    private static CrossCheckRequestTask requestTask = new CrossCheckRequestTask();

    private CrossCheckRequestTask() {
    }

    public static CrossCheckRequestTask getInstance() {
        if (CrossWalkInitializer.getContext() == null)
            throw new RuntimeException("Must call CrossWalkInitializer.getInstatnce() first!");
        return requestTask;
    }

    @Override
    public void run(CrossParam crossParam) {
        LogTool.i("wt", "request is necessary :" + necessary());
        // The request goes out only when necessary() is true, and the status is set to running
        // before the request is queued.
        if (necessary()) {
            setStatus(STATUS_RUNNING);
            sendRequest(crossParam);
        }
    }


    private void sendRequest(CrossParam param) {
        CrossCheckCallBack taskCallback = new CrossCheckCallBack(CrossCheckRequestTask.this);
        StringBuilder postParams = new StringBuilder();
        postParams.append(String.format("manu=%s&model=%s&sysVersion=%s&hyVersion=%s&packageName=%s&network=%s"
                , param.manu, param.model, param.sysVersion, param.hyVersion, param.packageName, param.network));
        // A value of -1 in a version field leaves out that version and its md5. For example,
        // crossVersion1=1, crossVersion2=-1 and empty md5s append only
        // "&crossVersion1=1&crossMd51=".
        if (param.crossVersion1 != -1) {
            postParams.append(String.format("&crossVersion1=%s&crossMd51=%s", param.crossVersion1, param.crossMd51));
        }
        if (param.crossVersion2 != -1) {
            postParams.append(String.format("&crossVersion2=%s&crossMd52=%s", param.crossVersion2, param.crossMd52));
        }

        LogTool.i("wt", "sendRequest:" + postParams.toString());
        // If UTF-8 encoding fails, this empty array is sent as the body.
        byte[] postData = new byte[0];
        try {
            postData = postParams.toString().getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        CrossConductor conductor = new CrossConductor.Builder()
                .setUrl(CrossWalkInitializer.getServerUrl())
                .setContent(postData)
                .addHeader("connection", "keep-alive")
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .create(taskCallback);
        ChiefGuard.getInstance().addTask(CrossWalkInitializer.getContext(), conductor);
    }
}
