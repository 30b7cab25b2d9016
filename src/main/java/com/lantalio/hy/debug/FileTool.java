/*
 * Provides a single shared instance of file helpers that read a text file whole or by lines, write
 * a stream or byte array to path/fileName, append a string, and delete a file or directory tree.
 * Read and write errors are printed and swallowed, so callers get partial or empty results rather
 * than exceptions. The delete methods use the instance fields flag and file as scratch state, and
 * recursive deleteDirectory calls overwrite them as they go. deleteFolder chooses between
 * deleteFile and deleteDirectory.
 */
package com.lantalio.hy.debug;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class FileTool {

	private static FileTool fileTool = null;
	private boolean flag = false;
	private File file = null;
	private FileTool(){
	}
	
	public static FileTool getInstance(){
		if(fileTool == null)
			fileTool = new FileTool();
		return fileTool;
	}
	
	/**
	 * Reads with the platform default charset and joins lines with "\n" without a trailing
	 * newline, so "a\nb\n" gives "a\nb". On error it returns what was read so far, possibly "".
	 */
	public String readFile(File file){
		StringBuilder builder = new StringBuilder();
		FileInputStream fileInput = null;
		try
		{
			fileInput = new FileInputStream(file);
			InputStreamReader reader = new InputStreamReader(fileInput);
			BufferedReader bufferedReader = new BufferedReader(reader);
			String line = null;
			int times = 0;
			while((line = bufferedReader.readLine()) != null){
				// times counts lines read, so the separator goes only before the second and later
				// lines.
				if(times != 0){
					builder.append("\n");
				}
				builder.append(line);
				times ++;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}finally{
			try {
				if(fileInput != null)
					fileInput.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return builder.toString();
	}

	/**
	 * Each element is one line without its terminator; on error the lines read so far are
	 * returned.
	 */
	public List<String> readLines(File file){
		List<String> result = new ArrayList<String>();
		FileInputStream fileInput = null;
		try
		{
			fileInput = new FileInputStream(file);
			InputStreamReader reader = new InputStreamReader(fileInput);
			BufferedReader bufferedReader = new BufferedReader(reader);
			String line = null;
			while((line = bufferedReader.readLine()) != null){
				result.add(line);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}finally{
			try {
				if(fileInput != null)
					fileInput.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Copies in 1024-byte chunks until read returns -1 and overwrites any existing file. The
	 * directory must already exist, otherwise the open fails and only a stack trace results.
	 * inStream is not closed here, so the caller still owns it.
	 */
	public void writeFile(InputStream inStream, String path, String fileName){
		FileOutputStream fs = null;
		try {
			byte[] buffer = new byte[1024];
			int length = 0;
			fs = new FileOutputStream(new File(path + File.separator + fileName));
			while((length = inStream.read(buffer)) != -1){
				fs.write(buffer, 0, length);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(fs != null){
				try {
					fs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

    /**
     * Writes the whole array in one call, replacing any existing file.
     */
    public void writeFile(byte[] buffer, String path, String fileName){
        FileOutputStream fs = null;
        try {
            fs = new FileOutputStream(new File(path + File.separator + fileName));
            fs.write(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if(fs != null){
                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
	
	/**
	 * Opens the file in append mode and encodes the text as gbk; closing out also closes the
	 * underlying stream.
	 */
	public void writeFileAppend(String buffers, String path, String fileName){
		OutputStreamWriter out = null;
		try {
			FileOutputStream fs = new FileOutputStream(new File(path + File.separator + fileName), true);
			out = new OutputStreamWriter(fs, "gbk");
			out.write(buffers);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(out != null){
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Returns false when nothing exists at the path.
	 */
	public boolean deleteFolder(String sPath) {  
    	flag = false;  
        file = new File(sPath);  
        if (!file.exists()) {
            return flag;  
        } else {  
            if (file.isFile()) {
            	flag = deleteFile(sPath); 
            } else {
                flag = deleteDirectory(sPath);
            }  
            return flag;  
        }  
    }  
	
	/**
	 * Returns false when the path is not an existing regular file.
	 */
	public boolean deleteFile(String sPath) {  
        flag = false;  
        file = new File(sPath);  
        if (file.isFile() && file.exists()) {
            file.delete();  
            flag = true;  
        }  
        return flag;  
    }  
	
	public boolean deleteDirectory(String sPath) {
        if (!sPath.endsWith(File.separator)) {
            sPath = sPath + File.separator;  
        }  
        File dirFile = new File(sPath);  
        if (!dirFile.exists() || !dirFile.isDirectory()) {  
            return false;  
        }  
        // flag starts true, so an empty directory is deleted.
        flag = true;  
        // Entries come back in no guaranteed order.
        File[] files = dirFile.listFiles();
        // listFiles() may return null, for example on an I/O error; the directory is then not deleted.
        if (files == null) {
            return false;
        }
        // The loop stops at the first failed entry, leaving the rest and the directory itself in
        // place and returning false.
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());  
                if (!flag) {
                	break;  
                }  
            } else if (Files.isSymbolicLink(files[i].toPath())) {
                flag = files[i].delete();
                if (!flag) {
                	break;
                }
            } else {  
                // Subdirectories are emptied and removed by recursion before their parent.
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag)  {
                	break;  
                }  
            }  
        } 
        // The directory itself is removed only after every child has been deleted, and its own
        // delete result decides the return value.
        if(flag && dirFile.delete()){
        	return true;
        }
        return false;  
    } 
	
}
