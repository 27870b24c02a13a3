/*
 * Starts an Alipay payment on a worker thread and reports the outcome to an ALiPayListener on the
 * thread that created this object. One initALiPay overload builds and signs the order string here
 * from the static APPID, SELLER and RSA_PRIVATE values and calls pay. The other passes a
 * ready-made order string to alipay. Both paths call PayTask.payV2 off the caller's thread, wrap
 * its result map in a Message and post it to mHandler, which turns the status into a result code
 * and message.
 */
package com.welrerel.uulive.pay.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.EnvUtils;
import com.alipay.sdk.app.PayTask;
import com.welrerel.uulive.pay.alipay.listener.ALiPayListener;
import com.welrerel.uulive.pay.alipay.utils.OrderInfoUtil2_0;
import com.welrerel.uulive.pay.alipay.utils.PayResult;
import com.kernel.library.utils.AbDateUtils;

import java.util.Map;

public class ALiPay {

    /**
     * Message code that the handler's switch accepts; a message with any other code is ignored.
     */
    private static final int SDK_PAY_FLAG = 1;
    public  String RSA_PUBLIC;//支付宝公钥
    public  String PARTNER;//合作者身份ID
    public static String APPID;//支付宝应用ID
    private ALiPayListener mListener;
    public static String SELLER;
    public static String RSA_PRIVATE;//商户私钥

    private Activity activity;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 警告：账户的判断一定要在服务器端进行，此处只是演示支付宝sdk示例。
                     */
                    String resultInfo = payResult.getResult();// 返回商家 的任意参数
                    String resultStatus = payResult.getResultStatus();// 判断resultStatus 为9000则代表支付成功

                    // Status 9000 with an empty result string gives code 1, and with a non-empty
                    // result gives code 0; any other status, 8000 included, gives code -1 with a
                    // message.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        if (TextUtils.isEmpty(resultInfo)) {
                            // 支付成功，验证失败.

                            mListener.payCallBack(1,"支付成功 [返回商品信息为空]");
                        } else {
                            mListener.payCallBack(0,null);
                        }
                    } else {
                        // 判断resultStatus 为"8000"则代表支付结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // 支付结果确认中
                            mListener.payCallBack(-1,"支付结果确认中");
                        } else {
                            // 支付失败
                            mListener.payCallBack(-1,"支付失败");
                        }
                    }
                    break;
                }
            }
        }
    };

    public ALiPay(){
    }


    /**
     * Stores the activity and listener before paying, because the worker thread needs activity and
     * the handler needs mListener; the value of AbDateUtils.getCurrentDataYMDHMS() becomes the
     * order time.
     */
    public  void initALiPay(Activity activity, String title, String remark, String orderNum,String price,ALiPayListener listener){
        this.activity=activity;
        mListener=listener;
        pay(title,remark,orderNum,price, AbDateUtils.getCurrentDataYMDHMS());
    }
    /**
     * The order string in alipay is sent as is, so title, remark, orderNum and price take no part
     * in this payment.
     */
    public  void initALiPay(Activity activity, String title, String remark, String orderNum,String price,String alipay,ALiPayListener listener){
        this.activity=activity;
        mListener=listener;
        alipay(alipay);
    }
    /**
     * call alipay sdk pay. 调用SDK支付
     *
     */
    public void pay(String title, String body, String orderId, String fee, String time) {
        // Selects the production environment of the Alipay SDK before every payment.
        EnvUtils.setEnv(EnvUtils.EnvEnum.ONLINE);//sdk环境设置

        // 构造订单参数
        Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(APPID, time, SELLER, orderId, title, body, fee);
        // The order string and the signature both come from the same params map, and the signature
        // is appended after an '&' as the last parameter.
        String orderParam = OrderInfoUtil2_0.buildOrderParam(params);

        // 对订单做RSA 签名
        String sign = OrderInfoUtil2_0.getSign(params, RSA_PRIVATE);

        // 完整的符合支付宝参数规范的订单信息
        final String orderInfo = orderParam + "&" + sign;
        Log.i("alipay",orderInfo);
        // payV2 blocks until the user leaves the Alipay flow, so it runs on a new thread and hands
        // the result map back through mHandler with what = SDK_PAY_FLAG.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(activity);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    /**
     * Same flow as pay, but the caller supplies the complete order string; activity and mListener
     * must already be set, as initALiPay does.
     */
    public void alipay(String alipay) {


        EnvUtils.setEnv(EnvUtils.EnvEnum.ONLINE);//sdk环境设置
        Log.i("alipay",alipay);
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask payTask = new PayTask(activity);
                // 调用支付接口，获取支付结果
                Map<String, String> result = payTask.payV2(alipay, true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
