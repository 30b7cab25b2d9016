/*
 * Handles the reply to a usage report. A reply with "ret" equal to 0 marks the task successful. An
 * empty body, a parse failure, a non-zero "ret", an error or a cancel each add the reported count
 * back to the stored counter, so the next report includes it. The request, start, progress,
 * cache-hit and end events are ignored.
 */
package com.lantalio.hy.hywebview.upload;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.hywebview.xwalk.dynamic.Task;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.libtask.TaskCallback;
import com.lantalio.tools.log.QLog;

public class UpVersionCallBack implements TaskCallback {
    private UpVersionParam mUpParam;
    private Task mTask;
    public UpVersionCallBack(UpVersionParam upParam,Task task){
        mUpParam=upParam;
        mTask=task;
    }
    @Override
    public void onMsgRequest(AbsConductor conductor, boolean fromcache) {

    }

    @Override
    public void onMsgStart(AbsConductor conductor, boolean fromcache) {

    }

    @Override
    public void onMsgProgress(AbsConductor conductor, boolean fromcache) {

    }

    @Override
    public void onMsgCacheHit(AbsConductor conductor, boolean fromcache) {

    }

    @Override
    public void onMsgResult(AbsConductor conductor, boolean fromcache) {
        try {
            byte[] b=(byte[])conductor.getResult();
            // Empty reply and exceptions restore the counter but leave the task status unchanged.
            if (null==b||b.length==0){
                failToUpload();
                return;
            }
            QLog.d("hydev","UpVersionCallBack:"+new String(b,"utf-8"));
            JSONObject jb=JSON.parseObject(new String(b,"utf-8"));
            int ret=jb.getIntValue("ret");
            // A non-zero ret goes through onMsgError, so the counter is restored only once.
            if (ret!=0){
                onMsgError(conductor,fromcache);
            }else {
               mTask.setStatus(Task.STATUS_SUCCESS);
            }
        }catch (Throwable e){
            failToUpload();
            QLog.e(e);
        }
    }

    private void failToUpload(){
        // Adds rather than sets: if 3 were sent and 1 more use was counted meanwhile, the counter
        // becomes 4.
        UpLoadSPUtil.getInstance().add("times",mUpParam.getTimes());
    }

    @Override
    public void onMsgError(AbsConductor conductor, boolean fromcache) {
        failToUpload();
        mTask.setStatus((byte) 3);
    }

    @Override
    public void onMsgEnd(AbsConductor conductor, boolean fromcache) {

    }

    @Override
    public void onMsgCancel(AbsConductor conductor, boolean fromcache) {
        failToUpload();
        mTask.setStatus((byte) 3);
    }
}
