package com.ixmelor.ixmelor.utils;

/**
 * The old screens' name for the app's toasts: showShort and showLong from a string or a string
 * resource, as the newer screens show them.
 */
public class ToastUtils extends com.ixmelor.ixmelor.widget.ToastUtils {
}
