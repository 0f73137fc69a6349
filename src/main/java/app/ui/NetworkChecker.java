/*
 * Reports the current connectivity as one of three app-defined codes by asking ConnectivityManager
 * for the wifi and mobile network states.
 */
package app.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker {
    /** No wifi or mobile connectivity. */
    public static final int TYPE_NONE                = 997;
    /** wifi network connectivity */
    public static final int TYPE_WIFI                = 998;
    /** mobile network connectivity */
    public static final int TYPE_MOBILE                = 999;



    /**
     * Wifi is checked first, so a device connected on both reports TYPE_WIFI. A missing
     * NetworkInfo for either type counts as not connected, and TYPE_NONE comes back when neither
     * network is up.
     */
    public static int getNetworkType(final Context ctx){
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (wifiNetInfo!=null && wifiNetInfo.isConnected()){
            return TYPE_WIFI;
        }
        if (mobNetInfo!=null && mobNetInfo.isConnected()){
            return TYPE_MOBILE;
        }
        return TYPE_NONE;

    }
}
