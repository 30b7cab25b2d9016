package com.lantalio.hy.util;

import android.net.Uri;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResourReplace {

    private static ResourReplace resourReplace = new ResourReplace();

    private List<String> resourceList = Arrays.asList("html", "htm");
    /**
     * Group 1 runs from the tag name through the opening quote, group 5 is the link itself, and
     * group 6 runs from the closing quote to the end of the tag, so groups 1, 5 and 6 together
     * cover the whole match.
     */
    private String regexReplace = "(<(script|link|img|video|audio)\\s+\\S*?\\s*?(src|href)=\\s*(\"|'))(\\S*?)(\\s*?(\"|')(\\s*?).*?>)";
    private File fileRoot = null;
    private String domain = null;

    private ResourReplace() {
    }

    public static ResourReplace getInstance() {
        return resourReplace;
    }

    private boolean isNeedReplace(String fileName) {
        boolean isNeed = false;
        // Only the text after the last dot counts and the comparison is case-sensitive, so
        // "index.html" qualifies but "INDEX.HTML" and a name with no dot do not.
        int la = fileName.lastIndexOf(".");
        if (la != -1) {
            String fileType = fileName.substring(la + 1);
            if (resourceList.contains(fileType))
                isNeed = true;
        }
        return isNeed;
    }

    private void replaceFile(File file) {
        if (isNeedReplace(file.getName())) {
            File fileTemp = new File(file.getParent(), "temp.html");
            FileInputStream fis;
            BufferedReader br = null;
            FileOutputStream fos = null;
            boolean replaced = false;

            try {
                fis = new FileInputStream(file);
                InputStreamReader isr = new InputStreamReader(fis);
                fos = new FileOutputStream(fileTemp);
                br = new BufferedReader(isr);
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) {
                    // Lines are rejoined with "\n", so other line endings become "\n" and the
                    // output always ends with a newline; reading and writing both use the platform
                    // default charset.
                    sb.append(line).append("\n");
                }
                String newString = replace(sb.toString(), file);
                fos.write(newString.getBytes());
                replaced = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (br != null)
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                if (fos != null)
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                // The original is replaced only after a complete rewrite; otherwise the temp file
                // is dropped.
                if (replaced) {
                    file.delete();
                    fileTemp.renameTo(file);
                } else {
                    fileTemp.delete();
                }
            }
        }
    }

    private String replace(String source, File file) {
        Pattern p = Pattern.compile(regexReplace, Pattern.CASE_INSENSITIVE);
        StringBuffer stringBuffer = new StringBuffer();
        Matcher matcher = p.matcher(source);
        while (matcher.find()) {
            String result1 = matcher.group(1);
            String result5 = matcher.group(5);
            String result6 = matcher.group(6);
            LogTool.i("TEST", "result5:" + result5);
            File newfile = getResourceFile(result5);
            if (newfile.exists()) {
                LogTool.i("TEST", "result5 replace:" + result1 + "file://" + newfile.getAbsolutePath() + result6);
                // appendReplacement treats "$" and "\" specially, so the text is quoted first.
                matcher.appendReplacement(stringBuffer, Matcher.quoteReplacement(result1 + "file://" + newfile.getAbsolutePath() + result6));
            } else {
                // Without a local copy the match is rebuilt from its groups, which gives back the
                // original tag text unchanged.
                matcher.appendReplacement(stringBuffer, Matcher.quoteReplacement(result1 + result5 + result6));
            }
        }
        matcher.appendTail(stringBuffer);
        return stringBuffer.toString();
    }

    private void replaceFiles(File fileroot) {
        File[] files = fileroot.listFiles();
        // listFiles returns null for a non-directory or an unreadable folder, and the recursion
        // stops there.
        if (files == null || files.length == 0)
            return;
        for (File file : files) {
            if (file.isDirectory())
                replaceFiles(file);
            else
                replaceFile(file);
        }
    }

    public void startReplaceFiles(File fileroot, String d) {
        this.fileRoot = fileroot;
        this.domain = d;
        replaceFiles(fileroot);
    }

    private File getResourceFile(String resourcePath) {
        Uri resourceUri = Uri.parse(resourcePath);
        String resScheme = resourceUri.getScheme();
        String resHost = resourceUri.getHost();
        int resPort = resourceUri.getPort();
        String resPath = resourceUri.getPath();
        Uri domainUri = Uri.parse(domain);
        String domainScheme = domainUri.getScheme();
        String domainHost = domainUri.getHost();
        int domainPort = domainUri.getPort();
        String path = null;
        if (domainHost.equals(resHost) && (resPort == domainPort)) {
            //同域名同端口情况下，直接用path匹配
            path = resPath;
        } else {
            //其它情况通过 scheme + host + port + path四个参数共同确定资源路径
            String HostNew = null;
            if (resPort < 0) {
                HostNew = resHost + resPath;
            } else {
                HostNew = resHost + ":" + resPort + resPath;
            }

            if (resScheme == null) {
                resScheme = domainScheme;
            }
            path = resScheme + "/" + HostNew;
        }
        return new File(fileRoot, path);
    }
}
