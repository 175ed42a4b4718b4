/*
 * Puts plain text on the system clipboard.
 */
package com.ixmelor.ixmelor.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 系统功能
 */
public class SystemHelper {

    /**
     * Puts text on the clipboard.
     */
    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // "text" is the clip's label, not its content; the new clip replaces the previous primary
        // clip.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
