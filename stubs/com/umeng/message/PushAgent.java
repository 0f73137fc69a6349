// Stand-in for the Umeng push SDK's agent (a push service, not rebuilt): it keeps the handlers and
// callbacks it is given, and shows an in-app message through them.
package com.umeng.message;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.umeng.message.api.UPushInAppMessageCallback;
import com.umeng.message.api.UPushInAppMessageHandler;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.api.UPushThirdTokenCallback;
import com.umeng.message.entity.UMessage;

public class PushAgent {
    private static PushAgent instance;
    private final Context context;
    public boolean packageListenerEnabled = true;
    public String resourcePackageName;
    public int displayNotificationNumber;
    public UPushRegisterCallback registerCallback;
    public Class<? extends UmengMessageService> pushIntentServiceClass;
    public UmengMessageHandler messageHandler;
    public UmengNotificationClickHandler notificationClickHandler;
    public UPushThirdTokenCallback thirdTokenCallback;
    public UPushInAppMessageCallback inAppMessageCallback;
    public UPushInAppMessageHandler inAppMessageHandler;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void setPackageListenerEnable(boolean enabled) {
        packageListenerEnabled = enabled;
    }

    /**
     * The callback is only stored and never called in this stub; the real agent registers the
     * device and reports the device token or the failure through it.
     */
    public void register(UPushRegisterCallback callback) {
        registerCallback = callback;
    }

    public void setPushIntentServiceClass(Class<? extends UmengMessageService> serviceClass) {
        pushIntentServiceClass = serviceClass;
    }

    public void setResourcePackageName(String packageName) {
        resourcePackageName = packageName;
    }

    public void setDisplayNotificationNumber(int number) {
        displayNotificationNumber = number;
    }

    /**
     * Nothing in this stub ever passes received messages to this handler, unlike the real agent,
     * which hands incoming pushes to it.
     */
    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    public void setThirdTokenCallback(UPushThirdTokenCallback callback) {
        thirdTokenCallback = callback;
    }

    public void setInAppMessageCallback(UPushInAppMessageCallback callback) {
        inAppMessageCallback = callback;
    }

    public void setInAppMessageHandler(UPushInAppMessageHandler handler) {
        inAppMessageHandler = handler;
    }

    /**
     * Builds the in-app message's view in a full-width container and reports it shown; returns
     * the container, or null with no view handler set.
     */
    public FrameLayout showInAppMessage(UMessage msg) {
        if (inAppMessageHandler == null) {
            return null;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        View view = inAppMessageHandler.getView(context, msg, params);
        FrameLayout container = new FrameLayout(context);
        container.addView(view, params);
        if (inAppMessageCallback != null) {
            inAppMessageCallback.onShow(context, msg);
        }
        return container;
    }
}
