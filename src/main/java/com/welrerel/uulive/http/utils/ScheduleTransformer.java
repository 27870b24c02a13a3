package com.welrerel.uulive.http.utils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Delivers results on the main thread; callers choose the thread of the request themselves with
 * subscribeOn.
 */
public class ScheduleTransformer {

    private ScheduleTransformer() {
    }

    /**
     * Returns a raw transformer on purpose: callers compose it with and without a type argument,
     * and also with a type that differs from the one their observer expects.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> ObservableTransformer switchSchedulers() {
        return new ObservableTransformer() {
            @Override
            public ObservableSource apply(Observable upstream) {
                return upstream.observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
