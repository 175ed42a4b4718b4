package com.ixmelor.ixmelor.utils;

/**
 * The old screens' name for the soft keyboard helper (closeKeybord, openKeybord).
 */
public class KeyBoardUtils extends com.ixmelor.ixmelor.util.KeyBoardUtils {
}
