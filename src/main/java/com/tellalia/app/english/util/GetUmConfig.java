/*
 * Reads the channel name that the build wrote into the manifest, for reporting and for Unity's
 * getChannel.
 */
package com.tellalia.app.english.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class GetUmConfig {

    /**
     * The distribution channel from the manifest's UMENG_CHANNEL meta-data; "" when it is absent.
     */
    public static String getChannelName(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // A key that is absent gives "" through the default argument.
                return info.metaData.getString("UMENG_CHANNEL", "");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup of the app's own package is not expected to fail; if it does, only the
            // stack trace is printed and "" is returned.
            e.printStackTrace();
        }
        return "";
    }
}
