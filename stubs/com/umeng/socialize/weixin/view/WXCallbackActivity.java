// Stand-in for the Umeng share SDK's WeChat callback screen (a sign-in and share service, not
// rebuilt): it takes WeChat's callback and closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
