package com.welrerel.uulive.util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A countdown on a background timer thread; the listener is called off the UI thread.
 *
 * onStart(totalMs) comes at once, onTick(leftMs) every intervalMs while time is left, onFinish
 * when totalMs has passed. E.g. (1000, 60000) ticks 59000, 58000, ... 1000, then finishes after
 * 60 s; (1000, 500) only finishes, after 0.5 s.
 */
public class CountDownTimer {

    public interface CountDownListener {
        void onStart(long countTimeMillis);

        void onTick(long leftTimeMillis);

        void onFinish();
    }

    private final long mIntervalMillis;
    private final long mTotalMillis;
    private Timer mTimer;
    /**
     * Identifies the running countdown; callbacks of an earlier or cancelled one are dropped.
     */
    private volatile Object mRun;

    /**
     * @param intervalMillis time between two ticks
     * @param totalMillis    length of the whole countdown
     */
    public CountDownTimer(long intervalMillis, long totalMillis) {
        mIntervalMillis = intervalMillis;
        mTotalMillis = totalMillis;
    }

    public synchronized void start(final CountDownListener listener) {
        cancel();
        final Object run = new Object();
        mRun = run;
        final Timer timer = new Timer("CountDownTimer", true);
        mTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mRun == run && listener != null) {
                    listener.onStart(mTotalMillis);
                }
            }
        }, 0);
        if (mIntervalMillis > 0 && mIntervalMillis < mTotalMillis) {
            timer.scheduleAtFixedRate(new TimerTask() {
                private long mLeft = mTotalMillis;

                @Override
                public void run() {
                    mLeft -= mIntervalMillis;
                    if (mLeft <= 0) {
                        cancel();
                        return;
                    }
                    if (mRun == run && listener != null) {
                        listener.onTick(mLeft);
                    }
                }
            }, mIntervalMillis, mIntervalMillis);
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                if (mRun == run && listener != null) {
                    listener.onFinish();
                }
            }
        }, Math.max(0, mTotalMillis));
    }

    /**
     * Stops the countdown; no callback comes after this.
     */
    public synchronized void cancel() {
        mRun = null;
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
