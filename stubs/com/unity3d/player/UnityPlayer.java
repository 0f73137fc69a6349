// Stand-in for the Unity engine's player view (Unity is not available): a plain FrameLayout, and
// UnitySendMessage only logs the message Unity would receive.
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static final String TAG = "UnityPlayer";

    /**
     * The view stays empty here, whereas Unity's constructor starts the engine.
     */
    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, gameObject + "." + method + "(" + message + ")");
    }
}
