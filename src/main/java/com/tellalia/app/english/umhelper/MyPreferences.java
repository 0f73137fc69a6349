/*
 * Process-wide singleton over one private SharedPreferences file. It stores three values: the
 * privacy-agreement flag, a push token and a flag for whether the oaid was sent. Writes go through
 * apply(), which updates memory at once and saves to disk in the background. Reads fall back to
 * false or an empty string when a key was never written.
 */
package com.tellalia.app.english.umhelper;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.commonsdk.utils.UMUtils;

public class MyPreferences {

    private static final String NAME = "app_settings";
    private static final String KEY_PRIVACY_AGREEMENT = "privacy_agreement";
    /**
     * Stored keys are used as written; renaming any of them makes values already saved under the
     * old key unreachable.
     */
    private static final String PUSH_TOKEN = "puch_token";
    private static final String SEND_OAID = "send_oaid";

    private final SharedPreferences preferences;

    private static volatile MyPreferences instance;

    /**
     * Runs only once per process, so only the Context from the first getInstance call is used;
     * later contexts are ignored.
     */
    private MyPreferences(Context context) {
        this.preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Delegates directly to UMUtils.isMainProgress; it behaves the same as
     * PushHelper.isMainProcess.
     */
    public static boolean isMainProcess(Context context) {
        return UMUtils.isMainProgress(context);
    }

    /**
     * 获取单例模式
     */
    public static MyPreferences getInstance(Context context) {
        // Double-checked locking. The volatile field makes a fully built instance visible to other
        // threads, and the second null check stops two threads that both passed the first check
        // from creating two instances.
        if (instance == null) {
            synchronized (MyPreferences.class) {
                if (instance == null) {
                    instance = new MyPreferences(context);
                }
            }
        }
        return instance;
    }

    /**
     * 标记是否已经同意隐私协议
     */
    public void setAgreePrivacyAgreement(boolean agree) {
        preferences.edit().putBoolean(KEY_PRIVACY_AGREEMENT, agree).apply();
    }

    /**
     * 是否同意隐私协议
     */
    public boolean hasAgreePrivacyAgreement() {
        return preferences.getBoolean(KEY_PRIVACY_AGREEMENT, false);
    }

    public void setPushToken(String token) {
        preferences.edit().putString(PUSH_TOKEN, token).apply();
    }

    /**
     * 获取push Token
     */
    public String getPushToken() {
        // Returns an empty string, not null, when no token has been saved.
        return preferences.getString(PUSH_TOKEN, "");
    }

    /**
     * 设置是否发送过oaid
     */
    public void setSendOaid(boolean sendOaid) {
        preferences.edit().putBoolean(SEND_OAID, sendOaid).apply();
    }

    /**
     * 获取是否发送过oaid
     */
    public boolean getIsSendOaid() {
        return preferences.getBoolean(SEND_OAID, false);
    }
}
