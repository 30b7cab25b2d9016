/*
 * Keeps one resumable file download, fed by a task conductor's callbacks, and reports its progress
 * to a Handler. The constructor derives a cache file name from the URL and version, restores the
 * stored total size from shared preferences, and takes the file's current length as the resume
 * offset. onMsgStart opens the file at that offset, and each onMsgResult appends a chunk and posts
 * message 1003. onMsgEnd and onMsgCancel close the file and remove the URL from DownloadManager.
 * Zero totals, write failures and errors delete the file.
 */
package com.lantalio.hy.res.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.lantalio.hy.res.HyResInitializer;
import com.lantalio.hy.res.Listener.QpDownloadManager;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.libtask.TaskCallback;
import com.lantalio.tools.log.QLog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class DownloadData implements TaskCallback {
    private final static String KEY_FOR_FILESIZE = "key_for_filesize_";

    private String hybridid;
    public String nversion;
    public String url;
    private long filesize;
    private String filename;
    public Handler handler;
    public File savefile;
    private RandomAccessFile os;
    private long downloaded;
    private SharedPreferences preferences;
    public int type;

    public DownloadData(String hybridid, String url, String version,int type, Handler handler){
        this.hybridid = hybridid;
        this.type = type;
        this.handler=handler;
        this.nversion=version;
        this.url = url;
        this.filename = "";
        String fileType="";
        if(url!=null&&url.length()>0&&url.contains("/")){
            filename = url.substring(url.lastIndexOf('/')+1);
            try {
                fileType =  filename.substring(filename.lastIndexOf("."));
            }catch (Exception e){
            }
            int dot = filename.lastIndexOf(".");
            if(dot >= 0) {
                this.filename = filename.substring(0,dot);
            }
        }
        // The version is part of the name and therefore of the preference key, so each version has
        // its own stored size and its own cache file.
        filename+= "{"+version+"}";
        preferences = HyResInitializer.getContext().getSharedPreferences("qunar_hy_res", Context.MODE_PRIVATE);
        loadDatas();
        File filepath = new File(QunarUtils.getAppDir(HyResInitializer.getContext()), "files/caches");
        String path = null;
        try {
            path = filepath.getCanonicalPath();
        }catch (Exception e){
            QLog.e(e);
        }
        savefile = new File(path,filename+fileType);
        if(!savefile.getParentFile().exists())savefile.getParentFile().mkdirs();
        // File.length() returns 0 for a missing file, so a fresh download starts at offset 0,
        // while a partial file resumes after its existing bytes.
        downloaded = savefile.length();
        // This writes back the size just loaded (0 if none was stored), so a key exists for this
        // name from construction on.
        saveDatas();
    }

    private void loadDatas(){
        filesize = preferences.getLong(KEY_FOR_FILESIZE+filename,0);
    }

    public void saveDatas(){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(KEY_FOR_FILESIZE+filename, filesize);
        editor.apply();
    }

    /**
     * Size and downloaded count are synchronized because callbacks may arrive on a thread other
     * than the one that reads getDownloaded.
     */
    private synchronized void setFileSize(long filesize){
        this.filesize = filesize;
        saveDatas();
    }

    public synchronized long getDownloaded(){
        return downloaded;
    }

    private synchronized void setDownloaded(long downloaded){
        this.downloaded = downloaded;
    }

    private synchronized long getFilesize(){
        return filesize;
    }

    @Override
    public int hashCode() {
        int result = 0;
        if(url!=null)result+=url.hashCode();
        if(nversion!=null)result+=nversion.hashCode();
        return result;
    }

    @Override
    public void onMsgCacheHit(AbsConductor From, boolean isContinue) {

    }

    @Override
    public void onMsgRequest(AbsConductor From, boolean isContinue) {

    }

    @Override
    public void onMsgResult(AbsConductor From, boolean isContinue) {
        long total = From.getResultTotal();
        int len = From.getCurrentLength();
        // The total is recorded only once, from the first result seen while the stored size is
        // still 0, and then persisted.
        if(getFilesize() == 0){
            setFileSize(total);
        }
        // A zero total is handled as a failure: the task is cancelled, the partial file is deleted
        // and 1002 is sent.
        if(total == 0){
            From.cancel();
            if(savefile!=null&&savefile.exists()){
                savefile.delete();
            }
            handler.sendEmptyMessage(1002);
        }else {
            if (len > 0) {
                try{
                    if(os!=null) {
                        os.write((byte[]) From.getResult());
                    }else{
                        throw new IOException("os is null");
                    }
                    // The count is advanced only after the write succeeds.
                    setDownloaded(downloaded+len);
                }catch (Exception e){
                    QLog.e(e);
                    From.cancel();
                    if(savefile!=null&&savefile.exists()){
                        savefile.delete();
                    }
                    handler.sendEmptyMessage(1002);
                    return;
                }
            }
            // 1003 is sent for every non-zero-total result whose write did not fail, including ones
            // that carried no bytes.
            Message msg = handler.obtainMessage(1003, this);
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onMsgError(AbsConductor From, boolean isContinue) {
        if(savefile!=null&&savefile.exists()) {
            savefile.delete();
        }
        QLog.i("WTtask", "DownloadData>onMsgError:url:" + url + "已下载：" + downloaded + "共：" + filesize,new Object[0]);
        QpDownloadManager.getInstance().sendMessageError(hybridid);
    }

    @Override
    public void onMsgProgress(AbsConductor From, boolean isContinue) {
    }

    @Override
    public void onMsgStart(AbsConductor From, boolean isContinue) {
        try {
            // Opened in "rw" mode so an existing partial file is kept rather than truncated. If
            // opening fails, os stays null and the first chunk write fails.
            os = new RandomAccessFile(savefile, "rw");
            // Seeking to the resume offset makes the new bytes follow the ones already on disk.
            os.seek(downloaded);
        }catch (Exception e){
            QLog.e(e);
        }
    }

    @Override
    public void onMsgEnd(AbsConductor From, boolean isContinue) {
        try {
            if(os!=null)os.close();
        }catch (Exception e){
            QLog.e(e);
        }
        QLog.i("WTtask", "DownloadData>onMsgEnd:url:" + url + "已下载：" + downloaded + "共：" + filesize +"下载文件："+savefile.length(),new Object[0]);
        DownloadManager.getInstance().remove(url);
        // A negative error code from the conductor sends 1002. Otherwise 1001 is sent, carrying
        // this object so the receiver can read savefile and the version.
        if(From.getError()<0){
            handler.sendEmptyMessage(1002);
            QLog.i("WTtask", "DownloadData>onMsgEnd>error:url:" + url + "已下载：" + downloaded + "共：" + filesize+"下载文件："+savefile.length(),new Object[0]);
        }else {
            Message msg = handler.obtainMessage(1001, this);
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onMsgCancel(AbsConductor From, boolean isContinue) {
        try {
            if(os!=null)os.close();
        }catch (Exception e){
            QLog.e(e);
        }
        QLog.i("WTtask", "DownloadData>onMsgCancel:url:" + url + "已下载：" + downloaded + "共：" + filesize +"下载文件："+savefile.length(),new Object[0]);
        DownloadManager.getInstance().remove(url);
        // Unlike onMsgError, cancelling does not delete the file, so its length can serve as the
        // resume offset next time. The error is still reported by hybridid.
        QpDownloadManager.getInstance().sendMessageError(hybridid);
    }
}
