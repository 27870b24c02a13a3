/*
 * Runs one record-then-play cycle in a popup, with currentStatus choosing what the control button
 * does. Recording moves START to ING. A stop, or the 60 second limit, moves ING to PLAY. Playing
 * moves PLAY to STOP, and stopping or the end of playback moves STOP back to PLAY. mHandler drives
 * both the once-per-second ring update and the delayed stop, sharing curIndex, voiceLength and
 * filePath with startCounting() and the reset methods. Errors and the revert button clear the path
 * and return the UI to the start state.
 */
package com.welrerel.uulive.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.czt.mp3recorder.MP3Recorder;
import com.kernel.library.eventbus.EventCenter;
import com.shuyu.waveview.AudioPlayer;
import com.shuyu.waveview.FileUtils;
import com.welrerel.uulive.R;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;

/**
 * Bottom panel that records one MP3 of at most 60 seconds and plays it back, like RecordActivity.
 * On confirm it posts the file path and the length in seconds as EventCenter(20, path, length).
 * The control button steps through the four states below.
 */
public class VoicePopupWindow extends PopupWindow {
    /**
     * These fields are package-private and never assigned in this class; the constructor reads
     * them right after the VoicePopupWindow_ViewBinding call, so that call must fill them first.
     */
    ImageView ivBtnClose;
    TextView tvStatus;
    ImageView ivBtnRevert;
    RoundProgress pgPercent;
    ImageView ivBtnControl;
    ImageView ivBtnConfirm;
    Chronometer chronometer;

    public static final int STATUS_RECORDER_START = 1;
    public static final int STATUS_RECORDER_ING = 2;
    public static final int STATUS_RECORDER_PLAY = 3;
    public static final int STATUS_RECORDER_STOP = 4;
    private static final int MSG_PROGRESS = 1;
    private static final int MSG_STOP = 2;
    /** Longest recording, in seconds. */
    private static final int MAX_SECONDS = 60;

