/*
 * Screen that edits one qualification entry. It loads the entry's current category, gift, gift
 * count, voice clip and description from the server, lets the user pick a gift from a paged popup
 * grid, play or replace the voice clip, and saves everything as one multipart request. initView
 * builds the popup before the gift grid, because the grid's RecyclerView lives inside it, and
 * initData then fetches the details that fill the views and set idGift, recordFilePath and
 * detailBean. Those fields, plus recordTime from an event-bus message, are the shared state that
 * the save step reads. A single MediaPlayer and a Handler loop drive playback and a
 * once-per-second countdown label, and setStop tears both down.
 */
package com.welrerel.uulive.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.gcssloop.widget.PagerGridLayoutManager;
import com.gcssloop.widget.PagerGridSnapHelper;
import com.welrerel.uulive.R;
import com.welrerel.uulive.adapter.GiftAdapter;
import com.welrerel.uulive.base.BaseActivity;
import com.welrerel.uulive.http.bean.GiftBean;
import com.welrerel.uulive.http.bean.QualificationMyBean;
import com.welrerel.uulive.http.utils.ScheduleTransformer;
import com.welrerel.uulive.http.wrap.BaseHttpResult;
import com.welrerel.uulive.http.wrap.BaseObserver;
import com.welrerel.uulive.http.wrap.RetrofitManager;
import com.welrerel.uulive.util.Utils;
import com.welrerel.uulive.widget.receviewbanner.BannerIndicator;
import com.kernel.library.eventbus.EventCenter;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class QualificationSetActivity extends BaseActivity implements PagerGridLayoutManager.PageListener {

    @BindView(R.id.iv_skill)
    ImageView ivSkill;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_gift)
    TextView tvGift;
    @BindView(R.id.et_gift_count)
    EditText etGiftCount;
    @BindView(R.id.rl_yuyin)
    RelativeLayout rlYuyin;
    @BindView(R.id.tv_voice)
    TextView tvVoice;
    @BindView(R.id.iv_voice)
    ImageView ivVoice;
    @BindView(R.id.et_skill)
    EditText etSkill;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.iv_skill_2)
    ImageView ivSkill2;

    /**
     * Latest text of the skill description, written by onTextChanged and read by afterTextChanged
     * to show the character count.
     */
    private CharSequence mText;
    /**
     * Delay in milliseconds between countdown updates of the voice label.
     */
    private static final int INTERNAL_TIME = 1000;
    /**
     * Clip length received with event code 20; it is shown in the label and sent as voice_time
     * only when a local recording is uploaded.
     */
    private long recordTime;
    private GiftAdapter mAdapter;
    private RecyclerView rvGift;
    private PagerGridLayoutManager mLayoutManager;
    private BannerIndicator indicator;
    /**
     * Backing list shared with GiftAdapter; getGiftList replaces its contents in place, so the
     * adapter keeps working on the same reference.
     */
    private List<GiftBean> mListGift = new ArrayList<>();
    /**
     * Detail from the last successful getDetail call; while it is null, the save sends an empty
     * category_id.
     */
    private QualificationMyBean detailBean = null;
    /**
     * Selected gift id; empty means no gift is chosen, which blocks saving. It is set from the
     * server detail, from the first loaded gift, or from a tapped item.
     */
    private String idGift = "";

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_qualification_set;
    }

    @SuppressLint("HandlerLeak")
    @Override
    protected void initView(Bundle savedInstanceState) {
        Utils.setStatusBarWhite(mContext);
        setVisibleLeft(true);
        setTitle(getString(R.string.my_qualification_set));
        setRightText(getString(R.string.save));
        // The popup must exist before initAdapterGift runs, because the gift RecyclerView and the
        // indicator are looked up in its content view.
        showPopWindow();
        initAdapterGift();
        // ImageView.setAlpha takes 0 to 255, so 90 leaves this copy of the skill image about a
        // third opaque.
        ivSkill2.setAlpha(90);
        //设置edittext监听
        etSkill.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mText = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // onTextChanged runs before afterTextChanged, so mText already holds the current
                // text. For example, 12 characters show as "12/30". The 30 is only displayed here,
                // not enforced.
                tvCount.setText(MessageFormat.format("{0}", String.format("%s/30", String.valueOf(mText.length()))));

            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        getDetail();
    }

    @SuppressLint("HandlerLeak")
    @OnClick({R.id.rl_yuyin, R.id.tv_gift, R.id.tv_right, R.id.tv_voice})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_yuyin://录音
                // Any playing clip is released before the recorder opens, so an old player and its
                // countdown do not outlive the clip being replaced.
                setStop();
                readyGo(RecordActivity.class);
                break;
            case R.id.tv_gift://选择礼物

                // The gift list is fetched again on every tap; the popup opens only after a
                // non-empty list arrives.
                getGiftList();

                break;
            case R.id.tv_right:
                // Both checks show the same toast: a gift id and a non-blank count must both be
                // present before the request is built.
                if (TextUtils.isEmpty(idGift)) {
                    showToast("请选择礼物");
                    return;
                }
                if (TextUtils.isEmpty(etGiftCount.getText().toString().trim())) {
                    showToast("请选择礼物");
                    return;
                }
                setQualification();
                break;
            case R.id.tv_voice://播放语音
                // With no player, changeMusic creates and prepares one and starts playback when
                // ready. Otherwise the tap toggles pause and resume, and resuming starts the
                // countdown messages again.
                if (mMediaPlayer == null) {
                    changeMusic();
                } else {
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.pause();

                    } else {
                        mMediaPlayer.start();
                        updateProgress();
                    }
                }

                break;
        }
    }

    /**
     * Single player for the voice clip; it is null whenever nothing is loaded, because setStop
     * releases and clears it.
     */
    private MediaPlayer mMediaPlayer;

    private void changeMusic() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setLooping(false);
        }
        try {
            // reset() returns a reused player to the idle state, since setDataSource is only
            // allowed there. recordFilePath is either the server URL from setData or a local path
            // from RecordActivity. It is prepared off the main thread; playback and the countdown
            // start once it is ready.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(recordFilePath);
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                    updateProgress();
                }
            });
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            // A source that cannot be opened releases the player, so the next tap tries again.
            setStop();
            return;
        }
        // A source that fails to load releases the player in the same way.
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                setStop();
                return true;
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // When playback ends, the label returns to the clip's full length instead of
                // keeping the last countdown value.
                tvVoice.setText(String.format("%s''", Utils.parseTime(mMediaPlayer.getDuration())));
            }
        });
    }

    private void updateProgress() {
        // Each call posts one delayed message, and handleMessage posts the next, which forms a
        // once-per-second loop. arg1 carries the position at posting time, but handleMessage reads
        // the player directly.
        Message msg = Message.obtain();
        int progress = mMediaPlayer.getCurrentPosition();//当前位置
        msg.arg1 = progress;
        mHandler.sendMessageDelayed(msg, INTERNAL_TIME);
        Log.e("发送倒计时", progress + "");
    }

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int remaining = mMediaPlayer.getDuration() - mMediaPlayer.getCurrentPosition();
            Log.e("倒计时时长", remaining + "");
            if (remaining > 0) {
                //显示剩余时间
                tvVoice.setText(String.format("%s''", Utils.parseTime(remaining)));

                updateProgress();
            }

        }
    };
    private PopupWindow popupWindow;
    private View contentView;

    /**
     * 获取资质详情
     */
    private void getDetail() {
        // The request map holds a fixed UA of 2 and the id extra from the launching intent, or an
        // empty string when that extra is absent. The sign is computed from map.toString() and
        // sent alongside.
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        map.put("id", !TextUtils.isEmpty(getIntent().getStringExtra("id")) ? getIntent().getStringExtra("id") : "");
        final String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi().getQualificationDetail(map, sign).subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.<BaseHttpResult<QualificationMyBean>>switchSchedulers())
                .subscribe(new BaseObserver<QualificationMyBean>() {
                    @Override
                    public void onSuccess(BaseHttpResult<QualificationMyBean> result) {
                        // detailBean is kept so the save can reuse its category id; a null result
                        // or null data leaves the views unchanged.
                        if (result != null && result.getData() != null) {
                            detailBean = result.getData();
                            setData(result.getData());

                        }
                    }

                    @Override
                    public void onErrorMessage(String msg) {
                        showToast(msg);
                    }
                });
    }

    /**
     * Voice source for both playback and save: a server URL from setData, a local path from event
     * 20, or empty when there is no clip.
     */
    private String recordFilePath = "";

    private void setQualification() {
        // Every text field is sent as a text/plain part; id comes from the intent extra, as in
        // getDetail.
        Map<String, RequestBody> map = new HashMap<>();
        map.put("UA", RequestBody.create(MediaType.parse("text/plain;charset=UTF-8"), String.valueOf(2)));
        map.put("category_id", RequestBody.create(MediaType.parse("text/plain;charset=UTF-8"), detailBean != null && !TextUtils.isEmpty(detailBean.getCate_id()) ? detailBean.getCate_id() : ""));
        map.put("gift_id", RequestBody.create(MediaType.parse("text/plain;charset=UTF-8"), idGift));
        map.put("gift_num", RequestBody.create(MediaType.parse("text/plain;charset=UTF-8"), etGiftCount.getText().toString()));
        map.put("text_desc", RequestBody.create(MediaType.parse("text/plain;charset=UTF-8"), etSkill.getText().toString()));
        map.put("id", RequestBody.create(MediaType.parse("text/plain;charset=UTF-8"),
                !TextUtils.isEmpty(getIntent().getStringExtra("id")) ? getIntent().getStringExtra("id") : ""));
        MultipartBody.Part voicePart;
        // An empty path or an http URL means the clip on the server is unchanged, so an empty
        // placeholder part is sent and voice_time is omitted. Only a local file is uploaded, under
        // voice_path with its own file name.
        if (TextUtils.isEmpty(recordFilePath) || recordFilePath.contains("http")) {
            voicePart = MultipartBody.Part.createFormData("", "");

        } else {
            map.put("voice_time", RequestBody.create(MediaType.parse("text/plain;charset=UTF-8"), String.valueOf(recordTime)));
            File file = new File(recordFilePath);
            RequestBody voiceBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            voicePart = MultipartBody.Part.createFormData("voice_path", file.getName(), voiceBody);

        }
        // signMap repeats the text fields of the multipart map so the sign covers the same values.
        // voice_time and the voice file part are not in it, so any new field meant to be signed
        // must be added to both maps.
        Map<String, Object> signMap = new HashMap<>();
        signMap.put("UA", 2);
        signMap.put("category_id", detailBean != null && !TextUtils.isEmpty(detailBean.getCate_id()) ? detailBean.getCate_id() : "");
        signMap.put("gift_id", idGift);
        signMap.put("gift_num", etGiftCount.getText().toString());
        signMap.put("text_desc", etSkill.getText().toString());
        signMap.put("id", !TextUtils.isEmpty(getIntent().getStringExtra("id")) ? getIntent().getStringExtra("id") : "");
        // The sign is built from signMap.toString() and sent as its own part named sign.
        String sign = Utils.getSign(signMap.toString());
        RequestBody signBody = RequestBody.create(MediaType.parse("text/plain;charset=UTF-8"), sign);
        map.put("sign", signBody);
        RetrofitManager.getInstance().getApi().setQualification(map, voicePart).subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.switchSchedulers())
                .subscribe(new BaseObserver(QualificationSetActivity.this) {
                    @Override
                    public void onSuccess(BaseHttpResult result) {
                        // Only a non-empty message counts as success: the toast, event code 3 on
                        // the bus and finish happen together. A success that carries an empty
                        // message leaves the screen open.
                        if (result != null && !TextUtils.isEmpty(result.getMsg())) {
                            showToast(result.getMsg());
                            EventBus.getDefault().post(new EventCenter(3));
                            finish();
                        }

                    }

                    @Override
                    public void onErrorMessage(String msg) {
                        showToast(msg);
                    }
                });
    }

    private void setData(QualificationMyBean data) {
        // A missing gift id keeps the current idGift, so a gift the user already picked is not
        // cleared.
        if (!TextUtils.isEmpty(data.getGift_id())) {
            idGift = data.getGift_id();
        }
        tvType.setText(!TextUtils.isEmpty(data.getCate_name()) ? data.getCate_name() : "");
        tvGift.setText(!TextUtils.isEmpty(data.getGift_name()) ? data.getGift_name() : "");
        etGiftCount.setText(!TextUtils.isEmpty(data.getGift_num()) ? data.getGift_num() : "");
        // An empty or "0" voice_time hides the play label. recordFilePath is set only when a voice
        // time is present, so a path without a time is never treated as a clip.
        if (TextUtils.isEmpty(data.getVoice_time()) || data.getVoice_time().equalsIgnoreCase("0")) {
            tvVoice.setVisibility(View.GONE);
        } else {
            tvVoice.setVisibility(View.VISIBLE);
            tvVoice.setText(String.format("%s''", data.getVoice_time()));
            if (!TextUtils.isEmpty(data.getVoice_path())) {
                recordFilePath = data.getVoice_path();
            }
        }
        etSkill.setText(!TextUtils.isEmpty(data.getText_desc()) ? data.getText_desc() : "");
        if (!TextUtils.isEmpty(data.getCate_image())) {
            ivSkill2.setAlpha(90);
            // Disk and memory caches are both skipped, so the category image is fetched fresh on
            // each load; both image views get the same circle-cropped image.
            final RequestOptions requestOptions = RequestOptions
                    .circleCropTransform()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true);
            Glide.with(mContext).load(data.getCate_image()).apply(requestOptions).into(ivSkill);
            Glide.with(mContext).load(data.getCate_image()).apply(requestOptions).into(ivSkill2);
        }
    }

    //礼物弹窗
    private void showPopWindow() {
        // The view is inflated without a parent, so the popup's own size arguments apply: full
        // width and content height.
        contentView = LayoutInflater.from(this).inflate(R.layout.pop_gift, null);
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // A background drawable lets the popup react to touches outside it, which dismisses it
        // together with setOutsideTouchable; setFocusable lets it take the back key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置点击窗口外边窗口消失
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        rvGift = contentView.findViewById(R.id.rv_gift);
        indicator = contentView.findViewById(R.id.indicator);
        LinearLayout ll_uu = contentView.findViewById(R.id.ll_uu);
        // The ll_uu section of the gift layout is hidden on this screen.
        ll_uu.setVisibility(View.GONE);
        TextView tv_sure = contentView.findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm only closes the popup; the choice was already stored when the item was
                // tapped.
                popupWindow.dismiss();
            }
        });
    }

    private void initAdapterGift() {
        // Two rows by four columns per page, paged horizontally, so 8 gifts fit on a page. For
        // example, 20 gifts make 3 pages, and that count reaches onPageSizeChanged.
        mLayoutManager = new PagerGridLayoutManager(2, 4, PagerGridLayoutManager.HORIZONTAL);
        PagerGridSnapHelper pageSnapHelper = new PagerGridSnapHelper();
        // The snap helper makes swipes settle on whole pages.
        pageSnapHelper.attachToRecyclerView(rvGift);
        // 设置页面变化监听器
        mLayoutManager.setPageListener(this);
        mAdapter = new GiftAdapter(mListGift, mContext);
        // Index 0 matches idGift being set to the first gift when the list loads with no gift
        // chosen yet.
        mAdapter.setSelectItem(0);
        mAdapter.setOnItemClickListener(new GiftAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object o) {
                // notifyDataSetChanged redraws every item, so the highlight moves from the old
                // selection to the new one.
                mAdapter.setSelectItem(position);
                mAdapter.notifyDataSetChanged();
                idGift = mListGift.get(position).getId();
                Log.e("点击位置", position + "" + "\n" + idGift);
                tvGift.setText(
                        !TextUtils.isEmpty(mListGift.get(position).getName()) ? mListGift.get(position).getName() : "");

            }
        });
        rvGift.setLayoutManager(mLayoutManager);
        rvGift.setAdapter(mAdapter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A popup still showing is dismissed before the window goes away, which avoids a leaked
        // window. setStop then releases the player and clears pending countdown messages.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        setStop();
    }

    private void setStop() {
        // The player is released before the handler is cleared. Both steps run on the main thread,
        // so no countdown message can run between them against the released player.
        if (null != mMediaPlayer) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onPageSizeChanged(int pageSize) {
        Log.e("滑动总页数", pageSize + "");

        // The page count sets the number of indicator dots, and onPageSelect moves the highlighted
        // dot.
        indicator.setNumber(pageSize);
    }

    @Override
    public void onPageSelect(int pageIndex) {
        Log.e("滑动位置", pageIndex + "");
        indicator.setPosition(pageIndex);
    }


    /**
     * 获得礼物列表
     */
    protected void getGiftList() {

        // Only UA is sent, and it is signed the same way as the other requests.
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        final String sign = Utils.getSign(map.toString());

        RetrofitManager.getInstance().getApi().getGiftList(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.<BaseHttpResult<List<GiftBean>>>switchSchedulers())
                .subscribe(new BaseObserver<List<GiftBean>>() {
                    @Override
                    public void onSuccess(BaseHttpResult<List<GiftBean>> result) {
                        // A null or empty list returns without any message and without opening the
                        // popup.
                        if (result.getData() == null || result.getData().size() == 0) {

                            return;

                        } else {

                            mListGift.clear();
                            mListGift.addAll(result.getData());
                            mAdapter.notifyDataSetChanged();
                            // Loading the list selects the first gift's id only while no gift is
                            // chosen; a chosen gift stays, as tvGift still shows it. tvGift only
                            // changes when an item is tapped.
                            if (TextUtils.isEmpty(idGift)) {
                                idGift = mListGift.get(0).getId();
                            }
                            // The popup is anchored at the bottom of the window with zero offsets.
                            popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
                        }
                    }

                    @Override
                    public void onErrorMessage(String msg) {
                        showToast(msg);
                    }
                });


    }

    @Override
    protected boolean isBindEventBus() {
        // Registers this screen on the bus so that onEventComing receives the recording result.
        return true;
    }

    @SuppressLint("HandlerLeak")
    @Override
    protected void onEventComing(EventCenter eventCenter) {
        super.onEventComing(eventCenter);
        // Code 20 carries the recording path in getData and its length in getData1; the length
        // must be an Integer for the int cast.
        if (eventCenter.getEventCode() == 20) {

            // The path is stored before the zero check, so a zero length still replaces
            // recordFilePath; only the label update is skipped.
            recordFilePath = (String) eventCenter.getData();
            recordTime = (int) eventCenter.getData1();
            Log.e("录音路径", recordFilePath + "\n" + recordTime);
            if (recordTime == 0) {
                return;
            }
            tvVoice.setVisibility(View.VISIBLE);

            tvVoice.setText(String.format(Locale.getDefault(), "%d''", recordTime));

        }
    }
}
