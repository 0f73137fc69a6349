/*
 * Reuses the Umeng WeChat callback activity with no added behavior.
 */
package com.tellalia.app.english.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
