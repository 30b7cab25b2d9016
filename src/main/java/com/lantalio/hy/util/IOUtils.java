/*
 * Manages a picture folder tree on external storage and provides stream and file helpers. Each
 * folder getter creates its folder with mkdirs on first use, and the clear methods delete files
 * while keeping folders. savePicture copies an image into the pictures folder, the writeTo
 * overloads copy streams or append a line, and deleteFile removes a whole tree.
 */
package com.lantalio.hy.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtils {

    private static final int STREAM_BUFFER_SIZE = 8 * 1024;
    /**
     * Resolved once when the class loads, from the external storage directory at that moment; the
     * three subfolders below resolve inside it despite their leading slash.
     */
    private static final File SHOW_EXT_DIR = new File(Environment.getExternalStorageDirectory() + "/wagon/picture/");
    public static final File EXT_DIR_FOR_PICTURES = new File(SHOW_EXT_DIR, "/pictures/");
    public static final File EXT_DIR_FOR_TAGS = new File(SHOW_EXT_DIR, "/tags/");
    public static final File EXT_DIR_FOR_TEMP = new File(SHOW_EXT_DIR, "/temp/");

    public static final boolean isSDCardExists(){
        // True only for the plain mounted state; read-only media report a different state and give
        // false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static File getExternalDir(){
        if(!SHOW_EXT_DIR.exists()){
            SHOW_EXT_DIR.mkdirs();
        }
        return SHOW_EXT_DIR;
    }

    public static void clearExternalFiles(){
        clearDir(SHOW_EXT_DIR);
    }

    public static File getExternalDirForPictures(){
        if(!EXT_DIR_FOR_PICTURES.exists()){
            EXT_DIR_FOR_PICTURES.mkdirs();
        }
        return EXT_DIR_FOR_PICTURES;
    }

    public static void clearPictureDir(){
        clearDir(EXT_DIR_FOR_PICTURES);
    }

    public static File getExternalDirForTags(){
        if(!EXT_DIR_FOR_TAGS.exists()){
            EXT_DIR_FOR_TAGS.mkdirs();
        }
        return EXT_DIR_FOR_TAGS;
    }

    public static File getExternalDirForTemp(){
        if(!EXT_DIR_FOR_TEMP.exists()){
            EXT_DIR_FOR_TEMP.mkdirs();
        }
        return EXT_DIR_FOR_TEMP;
    }

    public static void clearTempDir(){
       try{
           // Any exception from clearDir is swallowed here, unlike in the other clear methods.
           clearDir(EXT_DIR_FOR_TEMP);
       }catch (Exception e){}
    }

    public static void clearTagDir(){
        clearDir(EXT_DIR_FOR_TAGS);
    }

    public static void clearDir(File file){
        // Only files are deleted; subdirectories are emptied recursively but left in place, and a
        // path that is not a directory is ignored.
        if (file.isDirectory()) {

            File[] files = file.listFiles();

            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    clearDir(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }
    }

    public static boolean savePicture(File imgFile, String fileName) {
        // An existing file with this name is overwritten; true is returned only when the whole
        // copy loop finishes, and errors while closing do not change that.
        File  outDest = new File(getExternalDirForPictures(), fileName);
        boolean isSuccess = false;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(imgFile);
            fos = new FileOutputStream(outDest);
            byte buf[] = new byte[STREAM_BUFFER_SIZE];
            int rlen;
            while ((rlen = fis.read(buf, 0, buf.length)) != -1) {
                fos.write(buf, 0, rlen);
            }
            isSuccess = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
        return isSuccess;
    }

    public static void writeTo(InputStream in, OutputStream out) throws IOException {
        // Both streams are closed whether or not the copy succeeds, so callers must not reuse
        // them; a read or write IOException still propagates after closing.
        try {
            byte buf[] = new byte[STREAM_BUFFER_SIZE];
            int rlen;
            while ((rlen = in.read(buf, 0, buf.length)) != -1) {
                out.write(buf, 0, rlen);
            }
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static void writeTo(String msg, File destdir){
        FileOutputStream fos = null;
        try {
            // Append mode creates the file at destdir if it is absent and adds msg plus one
            // newline byte at its end; errors are printed, not thrown.
            fos = new FileOutputStream(destdir, true);
            fos.write(msg.getBytes());
            fos.write('\n');
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }finally{
            if(fos != null){
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean deleteFile(File file) {
        // False when the file is absent. Directories are deleted children first, and each result
        // is ANDed in, so a failure anywhere gives false while the rest are still deleted; one
        // undeletable child, for example, leaves its parent non-empty, so both deletes report
        // false.
        boolean result = true;
        if (file.exists()) {

            if (file.isDirectory()) {
                File[] files = file.listFiles();
                int count = files.length;
                for (int i = 0; i < count; i++) {
                    result &= deleteFile(files[i]);
                }
                result &= file.delete();
            } else {
                result &= file.delete();
            }

        } else {
            result = false;
        }
        return result;
    }
}
