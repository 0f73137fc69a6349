/*
 * Keeps at most one connectivity-change receiver registered at a time, holding it and the context
 * it was registered on in static fields. startMonitoring unregisters any earlier registration,
 * attaches the new listener and registers for CONNECTIVITY_CHANGE broadcasts. On each broadcast
 * the receiver re-queries NetworkChecker and passes the resulting code to the listener.
 * stopMonitoring undoes this and clears both fields.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class NetworkMonitor {
    private static ConnectivityReceiver receiver = null;
    private static Context registeredContext = null;

    public interface OnNetworkChangeListener {
        void onNetworkChanged(int netType);
    }

    /**
     * Pass the context the receiver was registered with. Unregister errors are swallowed and both
     * fields are cleared either way, so a second call, or a call before any start, only clears the
     * fields.
     */
    public static void stopMonitoring(Context ctx) {
        if (receiver!=null) {
            try{
                ctx.unregisterReceiver(receiver);
            }catch (Exception e){
            }
        }
        receiver = null;
        registeredContext = null;
    }

    /**
     * Each call replaces the listener and the earlier registration. If registration fails, the
     * receiver is dropped so the next call creates a fresh one.
     */
    public static void startMonitoring(Context ctx, OnNetworkChangeListener onNetworkChangeListener) {
        // The earlier registration is undone on the context that made it, not on the new ctx. That
        // call also nulls the receiver, so a fresh one is built below.
        if (registeredContext != null) {
            stopMonitoring(registeredContext);
        }
        if (receiver==null){
            receiver = new ConnectivityReceiver();
        }
        receiver.setListener(onNetworkChangeListener);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        try {
            ctx.registerReceiver(receiver, intentFilter);
            registeredContext = ctx;
        }catch (Exception e){
            receiver = null;
        }

    }

    public static class ConnectivityReceiver extends BroadcastReceiver {
        private OnNetworkChangeListener listener;

        public void setListener(OnNetworkChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public void onReceive(final Context ctx, Intent intent) {
            String action = intent.getAction();

            if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                // The network type is read fresh from ConnectivityManager rather than from the
                // intent's extras.
                int netType = NetworkChecker.getNetworkType(ctx);

                if (listener != null) {
                    listener.onNetworkChanged(netType);
                }
            }

        }

    }
}
