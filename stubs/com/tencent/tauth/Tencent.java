// Stand-in for Tencent's QQ SDK entry: it keeps whether the user granted the SDK's permission.
package com.tencent.tauth;

public class Tencent {
    public static boolean permissionGranted = false;

    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }
}
