/*
 * Declares an empty utility class with no fields or methods.
 */
package com.ixmelor.ixmelor.utils;

public class TimeListenerUtils {
}
