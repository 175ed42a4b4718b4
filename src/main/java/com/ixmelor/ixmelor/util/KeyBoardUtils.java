/*
 * Shows or hides the soft keyboard for an EditText through the InputMethodManager.
 */
package com.ixmelor.ixmelor.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘
 */
public class KeyBoardUtils {

    /**
     * Focuses editText and shows the soft keyboard for it.
     */
    public static void openKeybord(EditText editText, Context context) {
        // showSoftInput acts on the view the input method is serving, which is why the field takes
        // focus first.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static void closeKeybord(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding uses the field's window token, and flags 0 hide the keyboard however it was
        // shown.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
