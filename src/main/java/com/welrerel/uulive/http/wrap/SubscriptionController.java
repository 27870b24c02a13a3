/*
 * Keeps one process-wide CompositeDisposable, created lazily by getInstance. Observers add their
 * Disposable on subscribe and remove it when done, and cancelAll disposes whatever is still
 * registered.
 */
package com.welrerel.uulive.http.wrap;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 通过控制器，用于统一控制，取消全部http请求
 */
public class SubscriptionController {

    private static SubscriptionController mController;
    private CompositeDisposable mDisposables;

    private SubscriptionController() {
        mDisposables = new CompositeDisposable();
    }

    public static SubscriptionController getInstance() {
        if (mController == null) {
            synchronized (SubscriptionController.class) {
                if (mController == null) {
                    mController = new SubscriptionController();
                }
            }
        }
        return mController;
    }

    public void add(Disposable disposable) {
        mDisposables.add(disposable);
    }

    public void cancel(Disposable disposable) {
        // delete takes the Disposable out of the set without disposing it, so later cancelAll
        // calls skip it.
        mDisposables.delete(disposable);
    }

    public void cancelAll() {
        // clear disposes every held Disposable and empties the set, but the composite stays usable
        // for later add calls.
        mDisposables.clear();
    }

}
