/*
 * Rewrites references to font and SVG resources in files under a directory so they point at
 * replaceDomain, with the source host carried in a wagon_domain query parameter. getOriginalUrl
 * turns such a rewritten URL back into its original form. startReplaceFiles walks the tree
 * recursively and passes each regular file to replaceFile, which first asks isNeedReplace. As
 * written, isNeedReplace returns false for every name, so no file is rewritten. getOriginalUrl
 * works on any URL string, apart from the file pass.
 */
package com.lantalio.hy.util;

import android.os.Handler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class CrossDomainReplace {
    private CrossDomainReplace() {
        resourceList = new ArrayList<String>();
        resourceList.add("svg");
        resourceList.add("svgz");
        resourceList.add("eot");
        resourceList.add("ttf");
        resourceList.add("woff");

    }

    private List<String> resourceList = null;

    /**
     * 跨域资源扩展名列表
     */
    public List<String> getResourceList() {
        return resourceList;
    }

    private static CrossDomainReplace mCrossDomainReplace = null;

    public static CrossDomainReplace getInstance() {

        if (mCrossDomainReplace == null) {

            mCrossDomainReplace = new CrossDomainReplace();

        }
        return mCrossDomainReplace;
    }

    private boolean isNeedReplace(String filePath) {
        return false;
    }

    /**
     * Matches //host/path ending in one of the listed extensions plus any non-space suffix,
     * stopping at a quote, closing parenthesis or whitespace; group 1 is the host, group 2 the
     * path and group 4 the terminator.
     */
    private final String regexReplace = "//(\\S+?)/(\\S+?\\.(svg|svgz|eot|ttf|woff)\\S*?)(\"|'|\\)|\\s)";
    /**
     * Matches the rewritten form; group 4 is the host held between wagon_domain= and the next
     * question mark.
     */
    private final String regexReduction = "//(\\S+?)/(\\S+?)(\\?wagon_domain=(\\S+?)\\?)";

    private String replaceDomain = "";

    private Map<String, String> urlsReplace = new HashMap<String, String>();
    private Map<String, String> urlsReduction = new HashMap<String, String>();
    private Handler mHandler = null;

    public void setHandler(Handler handler) {

        mHandler = handler;
    }

    private static int index = 0;

    private void replaceFile(File file) {


        if (!isNeedReplace(file.getName())) {
            return;
        }

        // New content goes to temp.html beside the file, then the original is deleted and the temp
        // file renamed into its place; lines are rejoined with \n in the default charset.
        File fileTemp = new File(file.getParent(), "temp.html");
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(file);
            isr = new InputStreamReader(fis);
            fos = new FileOutputStream(fileTemp);
            br = new BufferedReader(isr);
            String sLine = null;
            while ((sLine = br.readLine()) != null) {
                String newString = replace(sLine);
                fos.write(newString.getBytes());
                fos.write("\n".getBytes());
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            file.delete();
            fileTemp.renameTo(file);
        }

    }


    private String replace(String string) {

        Pattern p = Pattern.compile(regexReplace, Pattern.CASE_INSENSITIVE);
        // Case-insensitive, so .TTF matches too. For example, //h/f/a.ttf' becomes
        // //<replaceDomain>/f/a.ttf?wagon_domain=h?' with the quote kept.
        return p.matcher(string).replaceAll("//" + replaceDomain + "\\/$2?wagon_domain=$1?$4");
    }


    public String getOriginalUrl(String url) {

        if (url.indexOf("?wagon_domain") > -1) {//还原url

            // For example, //d/f/a.ttf?wagon_domain=h? becomes //h/f/a.ttf; any text after the
            // closing question mark stays as it is.
            return url.replaceAll(regexReduction, "//$4/$2");
        }else{
            return url;
        }
    }

    private void replaceFiles(File file) {

        File[] files = file.listFiles();
        // listFiles gives null for a non-directory or unreadable path; that case and an empty
        // folder both end this branch.
        if (files == null || files.length == 0) {

            return;
        }
        for (File mFile : files) {
            if (mFile.isDirectory()) {
                replaceFiles(mFile);
            } else {
                replaceFile(mFile);
            }

        }


    }

    public void startReplaceFiles(File zipDir) {


        replaceFiles(zipDir);
    }


}
