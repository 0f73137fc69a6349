/*
 * Robolectric tests for the English app's push setup, stored preferences and WeChat callback
 * screens. The push SDK classes used here expose plain fields and flags, which the tests read
 * after PushHelper.preInit and init to see what was configured; preInit runs first, as at app
 * start-up. Pay results travel from WXPayEntryActivity to screens as sticky WxPayCallBackBean
 * events on the default EventBus, so setUp clears sticky events and the PayResults subscriber
 * records each delivery with its thread. fromWeChat and pay build the incoming intent that the pay
 * screen reads.
 */
package com.tellalia.app.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tellalia.app.english.base.UmengNotificationService;
import com.tellalia.app.english.pay.WxPayCallBackBean;
import com.tellalia.app.english.umhelper.MyPreferences;
import com.tellalia.app.english.umhelper.PushConstants;
import com.tellalia.app.english.umhelper.PushHelper;
import com.tellalia.app.english.wxapi.WXEntryActivity;
import com.tellalia.app.english.wxapi.WXPayEntryActivity;
import com.taobao.accs.ACCSClient;
import com.taobao.agoo.TaobaoRegister;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.tauth.Tencent;
import com.uc.crashsdk.export.CrashApi;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EnglishAppTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Sticky events outlive a test on the shared default bus; without clearing, a pay result
        // posted earlier would reach a new subscriber or fail the null check at the end of the
        // second pay test.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void pushSetupRunsThroughTheSdks() throws Exception {
        PushHelper.preInit(app);
        assertEquals("official", UMConfigure.channel);
        PushHelper.init(app);
        // init registers push under the config tag "default" with PushConstants.APP_KEY, then
        // wires the handlers, resource package and intent service onto the PushAgent singleton and
        // sets crash and Tencent SDK options.
        assertEquals(PushConstants.APP_KEY, ACCSClient.configs.get("default").appKey);
        assertEquals("default", TaobaoRegister.accsConfigTag);
        assertTrue(UMConfigure.initialized);
        PushAgent agent = PushAgent.getInstance(app);
        assertNotNull(agent.messageHandler);
        assertEquals(app.getPackageName(), agent.resourcePackageName);
        assertNotNull(agent.notificationClickHandler);
        assertNotNull(agent.thirdTokenCallback);
        assertNotNull(agent.registerCallback);
        assertEquals(UmengNotificationService.class, agent.pushIntentServiceClass);
        assertTrue(CrashApi.getInstance().customInfo.getBoolean("mCallNativeDefaultHandler"));
        assertTrue(Tencent.permissionGranted);

        PushHelper.registerDeviceChannel(app);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertNotNull(notifications.getNotificationChannel("upush_default"));
        assertNotNull(notifications.getNotificationChannel("upush_silence"));

        // A notification message from the push service is shown.
        agent.messageHandler.dealWithNotificationMessage(app, new UMessage(new JSONObject("{\"title\":\"New lesson\"}")));
        // The first posted notification carries the message JSON's title as its title extra.
        assertEquals("New lesson", shadowOf(notifications).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    /**
     * xhdpi means density 2, so the 64 dp height of the in-app message's first child is 128 px.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    public void inAppMessageShowsTitleAndContentAt64dp() throws Exception {
        PushHelper.init(app);
        UMessage message = new UMessage(new JSONObject("{\"title\":\"New lesson\",\"content\":\"Lesson 2 is ready\"}"));
        // showInAppMessage hands back the layout it built, filled from the message's title and
        // content fields.
        FrameLayout shown = PushAgent.getInstance(app).showInAppMessage(message);
        assertEquals("New lesson", ((TextView) shown.findViewById(R.id.notification_title)).getText().toString());
        assertEquals("Lesson 2 is ready", ((TextView) shown.findViewById(R.id.notification_content)).getText().toString());
        assertEquals(128, shown.getChildAt(0).getLayoutParams().height);
    }

    @Test
    public void preferencesKeepTheirValuesWithDefaults() {
        // A fresh install reads as not agreed, with an empty token and OAID not sent.
        MyPreferences preferences = MyPreferences.getInstance(app);
        assertFalse(preferences.hasAgreePrivacyAgreement());
        assertEquals("", preferences.getPushToken());
        assertFalse(preferences.getIsSendOaid());

        preferences.setAgreePrivacyAgreement(true);
        preferences.setPushToken("token-1");
        preferences.setSendOaid(true);
        // Values land in the "app_settings" file under the keys checked here, including the key
        // spelled puch_token, so any other reader of that file sees them.
        assertTrue(app.getSharedPreferences("app_settings", Context.MODE_PRIVATE).getBoolean("privacy_agreement", false));
        assertEquals("token-1", app.getSharedPreferences("app_settings", Context.MODE_PRIVATE).getString("puch_token", ""));
        // A second getInstance call sees the stored flag too.
        assertTrue(MyPreferences.getInstance(app).getIsSendOaid());
        // In the test process both main-process checks agree and pass.
        assertTrue(MyPreferences.isMainProcess(app));
        assertTrue(PushHelper.isMainProcess(app));
    }

    /** The intent WeChat starts the pay entry with, built with the SDK's own classes. */
    private static Intent fromWeChat(BaseResp resp, boolean withToken) {
        // toBundle writes the response's own fields into the extras first; the entries after it
        // make the bundle look like one sent from the WeChat app.
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://pay/result";
        extras.putString(ConstantsAPI.CONTENT, content);
        extras.putInt(ConstantsAPI.SDK_VERSION, Build.SDK_INT);
        extras.putString(ConstantsAPI.APP_PACKAGE, "com.tencent.mm");
        // The checksum is made by the SDK's own helper from the same content, SDK version and
        // package put in above, so the three must stay in step with it.
        extras.putByteArray(ConstantsAPI.CHECK_SUM, com.tencent.mm.opensdk.channel.a.b.a(content, Build.SDK_INT, "com.tencent.mm"));
        // The token is optional so a test can send an intent without it; such an intent leaves the
        // pay screen open.
        if (withToken) {
            extras.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        }
        return new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(extras);
    }

    /**
     * A pay response with only its error code set, the field the pay screen turns into a result
     * text.
     */
    private static PayResp pay(int code) {
        PayResp resp = new PayResp();
        resp.errCode = code;
        return resp;
    }

    /** An app screen's subscriber: what it hears of the pay result, and on which thread. */
    public static class PayResults {
        /**
         * Beans in arrival order and, at the same index, the thread that delivered each.
         */
        final List<WxPayCallBackBean> received = new ArrayList<>();
        final List<Thread> threads = new ArrayList<>();

        /**
         * sticky = true also delivers the last sticky event on registration; MAIN mode moves
         * delivery onto the main looper, which the test idles.
         */
        @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
        public void onPayResult(WxPayCallBackBean bean) {
            received.add(bean);
            threads.add(Thread.currentThread());
        }
    }

    @Test
    public void payResultIsPostedWithItsTextAndTheScreenCloses() {
        // codes[i] pairs with texts[i]: 0, -1 and -2 each have their own content, and the -1 text
        // ends with the code itself.
        int[] codes = {0, -1, -2};
        String[] texts = {"支付成功", "支付失败-1", "取消支付"};
        PayResults subscriber = new PayResults();
        EventBus.getDefault().register(subscriber);
        try {
            for (int i = 0; i < codes.length; i++) {
                // A new pay screen per code; idling the main looper runs the MAIN-mode delivery so
                // received holds index i before it is read.
                WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(pay(codes[i]), true)).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
                WxPayCallBackBean bean = subscriber.received.get(i);
                assertEquals(codes[i], bean.getCode());
                assertEquals(texts[i], bean.getContent());
                assertEquals("WXPayEntryActivity", bean.getTag());
                assertEquals(Looper.getMainLooper().getThread(), subscriber.threads.get(i));
                // The screen finishes once it has posted.
                assertTrue(activity.isFinishing());
            }
            // One event per screen and no replays: the subscriber is registered once, so sticky
            // delivery on registration does not recur.
            assertEquals(codes.length, subscriber.received.size());
        } finally {
            // Unregistering in finally keeps a failed assertion from leaving this subscriber on
            // the default bus for later tests.
            EventBus.getDefault().unregister(subscriber);
        }
    }

    @Test
    public void otherPayCodesPostNothingAndOtherResponsesStayOpen() {
        // -5 is outside the mapped codes: the screen still finishes, but nothing is posted, as the
        // final null check shows.
        WXPayEntryActivity unknownCode = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(pay(-5), true)).setup().get();
        assertTrue(unknownCode.isFinishing());

        // A non-pay response, here an auth response, leaves the screen open.
        SendAuth.Resp auth = new SendAuth.Resp();
        WXPayEntryActivity notPay = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(auth, true)).setup().get();
        assertFalse(notPay.isFinishing());

        // Without the token extra even a success code leaves the screen open.
        WXPayEntryActivity noToken = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(pay(0), false)).setup().get();
        assertFalse(noToken.isFinishing());
        // setUp cleared sticky events, so null here means none of the three screens posted a pay
        // result.
        assertNull(EventBus.getDefault().getStickyEvent(WxPayCallBackBean.class));
    }

    @Test
    public void weChatShareCallbackScreenStartsAndCloses() {
        // Started with no intent extras, the share callback screen finishes straight after setup.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
    }
}
