/*
 * Reports whether the running device's Build.MODEL exactly matches an entry in a static list,
 * which the static initializer fills with one model string.
 */
package com.lantalio.hy.hywebview;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class FlickerPhone
{
    private static final String MODEL = Build.MODEL;
    private static List<String> phones=new ArrayList<>();

    static
    {
        phones.add("SM-G9250");
    }

    public static boolean isFlickerPhone()
    {
        return phones.contains(MODEL);
    }


}
