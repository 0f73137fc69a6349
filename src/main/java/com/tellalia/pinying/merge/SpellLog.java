/*
 * Error logging that always reports each message to VideoBridge, but also writes it to Logcat only
 * when isApkDebugable has set the debug flag.
 */
package com.tellalia.pinying.merge;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import app.build.VideoBridge;

public class SpellLog {

    public static boolean isDebugMode;


    public static boolean isApkDebugable(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // Storing the result in the static flag is what enables Logcat output in e(); until
            // this runs, isDebugMode stays false.
            isDebugMode = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            return isDebugMode;
        } catch (Exception e) {
            // fall through and report not debuggable
        }
        return false;
    }


    public static void e(String TAG, String msg) {
        VideoBridge.getInstance().reportSyncTrain(msg);
        if (!isDebugMode) {
            return;
        } else {
            Log.e(TAG, msg);
        }
    }


}
