/*
 * Builds and sends a WeChat Pay request as soon as it is constructed, using the prepay data in a
 * WXPayingEntity. genPayReq checks that WeChat is installed and copies the app ID and merchant ID
 * into the shared Constants. It then fills a PayReq, signs it with signNum and sends it through
 * the IWXAPI.
 */
package com.welrerel.uulive.pay.wxpay;

import android.content.Context;
import android.util.Log;

import com.welrerel.uulive.base.BaseActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeiXinPay {

    private IWXAPI msgApi;
    private PayReq req;
    private Context context;
    private WXPayingEntity mWXPayingEntity;

    public WeiXinPay(Context context, WXPayingEntity wxPayingEntity) {
        this.context = context;
        this.mWXPayingEntity = wxPayingEntity;

        genPayReq();
    }

    private void genPayReq() {

        msgApi = WXAPIFactory.createWXAPI(context, null);

        boolean sIsWXAppInstalledAndSupported = msgApi.isWXAppInstalled();

        // context must be a BaseActivity for the toast cast; on this path req stays null and
        // nothing is sent.
        if (!sIsWXAppInstalledAndSupported) {
            ((BaseActivity)context).showToast("请安装微信！");
            return;
        }

        req = new PayReq();

        Constants.APP_ID_WX = mWXPayingEntity.getAppid();

        Constants.MCH_ID = mWXPayingEntity.getPartnerid();


        req.appId = Constants.APP_ID_WX; // 微信开放平台审核通过的应用APPID

        req.partnerId = Constants.MCH_ID; // 微信支付分配的商户号

        req.prepayId = mWXPayingEntity.getPrepay_id(); // 预支付交易会话ID

        req.packageValue = "Sign=WXPay"; // 固定值Sign=WXPay

        req.nonceStr = mWXPayingEntity.getNonce_str(); // 随机字符串

        // Seconds since the epoch as text; for example, 1700000000123 ms gives "1700000000".
        req.timeStamp = System.currentTimeMillis() / 1000 + ""; // 时间戳，单位秒

        // signNum reads the req fields, so it must run after all of them are set.
        req.sign = signNum(); // 签名


        /**
         * 发送到微信
         */
        msgApi.registerApp(Constants.APP_ID_WX);
        msgApi.sendReq(req);
        Log.e("微信支付签名", signNum());
    }

    /**
     * 将appid，noncestr，package，partnerid，prepayid，timestamp按字典序以键值对拼接，
     * 再拼接商户密钥key，取MD5并转为大写作为签名
     */

    private String signNum() {
        //拼接签名需要的参数
        String stringA = "appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package=" + req.packageValue + "&partnerid=" + req.partnerId + "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp;

        String stringSignTemp = stringA + "&key=" + Constants.KEY;

        String sign = MD5.getMessageDigest(stringSignTemp.getBytes()).toUpperCase();

        return sign;
    }


}
