/*
 * Resolves a storage directory for the app and creates it on disk before returning it. It prefers
 * the package folder under Android/data on mounted external storage and falls back to the internal
 * files directory. One lazily built instance keeps the context taken from ProjectManager, so that
 * context must exist before the first getInstance call.
 */
package com.lantalio.hy.util;

import android.content.Context;
import android.os.Environment;

import com.lantalio.hy.ProjectManager;

import java.io.File;

/**
 * 生成路径
 *
 */
public class PathTool {

	private static PathTool mPathTool = null;
	private Context context = null;
	
	private PathTool(){
		context = ProjectManager.getInstance().getContext();
	}
	
	public static PathTool getInstance(){
		if(mPathTool==null){
			mPathTool = new PathTool();
		}
		return mPathTool;
	}
	
	/**
	 * @return 获取有效路径，外存优先，其次内存
	 */
	public String getPath(){
		if(Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)){
			return getExternalPath();
		}else {
			return getInternalPath();
		}
	}
	
	/**
	 * @return SD卡路径，路径为
	 * /mnt/sdcard/Android/data/applicationId/此处是用applicationId字符串区分应用程序的
	 */
	public String getExternalPath(){
		String mPath = Environment.getExternalStorageDirectory().getPath();
		mPath += File.separator;
		mPath += "Android"+File.separator+"data"+File.separator;
		mPath += context.getPackageName();
		File file = makeDirs(mPath);
		// The mkdirs result is ignored; a folder that cannot be read or written, including one
		// that failed to be created, sends the caller to internal storage instead.
		if(!file.canRead() || !file.canWrite()){
			mPath = getInternalPath();
		}
		return mPath;
	}

	/**
	 * @return 内存路径，路径为
	 * /data/data/applicationId/files/
	 */
	public String getInternalPath(){
		String mPath = context.getFilesDir().getAbsolutePath();
		makeDirs(mPath);
		return mPath;
	}
	
	/**
	 * @param path 传入路径
	 * @return 外存，获得路径变成文件夹
	 */
	private File makeDirs(String path){
		File file = new File(path);
		file.mkdirs();
		return file;
	}
	/**
	 * 物理销毁
	 */
	public void destory(){
		// Clearing the instance makes the next getInstance capture the context afresh.
		mPathTool = null;
	}
}