    private Context mContext;
    private MP3Recorder mRecorder;
    private AudioPlayer audioPlayer;
    /**
     * Decides what onIvBtnControlClicked does; change it only through setCurrentStatus so that the
     * icon matches.
     */
    private int currentStatus = STATUS_RECORDER_START;
    private boolean mIsPlay = false;
    private String filePath;
    private int voiceLength = 0;
    /**
     * Counts the MSG_PROGRESS ticks since the last startCounting(); stopRecorder copies it into
     * voiceLength.
     */
    private int curIndex = 0;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_PROGRESS) {
                curIndex++;
                // The first tick comes at time 0, so curIndex is 1 at once and reaches 60 after 59
                // seconds, where rescheduling stops.
                if (curIndex < MAX_SECONDS) {
                    mHandler.sendEmptyMessageDelayed(MSG_PROGRESS, 1000);
                }
                // Ring units are milliseconds, matching the maximum of 60 × 1000 set in the
                // constructor; 15 ticks draw a quarter ring.
                pgPercent.setCurrentValue(curIndex * 1000);
            } else if (msg.what == MSG_STOP) {
                stopRecorder();
            }
        }
    };

    @SuppressLint("HandlerLeak")
    public VoicePopupWindow(Context context) {
        super(context);
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.widget_voice_popup, null);
        new VoicePopupWindow_ViewBinding(this, view);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        pgPercent.setMaxValue(MAX_SECONDS * 1000);
        resolveNormalUI();
        // Revert and confirm stay hidden until a recording has stopped.
        showMenu(false);

        // The player reports back through this handler: completion returns to the play state, and
        // an error resets everything as the revert button does.
        audioPlayer = new AudioPlayer(context, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // 播放完成
                    case AudioPlayer.HANDLER_COMPLETE:
                        mIsPlay = false;
                        mHandler.removeMessages(MSG_PROGRESS);
                        chronometer.stop();
                        setCurrentStatus(STATUS_RECORDER_PLAY);
                        tvStatus.setText("点击播放");
                        break;
                    // 播放出错
                    case AudioPlayer.HANDLER_ERROR:
                        resolveResetPlay();
                        break;
                }
            }
        });
    }

    void onIvBtnCloseClicked() {
        dismiss();
    }

    void onIvBtnRevertClicked() {
        resolveResetPlay();
    }

    void onIvBtnControlClicked() {
        if (currentStatus == STATUS_RECORDER_START) {
            startRecorder();
        } else if (currentStatus == STATUS_RECORDER_ING) {
            stopRecorder();
        } else if (currentStatus == STATUS_RECORDER_PLAY) {
            playRecorder();
        } else if (currentStatus == STATUS_RECORDER_STOP) {
            stopPlay();
        }
    }

    void onIvBtnConfirmClicked() {
        // Confirming during a recording stops it first, so voiceLength is set and the state moves
        // on before the post.
        if (mRecorder != null && mRecorder.isRecording()) {
            stopRecorder();
        }
        // Nothing to hand back before a recording, or after a reset or an error cleared the path.
        if (!TextUtils.isEmpty(filePath)) {
            EventBus.getDefault().post(new EventCenter(20, filePath, voiceLength));
            dismiss();
        }
    }

    /**
     * Stops recording and playback before closing.
     */
    @Override
    public void dismiss() {
        // Clears the pending tick and the 60 second stop so that neither runs after closing.
        mHandler.removeCallbacksAndMessages(null);
        if (mRecorder != null && mRecorder.isRecording()) {
            mRecorder.stop();
        }
        if (mIsPlay) {
            mIsPlay = false;
            audioPlayer.stop();
        }
        chronometer.stop();
        super.dismiss();
    }

    private void setCurrentStatus(int status) {
        currentStatus = status;
        if (status == STATUS_RECORDER_START) {
            ivBtnControl.setImageResource(R.mipmap.dianjiluzhi);
        } else if (status == STATUS_RECORDER_ING || status == STATUS_RECORDER_STOP) {
            ivBtnControl.setImageResource(R.mipmap.zanting);
        } else if (status == STATUS_RECORDER_PLAY) {
            ivBtnControl.setImageResource(R.mipmap.bofang);
        }
    }

    private void showMenu(boolean show) {
        ivBtnRevert.setVisibility(show ? View.VISIBLE : View.GONE);
        ivBtnConfirm.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @SuppressLint("HandlerLeak")
    private void startRecorder() {
        File dir = new File(FileUtils.getAppPath());
        if (!dir.exists() && !dir.mkdirs()) {
            Toast.makeText(mContext, "创建文件失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // Fixed name, so each new recording replaces the previous one.
        filePath = FileUtils.getAppPath() + "uulive.mp3";
        mRecorder = new MP3Recorder(new File(filePath));
        // Errors that the recorder reports through this handler delete the file and reset the UI
        // to the start state.
        mRecorder.setErrorHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == MP3Recorder.ERROR_TYPE) {
                    Toast.makeText(mContext, "没有麦克风权限", Toast.LENGTH_SHORT).show();
                    resolveError();
                }
            }
        });
        try {
            mRecorder.start();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(mContext, "录音出现异常，请开启相关权限", Toast.LENGTH_SHORT).show();
            resolveError();
            return;
        }
        tvStatus.setText("录制中");
        setCurrentStatus(STATUS_RECORDER_ING);
        showMenu(false);
        // This delayed MSG_STOP ends the take at MAX_SECONDS; stopRecorder removes it when the
        // user stops earlier.
        mHandler.sendEmptyMessageDelayed(MSG_STOP, MAX_SECONDS * 1000);
        startCounting();
    }

    private void stopRecorder() {
        // Runs both on a tap and from the delayed MSG_STOP, so the recorder may already be
        // stopped; hence the isRecording check.
        setCurrentStatus(STATUS_RECORDER_PLAY);
        showMenu(true);
        mHandler.removeMessages(MSG_STOP);
        mHandler.removeMessages(MSG_PROGRESS);
        chronometer.stop();
        if (mRecorder != null && mRecorder.isRecording()) {
            mRecorder.setPause(false);
            mRecorder.stop();
        }
        tvStatus.setText("点击播放");
        // Stopping 3.5 s in, after ticks at 0, 1, 2 and 3 s, gives a length of 4.
        voiceLength = curIndex;
    }

    private void playRecorder() {
        if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
            setCurrentStatus(STATUS_RECORDER_STOP);
            tvStatus.setText("正在播放");
            mIsPlay = true;
            audioPlayer.playUrl(filePath);
            // Each playback restarts the ring and the clock from 0.
            startCounting();
        } else {
            Toast.makeText(mContext, "文件不存在", Toast.LENGTH_SHORT).show();
        }
    }

    private void stopPlay() {
        setCurrentStatus(STATUS_RECORDER_PLAY);
        tvStatus.setText("点击播放");
        mIsPlay = false;
        // Stopping playback also ends the tick loop, so the ring freezes where it was.
        audioPlayer.stop();
        mHandler.removeMessages(MSG_PROGRESS);
        chronometer.stop();
    }

    /** Restarts the ring and the clock from 0; the first tick comes at once. */
    private void startCounting() {
        curIndex = 0;
        pgPercent.setCurrentValue(0);
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.start();
        mHandler.sendEmptyMessage(MSG_PROGRESS);
    }

    private void resolveError() {
        // Deletes the partial file before the path is cleared.
        FileUtils.deleteFile(filePath);
        filePath = "";
        if (mRecorder != null && mRecorder.isRecording()) {
            mRecorder.stop();
        }
        mHandler.removeCallbacksAndMessages(null);
        resolveNormalUI();
    }

    private void resolveResetPlay() {
        // Clearing the path makes confirm ignore the discarded take.
        filePath = "";
        if (mIsPlay) {
            mIsPlay = false;
            audioPlayer.pause();
        }
        // Removing all messages cancels both the tick loop and any pending stop.
        mHandler.removeCallbacksAndMessages(null);
        showMenu(false);
        resolveNormalUI();
    }

    /**
     * Shared reset to the start state: the icon, the ring, the clock and both counters go back to
     * 0. filePath and the revert and confirm buttons are left to the caller.
     */
    private void resolveNormalUI() {
        tvStatus.setText("点击录制");
        setCurrentStatus(STATUS_RECORDER_START);
        pgPercent.setCurrentValue(0);
        chronometer.stop();
        chronometer.setBase(SystemClock.elapsedRealtime());
        curIndex = 0;
        voiceLength = 0;
    }
}
