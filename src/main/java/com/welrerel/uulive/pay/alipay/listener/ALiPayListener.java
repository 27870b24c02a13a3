/*
 * Callback that receives a result code and an optional message after a payment.
 */
package com.welrerel.uulive.pay.alipay.listener;

public interface ALiPayListener {
    void  payCallBack(int result,String content);
}
