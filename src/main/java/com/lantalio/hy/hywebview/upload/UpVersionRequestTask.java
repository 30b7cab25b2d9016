/*
 * Sends one usage report. It is a single shared Task that builds a key=value string from an
 * UpVersionParam and posts it to a fixed server URL through the task framework. run only sends
 * when necessary() allows, marks the task running, and leaves the final status to
 * UpVersionCallBack.
 */
package com.lantalio.hy.hywebview.upload;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.hy.hywebview.xwalk.dynamic.Task;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.libtask.CrossConductor;
import com.lantalio.tools.log.QLog;

import java.io.UnsupportedEncodingException;

public class  UpVersionRequestTask extends Task<UpVersionParam> {
    private static UpVersionRequestTask instance=new UpVersionRequestTask();
    private static String SERVER_URL = "http://h5m.service.example/crosswalk/client/use.do";

    private UpVersionRequestTask(){}
    public static UpVersionRequestTask getInstance(){
        if (!GlobalEnv.getInstance().isRelease()){
        }
        return instance;
    }
    @Override
    public void run(UpVersionParam upParam){
        // When necessary() returns false, nothing is sent and the counter, already zeroed by the
        // caller, stays zero.
        if (necessary()){
            setStatus(STATUS_RUNNING);
            sendRequest(upParam);
        }

    }
    private void sendRequest(UpVersionParam upParam){
        UpVersionCallBack callBack=new UpVersionCallBack(upParam,this);
        StringBuilder sb=new StringBuilder();
        // Values are formatted with %s and joined with '&' as a form body; the field order matches
        // the format string.
        sb.append(String.format("manu=%s&model=%s&sysVersion=%s&crossVersion=%s&gid=%s&crossRet=%s&times=%s&browserVersion=%s&hyVersion=%s&q_vid=%s",upParam.getManu(),upParam.getModel(),upParam.getSysVersion(),upParam.getCrossVersion(),
                upParam.getGid(),upParam.isCrossRet(),upParam.getTimes(),upParam.getBrowserVersion(),upParam.getHyVersion(),upParam.getQ_vid()));
        QLog.d("hydev","UpVersionRequest:"+sb.toString());
        // Stays empty only if UTF-8 were unsupported, which the Java standard charsets rule out.
        byte[] content=new byte[0];
        try {
            content = sb.toString().getBytes("UTF-8");
        }catch (UnsupportedEncodingException e){QLog.e(e);}
        CrossConductor conductor=new CrossConductor.Builder().setUrl(SERVER_URL)
                .setContent(content)
                .addHeader("connection","keep-alive")
                .addHeader("Content-Type","application/x-www-form-urlencoded")
                .create(callBack);
        // Queues the request with the application context, so it does not hold the Activity that
        // built the web view.
        ChiefGuard.getInstance().addTask(QApplication.getContext(),conductor);
    }
}
