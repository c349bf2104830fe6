/*
 * Routes e, i and d logging through android.util.Log behind one debug switch, and the one-argument
 * forms are tagged with the app name. That tag is read from AppContext.mApplicationContext when
 * the class first loads, so that context must be set before any LogUtils call.
 */
package com.edu.pbl.utility;

import android.util.Log;

import com.edu.pbl.R;
import com.edu.pbl.config.AppContext;

/**
 * 控制Log输出
 */
public class LogUtils {

    /** 默认Log标签*/
    private static String TAG = AppContext.mApplicationContext.getString(R.string.app_name);

    /** 日志输出开关*/
    private static boolean debug = true;

    public static void e(String t){
        if(debug){
            Log.e(TAG, t);
        }
    }

    public static void e(String tag, String t){
        if(debug){
            Log.e(tag, t);
        }
    }

    public static void i(String t){
        if(debug){
            Log.i(TAG, t);
        }
    }

    public static void i(String tag, String t){
        if(debug){
            Log.i(tag, t);
        }
    }

    public static void d(String t){
        if(debug){
            Log.d(TAG, t);
        }
    }

    public static void d(String tag, String t){
        if(debug){
            Log.d(tag, t);
        }
    }
}
