package com.lantalio.hy.debug.fragment.util;

import com.lantalio.hy.debug.fragment.bean.ComponetListInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ComponentFileParser {

    /**
     * Marks each component whose downloaded package lies in dir as online. A package file is named
     * "packageName_version..." (e.g. "com.lantalio.hy_12.qp"); its version replaces the listed one.
     * A missing dir leaves every entry as it is.
     */
    public static List<ComponetListInfo> parse(List<ComponetListInfo> list, File dir) {
        // This is a shallow copy: the list is new, but the entries are the caller's objects and
        // are changed in place.
        List<ComponetListInfo> result = new ArrayList<ComponetListInfo>(list);
        File[] files = dir.listFiles();
        if (files == null) {
            return result;
        }
        for (ComponetListInfo info : result) {
            for (File f : files) {
                String name = f.getName();
                // The underscore stops "com.a" from matching "com.ab_3.qp".
                if (!f.isFile() || info.getPackageName() == null || !name.startsWith(info.getPackageName() + "_")) {
                    continue;
                }
                info.setOnLine(true);
                info.setFilePath(f.getAbsolutePath());
                String rest = name.substring(info.getPackageName().length() + 1);
                int end = 0;
                // Reads the leading digits only: "12.qp" gives 12.
                while (end < rest.length() && Character.isDigit(rest.charAt(end))) {
                    end++;
                }
                // A name without leading digits, e.g. "com.a_x.qp", still marks the entry online
                // but keeps its version. When several files match, the last one listed wins.
                if (end > 0) {
                    info.setVersion(Integer.parseInt(rest.substring(0, end)));
                }
            }
        }
        return result;
    }
}
