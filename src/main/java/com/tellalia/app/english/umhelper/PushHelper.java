/*
 * Static helper that wires up the Umeng SDK family in stages. preInit only registers the app key
 * and channel. init configures ACCS, runs full UMConfigure initialization, sets share-platform
 * keys, attaches message and click handlers, and then registers the device. pushAdvancedFunction
 * runs inside init before register, so the handlers are already in place when registration starts.
 * Almost every callback only logs under TAG and keeps no state.
 */
package com.tellalia.app.english.umhelper;

import android.app.Notification;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tellalia.app.english.R;
import com.tellalia.app.english.base.UmengNotificationService;
import com.tellalia.app.english.util.GetUmConfig;
import com.taobao.accs.ACCSClient;
import com.taobao.accs.AccsClientConfig;
import com.taobao.agoo.TaobaoRegister;
import com.tencent.tauth.Tencent;
import com.uc.crashsdk.export.CrashApi;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.api.UPushInAppMessageCallback;
import com.umeng.message.api.UPushInAppMessageHandler;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.api.UPushThirdTokenCallback;
import com.umeng.message.common.UPushNotificationChannel;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.PlatformConfig;

/**
 * Description: 对接SDK，预初始化，初始化帮助类
 */
public class PushHelper {
    /**
     * Shared log tag for every callback below.
     */
    private static final String TAG = "PushHelper";

    /**
     * 预初始化
     */
    public static void preInit(Context context) {
        // Passes only the app key and the channel name from GetUmConfig. No device type or message
        // secret is given here; init supplies both later.
        UMConfigure.preInit(context, PushConstants.APP_KEY, GetUmConfig.getChannelName(context));
    }

