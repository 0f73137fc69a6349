// Stand-in for the Umeng push SDK's third-party token callback.
package com.umeng.message.api;

public interface UPushThirdTokenCallback {
    void onToken(String type, String token);
}
