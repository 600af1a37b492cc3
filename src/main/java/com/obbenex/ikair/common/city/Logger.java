/*
 * Writes messages to logcat under one fixed tag, with one static method per Android log level.
 * Every method checks the shared isPrint flag first. The numeric level constants are not read by
 * these methods.
 */
package com.obbenex.ikair.common.city;

import android.util.Log;

/**
 * 日志管理，logcat输出
 *
 */
public class Logger {

    /**
     * Public and static, so setting it false silences every method here for the whole process.
     */
    public static boolean isPrint = true;

    /** 输出全部信息 */
    public static final int log = 0;
    /** 输出详细信息 */
    public static final int V = 1;
    /** 输出调试信息 */
    public static final int D = 3;
    /** 消息信息 */
    public static final int I = 4;
    /** 输出警告信息 */
    public static final int W = 5;
    /** 输出异常信息 */
    public static final int E = 2;

    public static final String TAG = "Togger";

    public static void v(String msg) {
        if (isPrint)
            Log.v(TAG, msg);
    }

    public static void d(String msg) {
        if (isPrint)
            Log.d(TAG, msg);
    }

    public static void i(String msg) {
        if (isPrint)
            Log.i(TAG, msg);
    }

    public static void w(String msg) {
        if (isPrint)
            Log.w(TAG, msg);
    }

    public static void e(String msg) {
        if (isPrint)
            Log.e(TAG, msg);
    }

}
