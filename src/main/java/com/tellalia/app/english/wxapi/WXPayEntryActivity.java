/*
 * Receives WeChat payment results delivered through intents and republishes them as sticky
 * EventBus events. onCreate and onNewIntent both pass the current intent to the WeChat API object,
 * which calls back into onReq or onResp on this activity. For a payment response, onResp builds a
 * WxPayCallBackBean holding this class's tag, the raw error code and a status message, posts it,
 * and closes the activity.
 */
package com.tellalia.app.english.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tellalia.app.english.pay.WxPayCallBackBean;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";

    private IWXAPI api;
    /**
     * App id passed to WXAPIFactory when the API object is created in onCreate.
     */
    private String app_id = "YOUR_WX_APP_ID";
    /**
     * Replaced with a new bean on each payment response.
     */
    private WxPayCallBackBean mBean;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册到微信
        api = WXAPIFactory.createWXAPI(WXPayEntryActivity.this, app_id);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Lets later getIntent calls see this intent instead of the one that created the activity;
        // api already exists because onCreate ran first.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
        // Only payment responses are handled here; any other response type leaves the activity
        // open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            mBean = new WxPayCallBackBean();
            mBean.setTag(TAG);
            mBean.setCode(resp.errCode);
            // Codes 0, -1 and -2 each post the bean, and -1 gives content "支付失败-1" by
            // concatenation; any other code posts nothing, but the activity still finishes.
            switch (resp.errCode) {
                case 0://  微信支付成功
                    mBean.setContent("支付成功");
                    // A sticky post keeps the bean for subscribers that register after this
                    // activity has finished.
                    EventBus.getDefault().postSticky(mBean);
                    break;
                case -1://  微信支付错误
                    mBean.setContent("支付失败" + resp.errCode);
                    EventBus.getDefault().postSticky(mBean);
                    Log.d(TAG, "onResp: resp.errCode = -1  支付错误");
                    break;
                case -2://  用户取消微信支付
                    mBean.setContent("取消支付");
                    EventBus.getDefault().postSticky(mBean);
                    Log.d(TAG, "onResp: resp.errCode = -2  用户取消");
                    break;
            }
            finish();
        }
    }
}
