/*
 * Receives WeChat payment results. onCreate and onNewIntent pass the incoming intent to the WeChat
 * API, which calls back onResp. For payment responses, onResp shows a toast and closes the
 * activity. On success it also posts an EventBus event chosen by the static payType. payType is
 * shared static state that keeps its last value, so the screen that starts a payment must set it
 * beforehand.
 */
package com.welrerel.uulive.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.welrerel.uulive.pay.wxpay.Constants;
import com.kernel.library.eventbus.EventCenter;
import com.kernel.library.utils.AbStringUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import es.dmoral.toasty.Toasty;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;
    /**
     * Value 1 posts event code 36 on success and 2 posts 37; any other value posts nothing.
     */
    public static int payType = 1; //默认微信充值支付

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID_WX, false);
        api.handleIntent(getIntent(), this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls return the newest result.
        setIntent(intent);
        api.handleIntent(intent, this);

    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Responses of any other type are ignored, and the activity then stays open.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                showToast("支付成功");

                if (payType == 1) {
                    EventBus.getDefault().post(new EventCenter(36));
                } else if (payType == 2) {
                    Log.e("微信支付类型", "开通会员支付");
                    EventBus.getDefault().post(new EventCenter(37));
                }

                finish();
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                showToast("支付取消");
                finish();
            } else {
                showToast("支付失败");
                finish();
            }
        }
    }


    /**
     * 自定义背景Toast
     */
    public void showToast(String msg) {
        // Null or empty messages show nothing; runOnUiThread lets this be called from any thread.
        if (msg != null && !AbStringUtils.isEmpty(msg)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toasty.normal(WXPayEntryActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

}
