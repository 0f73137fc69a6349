/*
 * String constants for push setup: an app key and message secret for the main push service, plus
 * app ids, keys and secrets for several vendor channels. PushHelper passes APP_KEY and
 * MESSAGE_SECRET to both ACCS and UMConfigure initialization.
 */
package com.tellalia.app.english.umhelper;

public class PushConstants {

    // 推送的AppKey和密钥

    public static final String APP_KEY = "YOUR_UMENG_APP_KEY";

    //推送消息密钥
    public static final String MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET";
    // 小米推送的AppId和密钥
    public static final String MI_ID = "YOUR_MI_APP_ID";

    public static final String MI_KEY = "YOUR_MI_APP_KEY";
    //魅族
    public static final String MEI_ZU_ID = "YOUR_MEIZU_APP_ID";

    public static final String MEI_ZU_KEY = "YOUR_MEIZU_APP_KEY";
    // OPPO推送的AppId和密钥

    public static final String OPPO_APP_KEY = "YOUR_OPPO_APP_KEY";

    public static final String OPPO_APP_SECRET = "YOUR_OPPO_APP_SECRET";

    public static final String APP_KEY_HUAWEI = "YOUR_UMENG_APP_KEY_HUAWEI";

    public static final String APP_KEY_OPPO = "YOUR_UMENG_APP_KEY_OPPO";

}
