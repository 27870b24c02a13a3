/*
 * Holds the payment result codes that ALiPay passes to payCallBack: 0, 1 and -1.
 */
package com.welrerel.uulive.pay.alipay;

public class Const {

    public  class Payment{

        public static final int PAY_SUCCESS=0;//支付成功
        public static final int PAY_SUCCESS_ERROR=1;//支付成功返回错误
        public static final int PAY_FAIL=-1;//支付失败


    }
}