    /**
     * 初始化
     */
    public static void init(Context context) {
        //accs初始化
        try {
            // ACCS gets the same key and secret as UMConfigure. The "default" tag here must match
            // the one passed to setAccsConfigTag four lines down.
            AccsClientConfig.Builder builder = new AccsClientConfig.Builder();
            builder.setAppKey(PushConstants.APP_KEY);
            builder.setAppSecret(PushConstants.MESSAGE_SECRET);
            builder.setTag("default");
            ACCSClient.init(context, builder.build());
            TaobaoRegister.setAccsConfigTag(context, "default");
        } catch (Exception e) {
            // Any ACCS failure is only printed, and init carries on with the remaining steps.
            e.printStackTrace();
        }
        // 设置LOG开关
        UMConfigure.setLogEnabled(false);
        // Full initialization with the phone device type and the message secret, using the same
        // key and channel as preInit.
        UMConfigure.init(context, PushConstants.APP_KEY
                , GetUmConfig.getChannelName(context), UMConfigure.DEVICE_TYPE_PHONE, PushConstants.MESSAGE_SECRET);


        // Share-platform keys; WeChat and QQ both use the same file-provider authority string.
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");

        PlatformConfig.setWXFileProvider("com.tellalia.app.english.fileprovider");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setQQFileProvider("com.tellalia.app.english.fileprovider");
        //注册推送服务，每次调用register方法都会回调该接口
        PushAgent mPushAgent = PushAgent.getInstance(context);

        // Looks up the PushAgent again instead of reusing mPushAgent, and turns the package
        // listener off.
        PushAgent.getInstance(context).setPackageListenerEnable(false);
        // Attaches all handlers before register is called below.
        pushAdvancedFunction(context);

        // Both outcomes are only logged. The device token is not saved here, for example through
        // MyPreferences.setPushToken.
        mPushAgent.register(new UPushRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Log.i(TAG, "deviceToken --> " + deviceToken);
            }

            @Override
            public void onFailure(String code, String description) {
                Log.e(TAG, "register failure：--> " + "code:" + code + ",desc:" + description);
            }
        });

        // Gives the push agent UmengNotificationService as its intent service class.
        mPushAgent.setPushIntentServiceClass(UmengNotificationService.class);

        // Sends a single boolean flag, mCallNativeDefaultHandler = true, to the crash SDK as
        // custom info.
        Bundle data = new Bundle();
        data.putBoolean("mCallNativeDefaultHandler", true);
        CrashApi.getInstance().updateCustomInfo(data);
        // Sets the Tencent permission flag to true unconditionally.
        Tencent.setIsPermissionGranted(true);
    }

    /**
     * 注册推送渠道
     */
    public static void registerDeviceChannel(Context context) {
        // 以默认模式为例
        UPushNotificationChannel defaultChannel = UPushNotificationChannel.getDefaultMode(context);
        UPushNotificationChannel silenceChannel = UPushNotificationChannel.getSilenceMode(context);
    }

    /**
     * 判断是否是主进程
     *
     * @return true 是主进程  false是子进程
     */
    public static boolean isMainProcess(Context context) {
        // Same delegation as MyPreferences.isMainProcess.
        return UMUtils.isMainProgress(context);
    }

    /**
     * Configures one PushAgent with the resource package, notification count, message and click
     * handlers, a third-party token callback, and in-app message display. It is called only from
     * init.
     */
    private static void pushAdvancedFunction(Context context) {
        PushAgent mPushAgent = PushAgent.getInstance(context);


        // Uses the app's own package name for resource lookup.
        mPushAgent.setResourcePackageName(context.getPackageName());
        //通知栏展示条数
        mPushAgent.setDisplayNotificationNumber(0);
        // dealWithNotificationMessage hands on to the base class, which builds the notification
        // through getNotification. dealWithCustomMessage does not call super.
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            @Override
            public void dealWithNotificationMessage(Context context, UMessage uMessage) {
                // Logs the message, then lets the base class run its normal notification flow,
                // which goes through getNotification below.
                Log.i(TAG, "dealWithNotificationMessage --> " + uMessage);
                super.dealWithNotificationMessage(context, uMessage);
            }

            @Override
            public Notification getNotification(Context context, UMessage uMessage) {
                Log.i(TAG, "getNotification --> " + uMessage);
                return super.getNotification(context, uMessage);
            }

            @Override
            public void dealWithCustomMessage(Context context, UMessage uMessage) {
                // No super call, so custom messages are only logged and nothing is shown.
                Log.i(TAG, "dealWithCustomMessage --> " + uMessage);
            }
        };
        // 设置消息管理器
        mPushAgent.setMessageHandler(messageHandler);

        // 友盟Push通知管理器回调接口
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            // None of the four click overrides calls super, so each click action stops at its log
            // line instead of running the base handler's behaviour.
            @Override
            public void dealWithCustomAction(Context context, UMessage uMessage) {
                Log.i(TAG, "dealWithCustomAction --> " + uMessage);
            }

            @Override
            public void openActivity(Context context, UMessage uMessage) {
                Log.i(TAG, "openActivity --> " + uMessage);
            }

            @Override
            public void launchApp(Context context, UMessage uMessage) {
                Log.i(TAG, "launchApp --> " + uMessage);
            }

            @Override
            public void dismissNotification(Context context, UMessage uMessage) {
                Log.i(TAG, "dismissNotification --> " + uMessage);
            }
        };
        // 设置通知点击处理器
        mPushAgent.setNotificationClickHandler(notificationClickHandler);

        // 第三方推送token回调
        mPushAgent.setThirdTokenCallback(new UPushThirdTokenCallback() {
            @Override
            public void onToken(String type, String token) {
                // The type names which vendor channel produced the token; both values are only
                // logged.
                Log.i(TAG, "push type:" + type + " token:" + token);
            }
        });

        //设置应用内消息展示回调
        mPushAgent.setInAppMessageCallback(new UPushInAppMessageCallback() {
            @Override
            public void onShow(Context context, UMessage msg) {
                // The show, click and dismiss callbacks each log the message's raw payload as a
                // string.
                Log.i(TAG, "inapp message show:" + msg.getRaw().toString());
            }

            @Override
            public void onClick(Context context, UMessage msg) {
                Log.i(TAG, "inapp message click:" + msg.getRaw().toString());
            }

            @Override
            public void onDismiss(Context context, UMessage msg) {
                Log.i(TAG, "inapp message dismiss:" + msg.getRaw().toString());
            }


        });
        //需要携带自己子窗口效果时，重写该方法;否则，可不重写
        UPushInAppMessageHandler mUPushInAppMessageHandler = new UPushInAppMessageHandler() {

            // 重写获取自定义View方法;没有自定义窗口时不会调用该回调
            @Override
            public View getView(Context context, UMessage msg, FrameLayout.LayoutParams params) {
                // Inflates the floating layout whose title and content views are filled from the
                // message below.
                View customeView = View.inflate(context, R.layout.notification_floating_layout, null);
                // Converts 12dp to pixels. At density 2.0 this gives 24px, used for elevation,
                // translationZ and both corner radii.
                final float mRadius = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources()
                                .getDisplayMetrics());
                // setElevation and setTranslationZ exist only from API 21, so older devices get
                // the flat view.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//SDK版本>=21
                    customeView.setElevation(mRadius);
                    customeView.setTranslationZ(mRadius);
                }
                RectShape mDrawableRect;
                // Anonymous RectShape that draws a rounded rectangle over its bounds instead of a
                // square one.
                mDrawableRect = new RectShape() {

                    @Override
                    public void draw(Canvas canvas, Paint paint) {
                        // ARGB color with alpha 0xFA (250 of 255), so the background is almost
                        // opaque.
                        paint.setColor(0xFADCE2F1);
                        RectF rectF = rect();
                        canvas.drawRoundRect(rectF, mRadius, mRadius, paint);
                    }
                };
                ShapeDrawable todrawable = new ShapeDrawable(mDrawableRect);
                customeView.setBackgroundDrawable(todrawable);
                // These ids must exist in notification_floating_layout, or findViewById returns
                // null and setText throws.
                TextView titleTv = customeView.findViewById(R.id.notification_title);
                titleTv.setText(msg.getTitle());
                TextView contentTv = customeView.findViewById(R.id.notification_content);
                contentTv.setText(msg.getContent());
                //注意(需要)：使用默认方式展示InApp时需要配置此处容器layoutParams大小。否则显示不了inApp消息
                params.height = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 64, context.getResources().getDisplayMetrics());
                // Before returning, the container height is set to 64dp (128px at density 2.0).
                // The width comes from the params as passed in.
                return customeView;
            }

        };
        // Makes the custom getView above the one used for in-app messages.
        mPushAgent.setInAppMessageHandler(mUPushInAppMessageHandler);
    }

}
