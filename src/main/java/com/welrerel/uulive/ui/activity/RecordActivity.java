/*
 * Runs a one-minute voice recorder screen whose single control button steps through four states:
 * ready, recording, recorded (playable) and playing, each with its own icon. Recording writes an
 * MP3 through MP3Recorder while mHandler ticks once a second to advance the seconds counter and
 * round progress, and a delayed message ends recording at 60 seconds. Confirm posts the file path
 * and length through EventBus and closes, close posts a different event and closes, and revert
 * clears the path and returns to ready. Microphone permission is requested in onStart and again
 * when the recorder reports an error.
 */
package com.welrerel.uulive.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.czt.mp3recorder.MP3Recorder;
import com.welrerel.uulive.R;
import com.welrerel.uulive.base.BaseActivity;
import com.welrerel.uulive.widget.RoundProgress;
import com.kernel.library.eventbus.EventCenter;
import com.luck.picture.lib.tools.ScreenUtils;
import com.shuyu.waveview.AudioPlayer;
import com.shuyu.waveview.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.EasyPermissions;

public class RecordActivity extends BaseActivity {

    private static final String TAG = "RecordActivity";
    @BindView(R.id.pg_percent)
    RoundProgress pgPercent;
    @BindView(R.id.iv_btn_close)
    ImageView ivBtnClose;
    @BindView(R.id.iv_btn_control)
    ImageView ivBtnControl;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.iv_btn_confirm)
    ImageView ivBtnConfirm;
    @BindView(R.id.iv_btn_revert)
    ImageView ivBtnRevert;
    /**
     * START is ready to record, ING is recording, PLAY means a recording exists and a tap plays
     * it, and STOP means playback is running and a tap stops it.
     */
    public static final int STATUS_RECORDER_START = 1;
    public static final int STATUS_RECORDER_ING = 2;
    public static final int STATUS_RECORDER_PLAY = 3;
    public static final int STATUS_RECORDER_STOP = 4;
    private MP3Recorder mRecorder; //录音
    private int currentStatus = STATUS_RECORDER_START;
    private boolean isRecording = false;
    /**
     * Set in playRecorder and cleared when playback completes and in the close, reset, pause and
     * destroy paths.
     */
    private boolean mIsPlay = false;
    private AudioPlayer audioPlayer; //播放器
    private String filePath; //录音文件
    /**
     * Copied from curIndex when recording stops, so it holds whole seconds.
     */
    private int voiceLength = 0; //录音时间
    private final int SDK_PERMISSION_REQUEST = 127;

    /**
     * Seconds elapsed in the current recording or playback; drives both the time text and the
     * progress ring.
     */
    private int curIndex = 0;
    public static final int MSG_PROGRESS = 1;
    public static final int MSG_STOP = 2;
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_PROGRESS) {
                curIndex++;
                // The first tick is sent with no delay, so curIndex is 1 right after start and
                // reaches 60 about 59 seconds in; from then on no tick is scheduled and the
                // counter stays at 60.
                if (curIndex < 60) {
                    mHandler.sendEmptyMessageDelayed(MSG_PROGRESS, 1000);
                }
                updateTime();
                updateProgress();
            } else if (msg.what == MSG_STOP) {
                stopRecorder();
            }
        }
    };

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.popup_voice;
    }

    @SuppressLint("HandlerLeak")
    @Override
    protected void initView(Bundle savedInstanceState) {
        // Turns off the open animation and stretches the window to fill the screen.
        overridePendingTransition(0,0);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setCurrentStatus(STATUS_RECORDER_START);
        showMenu(false);
        // The ring's range is in milliseconds: updateProgress sends curIndex * 1000, so 30 seconds
        // gives 30000, half of 60000.
        pgPercent.setMaxValue(60 * 1000);

        // On completion the state goes back to PLAY, so the next tap replays, and the ticks stop;
        // on a player error the screen resets as revert does.
        audioPlayer = new AudioPlayer(this, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // 播放完成
                    case AudioPlayer.HANDLER_COMPLETE:
                        mIsPlay = false;
                        setCurrentStatus(STATUS_RECORDER_PLAY);
                        mHandler.removeMessages(MSG_PROGRESS);
                        break;

                    // 播放出错
                    case AudioPlayer.HANDLER_ERROR:
                        resolveResetPlay();
                        break;
                }
            }
        });
    }

    /**
     * Revert and confirm stay hidden until a recording has been stopped.
     */
    private void showMenu(boolean show) {
        ivBtnRevert.setVisibility(show ? View.VISIBLE : View.GONE);
        ivBtnConfirm.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @OnClick(R.id.iv_btn_close)
    public void onIvBtnCloseClicked() {
        if (isRecording) {
            stopRecorder();
        }
        if (mIsPlay) {
            mIsPlay = false;
            audioPlayer.stop();
        }
        // Posts an EventCenter with code 34 after any playback is stopped, then closes.
        EventBus.getDefault().post(new EventCenter(34));
        finish();
    }

    @OnClick(R.id.iv_btn_revert)
    public void onIvBtnRevertClicked() {
        resolveResetPlay();
    }

    @OnClick(R.id.iv_btn_control)
    public void onIvBtnControlClicked() {
        if (getCurrentStatus() == STATUS_RECORDER_START) {
            startRecorder();
        } else if (getCurrentStatus() == STATUS_RECORDER_ING) {
            stopRecorder();
        } else if (getCurrentStatus() == STATUS_RECORDER_PLAY) {
            playRecorder();
        } else if (getCurrentStatus() == STATUS_RECORDER_STOP) {
            stopPlay();
        }
    }

    @OnClick(R.id.iv_btn_confirm)
    public void onIvBtnConfirmClicked() {
        if (isRecording) {
            stopRecorder();
        }
        // After revert or an error filePath is empty, so the tap closes nothing and posts nothing.
        if(!TextUtils.isEmpty(filePath)){
            // Event code 20 carries the file path and the length in seconds.
            EventBus.getDefault().post(new EventCenter(20, filePath, voiceLength));
            finish();
        }
    }

    /**
     * 状态
     *
     * @param currentStatus 当前状态
     */
    public void setCurrentStatus(int currentStatus) {
        Log.e(TAG, "setCurrentStatus: " + currentStatus);
        this.currentStatus = currentStatus;
        if (getCurrentStatus() == STATUS_RECORDER_START) {
            ivBtnControl.setImageResource(R.mipmap.dianjiluzhi);
        } else if (getCurrentStatus() == STATUS_RECORDER_ING) {
            ivBtnControl.setImageResource(R.mipmap.zanting);
        } else if (getCurrentStatus() == STATUS_RECORDER_PLAY) {
            ivBtnControl.setImageResource(R.mipmap.bofang);
        } else if (getCurrentStatus() == STATUS_RECORDER_STOP) {
            ivBtnControl.setImageResource(R.mipmap.zanting);
        }
    }

    public int getCurrentStatus() {
        return currentStatus;
    }

    private void updateTime() {
        this.tvTime.setText(String.format(Locale.getDefault(), "%d''", this.curIndex));
    }

    private void updateProgress() {
        this.pgPercent.setCurrentValue(this.curIndex * 1000);
    }

    @SuppressLint("HandlerLeak")
    private void startRecorder() {
        Log.e(TAG, "startRecorder() returned: 开始录音");
        filePath = FileUtils.getAppPath();
        File file = new File(filePath);
        if (!file.exists() && !file.mkdirs()) {
            Toast.makeText(this, "创建文件失败", Toast.LENGTH_SHORT).show();
            return;
        }

        int pxPerDp = ScreenUtils.dip2px(this, 1);
        filePath = FileUtils.getAppPath() + "uulive.mp3";
        mRecorder = new MP3Recorder(new File(filePath));
        int width = ScreenUtils.getScreenWidth(this) / pxPerDp;

        // A recorder error shows a toast, asks for the microphone again, deletes the file and
        // returns to ready.
        mRecorder.setErrorHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == MP3Recorder.ERROR_TYPE) {
                    showToast("没有麦克风权限");
                    getPermissions();
                    resolveError();
                }
            }
        });
        // On failure the method returns before any state change, so the screen stays ready with an
        // empty path.
        try {
            mRecorder.start();
        } catch (IOException e) {
            e.printStackTrace();
            showToast("录音出现异常，请开启相关权限");
            resolveError();
            return;
        }
        resolveRecordUI();
        setCurrentStatus(STATUS_RECORDER_ING);
        // The delayed MSG_STOP caps a recording at 60 seconds, and curIndex is reset before the
        // first tick is sent.
        mHandler.sendEmptyMessageDelayed(MSG_STOP, 60 * 1000);
        curIndex = 0;
        updateTime();
        updateProgress();
        mHandler.sendEmptyMessage(MSG_PROGRESS);
    }

    /**
     * Both messages are removed so neither the cap nor a tick fires after stopping; stopping after
     * 12 ticks gives a voiceLength of 12.
     */
    private void stopRecorder() {
        Log.e(TAG, "stopRecorder: 点击停止录音");
        setCurrentStatus(STATUS_RECORDER_PLAY);
        showMenu(true);
        mHandler.removeMessages(MSG_STOP);
        mHandler.removeMessages(MSG_PROGRESS);
        if (mRecorder != null && mRecorder.isRecording()) {
            mRecorder.setPause(false);
            mRecorder.stop();
        }
        resolveStopUI();
        voiceLength = curIndex;
    }

    /**
     * Playback reuses the same tick counter from 0; the ticks end through the player's completion
     * handler or stopPlay.
     */
    private void playRecorder() {
        Log.e(TAG, "playRecorder: 点击播放录音");
        setCurrentStatus(STATUS_RECORDER_STOP);
        tvStatus.setText("正在播放");
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                Log.e("播放路径：", filePath);
                mIsPlay = true;
                audioPlayer.playUrl(filePath);
                curIndex = 0;
                updateTime();
                updateProgress();
                mHandler.sendEmptyMessage(MSG_PROGRESS);
            } else {
                showToast("文件不存在");
            }
        } else {
            showToast("文件不存在");
        }
    }

    /**
     * Returns to PLAY, so the next tap starts playback again.
     */
    private void stopPlay() {
        Log.e(TAG, "stopPlay: 点击停止录音");
        setCurrentStatus(STATUS_RECORDER_PLAY);
        audioPlayer.stop();
        mHandler.removeMessages(MSG_PROGRESS);
    }

    /**
     * Deletes the recorded file and clears the path before resetting, so confirm can't send a
     * broken recording.
     */
    private void resolveError() {
        FileUtils.deleteFile(filePath);
        filePath = "";
        if (mRecorder != null && mRecorder.isRecording()) {
            mRecorder.stop();
        }
        resolveNormalUI();
    }

    /**
     * Sets the field directly instead of calling setCurrentStatus but shows the same ready icon;
     * removeCallbacksAndMessages(null) drops both pending ticks and the 60-second stop.
     */
    private void resolveNormalUI() {
        tvStatus.setText("点击录制");
        ivBtnControl.setImageResource(R.mipmap.dianjiluzhi);
        this.currentStatus = STATUS_RECORDER_START;
        this.pgPercent.setCurrentValue(0);
        this.curIndex = 0;
        mHandler.removeCallbacksAndMessages(null);
    }

    private void resolveRecordUI() {
        tvStatus.setText("录制中");
    }

    /**
     * Clearing the path blocks confirm until a new recording is made.
     */
    private void resolveResetPlay() {
        filePath = "";
        if (mIsPlay) {
            mIsPlay = false;
            audioPlayer.pause();
        }
        resolveNormalUI();
    }

    private void resolveStopUI() {
        tvStatus.setText("点击录制");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen ends the recording as a stop tap does, while playback is only
        // paused.
        if (mRecorder != null && mRecorder.isRecording()) {
            stopRecorder();
        }
        if (mIsPlay) {
            mIsPlay = false;
            audioPlayer.pause();
        }
    }

    /**
     * Clearing the handler queue keeps a pending tick or stop from running after the activity is
     * gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRecorder != null && mRecorder.isRecording()) {
            mRecorder.stop();
        }
        if (mIsPlay) {
            mIsPlay = false;
            audioPlayer.stop();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @TargetApi(23)
    private void getPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> permissions = new ArrayList<>();
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.RECORD_AUDIO);
            }
            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        if (requestCode == SDK_PERMISSION_REQUEST) {
            if ((grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                Log.e("录音权限", "同意授权");
            } else {
                Log.e("录音权限", "拒绝授权");
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        getPermissions();
    }
}
