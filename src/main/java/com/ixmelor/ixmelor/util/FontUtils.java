package com.ixmelor.ixmelor.util;

/**
 * 文字大小
 */
public class FontUtils {

    /**
     * Text size in sp for a comment cell: the longer the text, the smaller the size.
     */
    public static float getSize(String text) {
        int length = text.length();
        if (length <= 10) {
            return 18;
        } else if (length <= 30) {
            return 16;
        } else if (length <= 60) {
            return 14;
        }
        return 12;
    }
}
