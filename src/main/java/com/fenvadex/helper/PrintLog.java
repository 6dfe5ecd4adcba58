/*
 * Static logging wrappers over android.util.Log. Each method prefixes the caller's tag and " :-> "
 * to the message and writes it at its own level under one fixed app tag, so all output can be
 * filtered by that tag. Nothing is written while LOG_STATUS is false.
 */
package com.fenvadex.helper;

import android.util.Log;

public class PrintLog {

    private static final boolean YES_ENABLED = true;
    private static final boolean NOT_ENABLED = false;
    /**
     * Every method checks this before writing; when it is false the message is still built but
     * never logged.
     */
    private static boolean LOG_STATUS = YES_ENABLED;
    private static final String TAG = "Beeptab_rider";


    //log for error
    public static void e(String TAG_NAME, String log) {
        // If building or writing the message throws, a fallback line is logged at the same level
        // without checking LOG_STATUS.
        try {
            String logs = (TAG_NAME + " :-> ") + log;
            if (LOG_STATUS) {
                Log.e(TAG, logs);
            }
        } catch (Exception e) {
            Log.e(TAG, "Some Exception while printing log :->" + e.toString());
        }
    }

    // log for verbose
    public static void v(String TAG_NAME, String log) {
        try {
            String logs = (TAG_NAME + " :-> ") + log;
            if (LOG_STATUS) {
                Log.v(TAG, logs);
            }
        } catch (Exception e) {
            Log.v(TAG, "Some Exception while printing log :->" + e.toString());
        }
    }

    //log for debug
    public static void d(String TAG_NAME, String log) {
        try {
            String logs = (TAG_NAME + " :-> ") + log;
            if (LOG_STATUS) {
                Log.d(TAG, logs);
            }
        } catch (Exception e) {
            Log.d(TAG, "Some Exception while printing log :->" + e.toString());
        }
    }

    //log for info
    public static void i(String TAG_NAME, String log) {
        try {
            String logs = (TAG_NAME + " :-> ") + log;
            if (LOG_STATUS) {
                Log.i(TAG, logs);
            }
        } catch (Exception e) {
            Log.i(TAG, "Some Exception while printing log :->" + e.toString());
        }
    }

    //log for warn
    public static void w(String TAG_NAME, String log) {
        try {
            String logs = (TAG_NAME + " :-> ") + log;
            if (LOG_STATUS) {
                Log.w(TAG, logs);
            }
        } catch (Exception e) {
            Log.w(TAG, "Some Exception while printing log :->" + e.toString());
        }
    }

}
