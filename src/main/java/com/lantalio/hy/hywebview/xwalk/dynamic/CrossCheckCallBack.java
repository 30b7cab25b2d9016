/*
 * Handles the reply to the crosswalk check request. It decodes the response bytes as UTF-8 JSON,
 * reads the "data" object into a CrossResult, and stores whether version 1 is valid as the
 * use-crosswalk preference. The success, error, end and cancel callbacks all write the check flag
 * as true. Success, error and cancel also set the status of the CrossCheckRequestTask passed in,
 * so that task and CrossSpUtils share the outcome.
 */
package com.lantalio.hy.hywebview.xwalk.dynamic;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.hywebview.xwalk.dynamic.bean.CrossResult;
import com.lantalio.hy.util.LogTool;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.libtask.TaskCallback;
import com.lantalio.tools.log.QLog;

import java.io.UnsupportedEncodingException;

/**
 * crosswalk 新旧版本判断 callback类
 */
public class CrossCheckCallBack implements TaskCallback {
    /**
     * Task whose status this callback sets; it is supplied by CrossCheckRequestTask.sendRequest.
     */
    private CrossCheckRequestTask mRequestTask;

    public CrossCheckCallBack(CrossCheckRequestTask requestTask) {
        mRequestTask = requestTask;
    }


    @Override
    public void onMsgRequest(AbsConductor conductor, boolean bool) {

    }

    /**
     * 接口调用成功时调用
     * @param conductor
     * @param b
     */
    @Override
    public void onMsgResult(AbsConductor conductor, boolean b) {
        // The check flag is stored before the body is examined, so it is true even when the reply
        // is empty or rejected below.
        CrossSpUtils.putCheck(true);
        byte[] responseResult = (byte[]) conductor.getResult();
        // A null or zero-length body skips parsing and leaves the task status and the use
        // preference unchanged.
        if (null != responseResult && responseResult.length != 0) {
            String response = null;
            try {
                response = new String(responseResult, "utf-8");
                JSONObject jsonObj = JSON.parseObject(response);
                int ret = jsonObj.getIntValue("ret");

                //ret==0标识接口调用成功
                if (ret != 0) {
                    //出现错误走错误处理
                    onMsgError(conductor, b);
                    return;
                }
                // data数据检查
                LogTool.i("wt", "request Call back result:" + jsonObj.toString());
                // A reply without a "data" object yields null here and goes to the error path.
                CrossResult result = jsonObj.getObject("data", CrossResult.class);
                if (result == null) {
                    //出现错误走错误处理
                    onMsgError(conductor, b);
                    return;
                }

                // 如果version1 is valid 使用crosswalk
                if (result.isVersion1Valid()) {
                    // Only version1Valid decides the stored choice: for example, data
                    // {"version1Valid":false} stores the use flag as false.
                    CrossSpUtils.putUse(true);
                    LogTool.i("wt", "request Call back result  use crosswalk: true");
                } else {
                    CrossSpUtils.putUse(false);
                }
                mRequestTask.setStatus(Task.STATUS_SUCCESS);

            } catch (UnsupportedEncodingException e) {
                QLog.e(e);
                onMsgError(conductor, b);
                return;
            }


        }
    }

    /**
     * 接口调用失败时 失败回调
     *
     * @param conductor
     * @param b
     */
    @Override
    public void onMsgError(AbsConductor conductor, boolean b) {
        LogTool.i("wt", "request call back onMsgError");
        // Error and cancel both set status byte 3 and write the check flag, so they reach the same
        // end state.
        mRequestTask.setStatus((byte) 3);
        CrossSpUtils.putCheck(true);
    }

    @Override
    public void onMsgProgress(AbsConductor conductor, boolean b) {

    }

    @Override
    public void onMsgStart(AbsConductor conductor, boolean b) {

    }

    @Override
    public void onMsgEnd(AbsConductor conductor, boolean b) {
        CrossSpUtils.putCheck(true);
    }

    @Override
    public void onMsgCancel(AbsConductor conductor, boolean b) {
        mRequestTask.setStatus((byte) 3);
        CrossSpUtils.putCheck(true);
    }

    @Override
    public void onMsgCacheHit(AbsConductor conductor, boolean b) {

    }
}
