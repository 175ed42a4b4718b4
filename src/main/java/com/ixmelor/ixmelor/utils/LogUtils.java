/*
 * Wraps android.util.Log behind one global threshold. Each method prints only when logLevel is at
 * or below its own level. The one-argument forms use the default tag. For example, with logLevel
 * WARN (3), d checks 3 <= 1 and prints nothing, while w checks 3 <= 3 and prints. Setting FORBID
 * (5) silences every method, since e needs 4 or less.
 */
package com.ixmelor.ixmelor.utils;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtils
{
    private LogUtils (){
        throw new UnsupportedOperationException("cannot be instantiated");
    }
    private static final String TAG = "mDebug";
    public static final int VERBOSE = 0;
    public static final int DEBUG = 1;
    public static final int INFO = 2;
    public static final int WARN = 3;
    public static final int ERROR = 4;
    public static final int FORBID = 5;

    /**
     * This public static field is shared by the whole process. Changing it at runtime changes
     * filtering for all later calls.
     */
    public static int logLevel = VERBOSE;

    public static void v(String TAG,String msg)
    {
        if(logLevel<=VERBOSE)Log.v(TAG, msg);
    }

    public static void d(String TAG,String msg)
    {
        if(logLevel<=DEBUG)Log.d(TAG, msg);
    }

    public static void i(String TAG,String msg)
    {
        if(logLevel<=INFO)Log.i(TAG, msg);
    }

    public static void w(String TAG,String msg)
    {
        if(logLevel<=WARN)Log.w(TAG, msg);
    }

    public static void e(String TAG,String msg)
    {
        if(logLevel<=ERROR)Log.e(TAG, msg);
    }


    public static void v(String msg)
    {
        v(TAG, msg);
    }

    public static void d(String msg)
    {
        d(TAG, msg);
    }

    public static void i(String msg)
    {
        i(TAG, msg);
    }

    public static void w(String msg)
    {
        w(TAG, msg);
    }

    public static void e(String msg)
    {
        e(TAG, msg);
    }
}
