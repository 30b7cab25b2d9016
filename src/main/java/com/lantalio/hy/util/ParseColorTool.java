/*
 * Normalizes a color string in one pass: values starting with '#' are expanded and reordered as
 * hex, rgb()/rgba() forms are rebuilt as #AARRGGBB, and anything else comes back trimmed but
 * otherwise unchanged.
 */
package com.lantalio.hy.util;

import java.util.Locale;

/**
 * 把H5的颜色写法（#RGB、#RRGGBBAA、rgb()、rgba()）转成Color.parseColor能解析的#RRGGBB或#AARRGGBB
 */
public class ParseColorTool {

    public static String parseColor(String color) {
        if (color == null) {
            return null;
        }
        String c = color.trim();
        if (c.startsWith("#")) {
            String hex = c.substring(1);
            // Doubles each digit of a short form, so "#f0a" becomes "ff00aa" and "#f0a8" becomes
            // "ff00aa88", which the next step then reorders; six-digit values skip both steps.
            if (hex.length() == 3 || hex.length() == 4) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < hex.length(); i++) {
                    sb.append(hex.charAt(i)).append(hex.charAt(i));
                }
                hex = sb.toString();
            }
            if (hex.length() == 8) {
                // css的alpha在最后，android的在最前
                hex = hex.substring(6) + hex.substring(0, 6);
            }
            return "#" + hex;
        }
        String lower = c.toLowerCase(Locale.US);
        if (lower.startsWith("rgb") && lower.endsWith(")")) {
            String[] parts = lower.substring(lower.indexOf('(') + 1, lower.length() - 1).split(",");
            int r = Integer.parseInt(parts[0].trim());
            int g = Integer.parseInt(parts[1].trim());
            int b = Integer.parseInt(parts[2].trim());
            // Alpha comes in as a 0–1 fraction, so "rgba(255,0,0,0.5)" gives round(127.5) = 128
            // and "#80ff0000"; with only three parts the color is fully opaque (255).
            int a = parts.length > 3 ? Math.round(Float.parseFloat(parts[3].trim()) * 255) : 255;
            return String.format(Locale.US, "#%02x%02x%02x%02x", a, r, g, b);
        }
        return c;
    }
}
