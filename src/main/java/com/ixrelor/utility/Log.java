/*
 * Static wrappers over android.util.Log, one per level, that forward only while LOG is true. LOG
 * is a compile-time constant, so setting it false turns every call into a no-op.
 */
package com.ixrelor.utility;

public class Log {

    final static boolean LOG = true;

    public static void i(String TAG, String message) {
        if (LOG){
        	android.util.Log.i(TAG, message);
        }
    }

    public static void e(String TAG, String message) {
        if (LOG){
        	android.util.Log.e(TAG, message);
        }
    }


    public static void d(String TAG, String message) {
        if (LOG){
        	android.util.Log.d(TAG, message);
        }
    }

    public static void v(String TAG, String message) {
        if (LOG){
        	android.util.Log.v(TAG, message);
        }
    }

    public static void w(String TAG, String message) {
        if (LOG){
        	android.util.Log.w(TAG, message);
        }
    }
    
    /**
     * The only overload that passes a throwable, so the exception's stack trace is logged with the
     * message.
     */
    public static void e(String TAG, String message, Exception e) {
        if (LOG){
        	android.util.Log.e(TAG, message, e);
        }
    }
}
