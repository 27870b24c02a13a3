/*
 * Turns RxJava streams of BaseHttpResult into two callbacks that subclasses implement, onSuccess
 * and onErrorMessage. onSubscribe registers the Disposable with the shared SubscriptionController
 * and shows an optional progress dialog; onNext hides it and routes by result code; onError and
 * onComplete take the Disposable out of the controller again.
 */
package com.welrerel.uulive.http.wrap;

import android.util.Log;

import com.kernel.library.eventbus.EventCenter;
import com.kernel.library.interf.IProgressDialogControl;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseObserver<T> implements Observer<BaseHttpResult<T>> {

    private static final String TAG = "HttpDebug";

    private static boolean DEBUG = true;

    /** What a request that got no answer reports. */
    public static final String NETWORK_ERROR = "网络连接失败,请重试！";

    /**
     * Null when the no-arg constructor is used, so every dialog call is guarded.
     */
    private IProgressDialogControl mActivityReference;

    private Disposable mDisposable;

    public BaseObserver() {
    }

    public BaseObserver(IProgressDialogControl activity) {
        mActivityReference = activity;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Registering here lets SubscriptionController.cancelAll dispose this request until it ends.
        mDisposable = d;
        SubscriptionController.getInstance().add(d);
        if (mActivityReference != null) {
            mActivityReference.showProgressDialog();
        }
    }

    @Override
    public void onNext(BaseHttpResult<T> result) {
        if (mActivityReference != null) {
            mActivityReference.hideProgressDialog();
        }
        // Only code 1 counts as success. A result with code 2014 posts the event and calls neither
        // callback; code 500 reaches onErrorMessage with the result's msg. A null result reaches
        // onError with both arguments null, so no callback fires.
        if (result != null && result.getCode() == 1) {
            onSuccess(result);
        }else if (result != null && (result.getCode() == 2014 || result.getCode() == 2000)){
            //错误码2014或2000时发送全局事件18
            EventBus.getDefault().post(new EventCenter<String>(18));
        }else {
            onError(result, null);
        }
    }

    @Override
    public void onError(Throwable e) {
        SubscriptionController.getInstance().cancel(mDisposable);
        if (mActivityReference != null) {
            mActivityReference.hideProgressDialog();
        }
        onError(null, e);
    }

    @Override
    public void onComplete() {
        SubscriptionController.getInstance().cancel(mDisposable);
    }

    /**
     * Server rejections pass the result's own message; transport failures pass the fixed
     * NETWORK_ERROR text and only log the exception message.
     */
    public void onError(BaseHttpResult<T> result, Throwable t) {
        String msg = "";
        if (result != null) {
            onErrorMessage(result.getMsg());
        } else if (t != null) {
            Log.e("请求失败", String.valueOf(t.getMessage()));
            onErrorMessage(NETWORK_ERROR);
        }
        if (DEBUG) {
            Log.d(TAG, msg);

        }
    }

    public abstract void onSuccess(BaseHttpResult<T> result);

    public abstract void onErrorMessage(String msg);


}
