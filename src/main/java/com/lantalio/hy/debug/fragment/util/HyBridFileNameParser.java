/*
 * Turns the ".qp" files directly inside a folder into HyBridNameInfo entries by splitting each
 * file name at its last underscores. Files whose names don't split cleanly are dropped, so the
 * list may be shorter than the file count.
 */
package com.lantalio.hy.debug.fragment.util;

import com.lantalio.hy.debug.fragment.bean.HyBridNameInfo;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

public class HyBridFileNameParser {
    
    public static List<HyBridNameInfo> parser(File file) {
        List<HyBridNameInfo> list = new ArrayList<>();
        // A missing path or a plain file yields an empty list rather than an error.
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles(new FileFilter() {

                @Override
                public boolean accept(File pathname) {
                    return pathname.isFile() && pathname.getName().endsWith(".qp");
                }
            });
            for (File f : files) {
                HyBridNameInfo info = parse(f.getName());
                if (info != null) {
                    list.add(info);
                }
            }
        }
        return list;
    }

    /**
     * One ".qp" file name, as parser reads each; null when it is malformed.
     */
    public static HyBridNameInfo parse(String name) {
        HyBridNameInfo info = new HyBridNameInfo();
        info.fileName = name;
        // For "foo_bar_3_1200.qp", time is "1200". The filter guarantees a dot, and a name with no
        // underscore gives its whole base as the time.
        info.time = name.substring(name.lastIndexOf("_") + 1, name.lastIndexOf("."));
        try {
            // Continuing the example, the name becomes "foo_bar_3", so version is 3 and name is
            // "foo_bar". A missing underscore or a non-numeric version throws, which leads to
            // null.
            name = name.substring(0, name.lastIndexOf("_"));
            info.version = Integer.parseInt(name.substring(name.lastIndexOf("_") + 1));
            info.name = name.substring(0, name.lastIndexOf("_"));
            return info;
        } catch (Exception e) {
            // malformed file name: skip it
            return null;
        }
    }
    
}
