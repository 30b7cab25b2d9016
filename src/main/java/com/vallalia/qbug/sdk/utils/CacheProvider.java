/*
 * Reads and writes a whole text file as one string, serving as a simple file cache. Both static
 * methods open their own reader or writer and close it in a finally block, so nothing stays open
 * between calls and no state is shared.
 */
package com.vallalia.qbug.sdk.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class CacheProvider {

    /**
     * Returns null when the file is missing. Otherwise it returns every line joined with the line
     * breaks dropped, so "a\nb" comes back as "ab" and an empty file gives "".
     */
    public static String loadFromCache(File cacheFile)throws IOException {
        String content;
        if(!cacheFile.exists()) {
            content = null;
        } else {
            FileReader reader = null;
            BufferedReader bufferReader = null;

            try {
                reader = new FileReader(cacheFile);
                bufferReader = new BufferedReader(reader);
                StringBuilder stringBuild = new StringBuilder();

                while(true) {
                    String line = bufferReader.readLine();
                    if(line == null) {
                        content = stringBuild.toString();
                        break;
                    }

                    stringBuild.append(line);
                }
            } finally {
                if(bufferReader != null) {
                    bufferReader.close();
                }

                if(reader != null) {
                    reader.close();
                }
            }

        }
        return content;
    }

    /**
     * Overwrites any earlier content, because FileWriter is opened without append. The file is
     * created first if it does not exist.
     */
    public static void saveToCache(File cacheFile, String data)throws IOException {
        FileWriter writer = null;
        BufferedWriter bufferWriter = null;
        try {
            if(!cacheFile.exists()) {
                cacheFile.createNewFile();
            }

            writer = new FileWriter(cacheFile);
            bufferWriter = new BufferedWriter(writer);
            bufferWriter.write(data);
            bufferWriter.flush();
        } finally {
            if(bufferWriter != null) {
                bufferWriter.close();
            }

            if(writer != null) {
                writer.close();
            }

        }
    }

}
