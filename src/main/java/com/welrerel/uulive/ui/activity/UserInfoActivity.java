/*
 * Shows a user's profile page for the user id passed in the "id" extra: a picture banner, profile
 * fields, and a list of skills with playable voice intros. Tapping a skill opens an order sheet,
 * and an order that fails for lack of balance can open a recharge sheet that pays through Alipay
 * or WeChat. initView builds the adapters and both popup windows, and setData later fills the
 * shared state those sheets and the chat button read: personalBean, mList, shareData,
 * positionGift, priceU and idSkill. Voice playback shares curPosition and mHandler: changeMusic
 * starts the MediaPlayer, and updateProgress and the handler pass a message back and forth once a
 * second until the clip ends. The same handler also receives the Alipay result from a background
 * thread, and the page also handles liking, sharing, reporting and opening a chat.
 */
package com.welrerel.uulive.ui.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.welrerel.uulive.R;
import com.welrerel.uulive.adapter.RechargeAdapter;
import com.welrerel.uulive.adapter.SelectPayTypeAdapter;
import com.welrerel.uulive.adapter.SkillSelectAdapter;
import com.welrerel.uulive.base.BaseActivity;
import com.welrerel.uulive.http.bean.PayTypeBean;
import com.welrerel.uulive.http.bean.PersonalBean;
import com.welrerel.uulive.http.bean.QuickMsgBean;
import com.welrerel.uulive.http.bean.RechargeBean;
import com.welrerel.uulive.http.bean.RechargePayBean;
import com.welrerel.uulive.http.utils.ScheduleTransformer;
import com.welrerel.uulive.http.wrap.BaseHttpResult;
import com.welrerel.uulive.http.wrap.BaseObserver;
import com.welrerel.uulive.http.wrap.RetrofitManager;
import com.welrerel.uulive.pay.alipay.utils.PayResult;
import com.welrerel.uulive.pay.wxpay.WXPayingEntity;
import com.welrerel.uulive.pay.wxpay.WeiXinPay;
import com.welrerel.uulive.util.AlterDialogDelete;
import com.welrerel.uulive.util.ButtonUtils;
import com.welrerel.uulive.util.Utils;
import com.welrerel.uulive.widget.dialog.ShareDialog;
import com.welrerel.uulive.widget.img.RoundImageView;
import com.kernel.library.eventbus.EventCenter;
import com.pacific.adapter.RecyclerAdapter;
import com.pacific.adapter.RecyclerAdapterHelper;
import com.shuyu.waveview.AudioPlayer;

import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.fragment.ConversationFragment;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * @ explain:个人主页
 */
public class UserInfoActivity extends BaseActivity {

    /**
     * Log tag, used only by updateProgress.
     */
    private static final String TAG = "UserInfoActivity";

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_collect)
    ImageView ivCollect;
    @BindView(R.id.iv_more)
    ImageView ivMore;
    @BindView(R.id.rl_bottom)
    RelativeLayout rlBottom;

    /**
     * Filled from mListBanner in setData; each page fill also refreshes the tvPosition indicator.
     */
    @BindView(R.id.mBanner)
    BGABanner mBGABanner;

    //技能
    @BindView(R.id.rv_skill)
    RecyclerView rvSkill;
    /**
     * Shows "current/total" for the banner; setData hides it when the profile has no picture list.
     */
    @BindView(R.id.tv_position)
    TextView tvPosition;


    //个人信息
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_age)
    TextView tvAge;
    @BindView(R.id.tv_height)
    TextView tvHeight;
    @BindView(R.id.tv_city)
    TextView tvCity;
    @BindView(R.id.tv_auth)
    TextView tvAuth;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.tv_id)
    TextView tvId;
    @BindView(R.id.tv_job)
    TextView tvJob;
    @BindView(R.id.tv_hometown)
    TextView tvHometown;
    @BindView(R.id.tv_constellation)
    TextView tvConstellation;


    @BindView(R.id.tv_order)
    TextView tvOrder;
    @BindView(R.id.tv_send_message)
    TextView tvSendMessage;
    @BindView(R.id.tv_send_message2)
    TextView tvSendMessage2;
    @BindView(R.id.rl_name)
    RelativeLayout rlName;
    @BindView(R.id.ll_message)
    LinearLayout llMessage;

    /**
     * Binds one row per skill in mList; convert reads curPosition to decide which row shows a
     * running countdown instead of the clip length.
     */
    private RecyclerAdapter<PersonalBean.SkillBean> mAdapter;
    /**
     * Backing list shared by mAdapter, skillSelectAdapter (given it in showPopWindow) and every
     * price calculation; curPosition and positionGift are indexes into it. setData replaces it
     * only with a non-empty skill list.
     */
    private List<PersonalBean.SkillBean> mList = new ArrayList<>();

    /**
     * Rebuilt on every tap of iv_more; kept so the share callbacks, the report action and
     * onDestroy can dismiss the current one.
     */
    private ShareDialog shareDialog;
    /**
     * Null until the profile request succeeds; the like button and startChatActivity check it
     * before use.
     */
    private PersonalBean personalBean = null;

    /**
     * Pictures of the loaded profile, read both by the banner and by the full-screen viewer
     * launched from a banner tap.
     */
    private List<PersonalBean.PicturesBean> mListBanner = new ArrayList<>();

    /**
     * Each instance of this screen keeps its own. It is filled from the "id" extra in initView,
     * and startChatActivity requires it to be non-empty.
     */
    public String uuid = "";

    /**
     * Local like state: set from is_heart in setData and flipped when changeLoveUser succeeds; it
     * picks the collect icon.
     */
    private boolean isLike = false;
    /**
     * Sent as not_confirm in changeLoveUser. The "不再提醒" (don't remind again) checkbox sets it to 1
     * or 0, and while it is 1 the unlike confirmation is skipped.
     */
    private int isNotConfirm = 0;

    /**
     * Order sheet, built once by showPopWindow and shown by showPopOrder; contentView is its
     * inflated layout.
     */
    private PopupWindow popupWindow;
    private View contentView;

    /**
     * Quantity picked with the plus and minus buttons. It stays at 1 or more, multiplies the price
     * and is sent as num. It is not reset when the sheet closes, so a later opening starts from
     * the last value.
     */
    private int count = 1;


    //选中的礼物的位置
    private int positionGift = 0;

    /**
     * Total as formatted by decimalFormat ("0.00"), sent as pay_money; recomputed whenever the
     * skill or count changes.
     */
    private String priceU = "";
    /**
     * Id of the chosen skill, sent as qid by gotoOrder.
     */
    private String idSkill = "";
    /**
     * Views inside the order sheet, assigned by showPopWindow. setData writes to them, so
     * showPopWindow has to run before the profile arrives.
     */
    private TextView tv_gift;
    private TextView tv_total;


    /**
     * Created first in initView, since setData and the order sheet's buttons format every total
     * with it.
     */
    private DecimalFormat decimalFormat = null;

    /**
     * Recharge packages from getRecharge, shown in a three-column grid.
     */
    private List<RechargeBean.UListBean> mListRecharge = new ArrayList<>();

    /**
     * Recharge sheet, built once by showPopWindowRecharge and opened from the insufficient-balance
     * dialog.
     */
    private PopupWindow popupWindowRecharge;
    private View contentViewRecharge;
    private TextView tv_recharge;
    private TextView tv_remark1;
    private TextView tv_remark2;
    private TextView tv_u;
    private RechargeAdapter mAdapterRecharge;
    private SelectPayTypeAdapter mAdapterPayType;
    /**
     * Id of the chosen recharge package, sent as package_id; getRecharge defaults it to the first
     * package.
     */
    private String idGold = "";
    /**
     * Payment types from getRecharge, each carrying a pay_id.
     */
    private List<PayTypeBean> mListPayType = new ArrayList<>();
    /**
     * pay_id of the chosen payment type, held as a string. In getRechargePay2 the value "2" takes
     * the Alipay path; any other value takes the WeChat path.
     */
    private String idPayType = "";

    /**
     * Created on the first voice tap, reused for later clips, and released and nulled in setStop.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Its handler clears mIsPlay when playback completes; onPause pauses it while mIsPlay is set.
     */
    private AudioPlayer audioPlayer;
    private boolean mIsPlay = false;


    /**
     * Share title, text, image and link from the profile; shareSdk and the copy-link action do
     * nothing while it is null.
     */
    private PersonalBean.ShareData shareData = null;

    /**
     * Horizontal skill chooser inside the order sheet; it holds mList itself, so a notify is
     * enough after mList changes.
     */
    private SkillSelectAdapter skillSelectAdapter;
    /**
     * Adapter position of the row whose voice clip is playing, or -1 when none is playing.
     */
    private int curPosition = -1;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_user_info;
    }

    /**
     * Builds everything the profile data will be written into before the "id" extra is read. The
     * banner and skill adapters come first, then both popup windows, whose views setData and the
     * dialogs later use.
     */
    @SuppressLint("HandlerLeak")
    @Override
    protected void initView(Bundle savedInstanceState) {
        decimalFormat = new DecimalFormat("0.00");
        initAdapterBanner();
        initAdapter();
        showPopWindow();
        showPopWindowRecharge();
        // Kept in uuid for startChatActivity; the network calls read the same extra again from the
        // intent.
        uuid = getIntent().getStringExtra("id");
        // The handler only reacts to AudioPlayer.HANDLER_COMPLETE, which marks playback as stopped
        // so onPause will not pause it again.
        audioPlayer = new AudioPlayer(this, new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case AudioPlayer.HANDLER_COMPLETE:
                        mIsPlay = false;
                        break;
                }
            }

            ;
        });
    }

    private void initAdapter() {
        /**
         * 技能分类
         */
        mAdapter = new RecyclerAdapter<PersonalBean.SkillBean>(mContext, mList, new int[]{R.layout.item_user_info}) {
            @Override
            protected void convert(final RecyclerAdapterHelper helper, final PersonalBean.SkillBean data) {
                RoundImageView iv_skill = helper.getView(R.id.iv_skill);
                TextView tv_content = helper.getView(R.id.tv_content);

                // An empty image URL falls back to a bundled icon, for both the skill image and
                // the gift image.
                Glide.with(mContext).load(!TextUtils.isEmpty(data.getCate_image()) ? data.getCate_image() : R.mipmap.icon_jineng_1).into(iv_skill);
                Glide.with(mContext).load(!TextUtils.isEmpty(data.getGift_image()) ? data.getGift_image() : R.mipmap.icon_jineng_1).into((ImageView) helper.getView(R.id.iv_gift));

                helper.setText(R.id.tv_skill, !TextUtils.isEmpty(data.getCate_name()) ? data.getCate_name() : "");
                // Shows "接单N次" (taken N orders); the text is left empty when the count is missing.
                helper.setText(R.id.tv_count, !TextUtils.isEmpty(data.getComplate_num()) ? "接单" + data.getComplate_num() + "次" : "");
                helper.setText(R.id.tv_gift, !TextUtils.isEmpty(data.getGift_name()) ? data.getGift_name() : "");
                // Shows the gift rate as "xN/小时" (per hour), matching the label the order sheet
                // builds.
                helper.setText(R.id.tv_gift_num, !TextUtils.isEmpty(data.getGift_num()) ? "x" + data.getGift_num() + "/小时" : "");

                if (!TextUtils.isEmpty(data.getVoice_desc())) {
                    tv_content.setVisibility(View.VISIBLE);
                    tv_content.setText(data.getVoice_desc());
                } else {
                    tv_content.setVisibility(View.GONE);
                }

                final TextView voiceText = helper.getView(R.id.tv_voice);
                String voice_time = data.getVoice_time();
                // An empty voice_time counts as 0 and hides the voice button; otherwise it must be
                // an integer string, or parseInt throws while the row binds.
                int time = TextUtils.isEmpty(voice_time) ? 0 : Integer.parseInt(voice_time);
                if (time != 0) {
                    voiceText.setVisibility(View.VISIBLE);
                } else {
                    voiceText.setVisibility(View.GONE);
                }
                voiceText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // From the first tap on, this row's holder is marked as not recyclable.
                        helper.setIsRecyclable(false);
                        if (!TextUtils.isEmpty(data.getVoice_path())) {
                            // Passes the row's current adapter position, so changeMusic can tell a
                            // tap on the playing row, which stops it, from a tap on another row.
                            changeMusic(helper.getAdapterPosition(), data.getVoice_path());
                        }

                    }
                });
                helper.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the order sheet with this row's skill preselected.
                        showPopOrder(helper.getAdapterPosition());
                    }
                });
                // Only the playing row counts down. For example, voice_time "15" with progress 4
                // shows "11''"; every other row shows the full "15''".
                if (curPosition != -1 && curPosition == helper.getAdapterPosition() && time != 0) {
                    voiceText.setText(String.format("%s''", String.valueOf(time - data.getProgress())));
                } else {
                    voiceText.setText(String.format("%s''", voice_time));
                }
            }
        };
        // Vertical list of skills inside the profile page.
        rvSkill.setLayoutManager(new LinearLayoutManager(this));
        rvSkill.setAdapter(mAdapter);
    }

    /**
     * 点击触发播放或停止音乐
     */
    private void changeMusic(int position, String recordFilePath) {
        //点击的是正在播放音乐的那条数据，停止播放
        if (curPosition == position) {
            // Only stops if it is really playing; stop on an unplayed player is skipped.
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            // Resets the stopped row's countdown and redraws only its voice label through the
            // R.id.tv_voice payload.
            mList.get(curPosition).setProgress(0);
            mAdapter.notifyItemChanged(curPosition, R.id.tv_voice);
            curPosition = -1;
            // Drops the queued tick, so the countdown loop started by updateProgress ends here.
            mHandler.removeMessages(SDK_VOICE_FLAG, null);
            return;
        }
        // Switching rows: the row that was playing goes back to showing its full length before the
        // new one starts.
        if (curPosition != -1) {
            mList.get(curPosition).setProgress(0);
            mAdapter.notifyItemChanged(curPosition, R.id.tv_voice);
        }
        curPosition = position;
        // Created once and kept; each later clip reuses it through reset.
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setLooping(false);
        }

        // A tick still queued for the previous row is dropped, so only one countdown loop runs.
        mHandler.removeMessages(SDK_VOICE_FLAG);
        try {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            // reset returns the player to its idle state, which setDataSource needs before a new
            // clip; prepare then loads the clip synchronously before start.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(recordFilePath);
            mMediaPlayer.prepare();
            mMediaPlayer.start();

        } catch (IOException e) {
            // If the source fails, playback does not start: the row is no longer playing, the
            // user is told and no countdown begins.
            e.printStackTrace();
            curPosition = -1;
            showToast("语音播放失败");
            return;
        }
        // Starts the once-a-second countdown for the new row.
        updateProgress();
        // When the clip ends, the playing row's progress is set back to 0 so it shows its full
        // length again.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (curPosition != -1) {
                    mList.get(curPosition).setProgress(0);
                    mAdapter.notifyItemChanged(curPosition, R.id.tv_voice);
                }
            }
        });
    }

    /**
     * The gift count of the skill at the position. An empty gift_num counts as 0; it must otherwise
     * be an integer string, or parseInt throws.
     */
    private int giftCount(int position) {
        String num = mList.get(position).getGift_num();
        return TextUtils.isEmpty(num) ? 0 : Integer.parseInt(num);
    }

    /**
     * Reads the playback position in milliseconds and stores it on the playing row rounded to
     * seconds, so 2600 ms becomes 3. It then queues an SDK_VOICE_FLAG message INTERNAL_TIME later,
     * and mHandler calls back here while time remains, so the two form the countdown loop.
     */
    private void updateProgress() {
        android.os.Message msg = android.os.Message.obtain();
        int progress = mMediaPlayer.getCurrentPosition();
        msg.arg1 = progress;
        Log.e(TAG, "updateProgress: " + curPosition + "  " + progress);
        msg.what = SDK_VOICE_FLAG;
        // Skipped when no row is playing, but the next tick is still queued below.
        if (curPosition != -1) {
            mList.get(curPosition).setProgress(Math.round(progress / 1000f));
            mAdapter.notifyItemChanged(curPosition, R.id.tv_voice);
        }
        mHandler.sendMessageDelayed(msg, INTERNAL_TIME);
        Log.e("发送倒计时", "" + progress);
    }

    /**
     * Countdown tick interval in milliseconds.
     */
    private static final int INTERNAL_TIME = 1000;
    /**
     * Message codes mHandler switches on: SDK_PAY_FLAG carries the Alipay result map,
     * SDK_VOICE_FLAG is a countdown tick.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_VOICE_FLAG = 2;


    /**
     * Created as a field while the activity is built on the main thread, so it runs its messages
     * there. That lets the Alipay thread and the countdown both update views through it.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // msg.obj is the map returned by PayTask.payV2 on the payment thread, wrapped in
                // PayResult to read its status.
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();

                    Log.e("支付宝支付结果", resultInfo + "\n" + resultStatus);

                    // Maps the status to a toast: 9000 "支付成功" (paid), 6001 "支付已取消" (cancelled),
                    // 8000 "正在处理中" (processing), 6002 "网络连接出错" (network error), and anything else
                    // "支付失败" (failed).
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToast("支付成功");
                    } else {
                        if (TextUtils.equals(resultStatus, "6001")) {
                            showToast("支付已取消");
                        } else if (TextUtils.equals(resultStatus, "8000")) {
                            showToast("正在处理中");
                        } else if (TextUtils.equals(resultStatus, "6002")) {
                            showToast("网络连接出错");
                        } else {
                            showToast("支付失败");
                        }
                    }
                    break;
                }
                case SDK_VOICE_FLAG:
                    // Remaining milliseconds of the clip. For example, 15000 - 14200 = 800 is
                    // above 0, so another tick is queued; at 0 or below the loop ends without a
                    // further message.
                    int progress = mMediaPlayer.getDuration() - mMediaPlayer.getCurrentPosition();

                    Log.e("倒计时时长", progress + "");
                    if (progress > 0) {
                        updateProgress();
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * 个人主页轮播广告
     */
    private void initAdapterBanner() {
        // Binds each banner page to one PicturesBean from mListBanner.
        mBGABanner.setAdapter(new BGABanner.Adapter<ImageView, PersonalBean.PicturesBean>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, PersonalBean.PicturesBean bean, final int position) {
                // An empty image URL leaves the page's ImageView as it was.
                if (!TextUtils.isEmpty(bean.getImage())) {
                    Glide.with(mContext).load(bean.getImage()).into(itemView);
                }
                // A tap shows the page's pictures full screen, starting at this one.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Built at tap time from the whole current picture list, so the viewer can
                        // page through all of them starting at this index.
                        ArrayList<String> photoList = new ArrayList<>();
                        for (PersonalBean.PicturesBean picture : mListBanner) {
                            photoList.add(picture.getImage());
                        }
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("photoList", photoList);
                        bundle.putInt("index", position);
                        readyGo(FullViewActivity.class, bundle);
                    }
                });

                // Updated whenever a page is filled; for example, three pictures with the first
                // one shown gives "1/3".
                tvPosition.setText(MessageFormat.format("{0}/{1}", banner.getCurrentItem() + 1, mListBanner.size()));
            }
        });
    }


    /**
     * Loads the profile of the user in the "id" extra. changeLoveUser calls it again with null to
     * refresh the page from the server after a like change.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        Map<String, Object> map = new HashMap<>();
        // Every request in this screen sends UA = 2 and passes the string from Utils.getSign,
        // computed over the map's toString(), as a separate argument.
        map.put("UA", 2);
        map.put("uid", getIntent().getStringExtra("id"));
        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi()
                .getPersonalHomePage(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.<BaseHttpResult<PersonalBean>>switchSchedulers())
                .subscribe(new BaseObserver<PersonalBean>() {
                    @Override
                    public void onSuccess(BaseHttpResult<PersonalBean> result) {
                        // A response without data leaves the screen and personalBean as they were.
                        if (result != null && result.getData() != null) {
                            personalBean = result.getData();
                            setData(personalBean);
                        }
                    }

                    @Override
                    public void onErrorMessage(String msg) {
                        showToast(msg);
                    }
                });
    }

    /**
     * Copies one profile response into the views and into the fields that the order sheet, the
     * like button, sharing and chat read later. It can run again after a like change, so it
     * overwrites earlier values.
     */
    private void setData(PersonalBean data) {
        // A response without share data keeps whatever shareData held before.
        if (data.getShare_data() != null) {
            shareData = data.getShare_data();
        }

        // is_heart 0 and 1 set the icon and isLike together; any other value leaves both
        // unchanged.
        switch (data.getIs_heart()) {
            case 0:
                ivCollect.setImageResource(R.mipmap.icon_xindong_2);
                isLike = false;
                break;
            case 1:
                ivCollect.setImageResource(R.mipmap.icon_xindong_1);
                isLike = true;
                break;
        }
        isNotConfirm = data.getNot_confirm();
        // Without a picture list the indicator is hidden, and the banner and mListBanner keep
        // their earlier contents.
        if (data.getPictures() != null) {

            mListBanner.clear();
            mListBanner.addAll(data.getPictures());
            mBGABanner.setData(mListBanner, null);
            tvPosition.setVisibility(View.VISIBLE);
        } else {
            tvPosition.setVisibility(View.GONE);
        }

        if (data.getUser_info() != null) {
            PersonalBean.UserInfoBean userData = data.getUser_info();
            // Gender "1" and "2" each pick a start drawable for the age label; an empty or other
            // value leaves it as it was.
            switch (!TextUtils.isEmpty(userData.getGender()) ? userData.getGender() : "-1") {
                case "1":
                    tvAge.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.xingbie_nan, 0, 0, 0);
                    break;
                case "2":
                    tvAge.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.xingbie_nv, 0, 0, 0);
                    break;
            }

            // "0" shows "不在线" (offline) and "1" shows "在线" (online); any other value leaves the
            // status text unchanged.
            if (!TextUtils.isEmpty(userData.getIs_online())) {
                switch (userData.getIs_online()) {
                    case "0":
                        tvStatus.setText("不在线");
                        break;
                    case "1":
                        tvStatus.setText("在线");
                        break;
                }
            }

            // "Y" in any case shows "已实名认证" (verified); anything else, including empty, shows
            // "未实名认证" (not verified).
            if (!TextUtils.isEmpty(userData.getAuthenticated()) && userData.getAuthenticated().equalsIgnoreCase("Y")) {
                tvAuth.setText("已实名认证");
            } else {
                tvAuth.setText("未实名认证");
            }
            tvName.setText(!TextUtils.isEmpty(userData.getNickname()) ? userData.getNickname() : "");
            tvAge.setText(!TextUtils.isEmpty(userData.getAge()) ? userData.getAge() : "");
            tvHeight.setText(!TextUtils.isEmpty(userData.getHeight()) ? userData.getHeight() : "");
            // Both the city and the hometown labels are filled from family_city.
            tvCity.setText(!TextUtils.isEmpty(userData.getFamily_city()) ? userData.getFamily_city() : "");
            tvId.setText(!TextUtils.isEmpty(userData.getUuid()) ? userData.getUuid() : "");
            tvJob.setText(!TextUtils.isEmpty(userData.getOccupation()) ? userData.getOccupation() : "");
            tvHometown.setText(!TextUtils.isEmpty(userData.getFamily_city()) ? userData.getFamily_city() : "");
            tvConstellation.setText(!TextUtils.isEmpty(userData.getOnstellation()) ? userData.getOnstellation() : "");
        }
        // Only a non-empty skill list replaces the rows, so an empty list leaves the previous ones
        // in place. The first skill is preselected, and its total is gift_gold * gift_num * count,
        // count being kept from earlier openings; for example, 2.5 * 4 * 1 gives "10.00".
        if (data.getSkill() != null && data.getSkill().size() != 0) {
            mList.clear();
            mList.addAll(data.getSkill());
            mAdapter.replaceAll(mList);
            mAdapter.notifyDataSetChanged();

            // Only notified: it already holds mList, so the order sheet's chooser shows the same
            // skills.
            skillSelectAdapter.notifyDataSetChanged();


            // Builds the gift label as name, then "*", count and "/小时" when each part is present;
            // for example, name G and count 4 give "G*4/小时".
            StringBuilder stringBuilder = new StringBuilder();

            if (!TextUtils.isEmpty(mList.get(0).getGift_name())) {
                stringBuilder.append(mList.get(0).getGift_name());
            }

            if (!TextUtils.isEmpty(mList.get(0).getGift_num())) {
                stringBuilder.append("*");
                stringBuilder.append(mList.get(0).getGift_num());
                stringBuilder.append("/小时");
            }
            tv_gift.setText(stringBuilder);
            // Puts the selection back on the first skill so positionGift, priceU and idSkill agree
            // with the label just built.
            positionGift = 0;
            int giftCount = giftCount(positionGift);

            priceU = decimalFormat.format(mList.get(positionGift).getGift_gold() * (giftCount) * count);

            tv_total.setText(String.format("%sU币", priceU));
            idSkill = mList.get(positionGift).getId();
        }

        /**
         * 区分自己和他人
         */
        if (!TextUtils.isEmpty(data.getUser_self()) && data.getUser_self().equalsIgnoreCase("1")) {
            llMessage.setVisibility(View.GONE);
            tvSendMessage2.setVisibility(View.GONE);
        } else {
            if (data.getSkill() == null || data.getSkill().size() == 0) {
                tvSendMessage2.setVisibility(View.VISIBLE);
                llMessage.setVisibility(View.GONE);
            } else {
                tvSendMessage2.setVisibility(View.GONE);
                llMessage.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * 喜欢
     */
    protected void changeLoveUser() {
        // Toggles the like on the server for the "id" user and sends the current isNotConfirm as
        // not_confirm.
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        map.put("not_confirm", isNotConfirm);
        map.put("uid", getIntent().getStringExtra("id"));
        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi()
                .changeLoveUser(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.<BaseHttpResult>switchSchedulers())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onSuccess(final BaseHttpResult result) {
                        // On success the local state flips first, so the toast, the icon and the
                        // EventCenter(1) posted to other subscribers match it. initData then
                        // reloads the profile from the server.
                        isLike = !isLike;
                        if (isLike) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Utils.showToast(UserInfoActivity.this, result.getMsg());
                                }
                            });
                        } else {
                            showToast(result.getMsg());
                        }
                        ivCollect.setImageResource(isLike ? R.mipmap.icon_xindong_1 : R.mipmap.icon_xindong_2);
                        EventBus.getDefault().post(new EventCenter(1));
                        initData(null);
                    }

                    @Override
                    public void onErrorMessage(String msg) {
                        showToast(msg);
                    }
                });
    }


    @OnClick({R.id.iv_back, R.id.iv_collect, R.id.tv_send_message, R.id.iv_more, R.id.tv_order, R.id.tv_send_message2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_collect:
                // The confirmation appears only when the last loaded profile is liked (is_heart 1)
                // and "don't remind again" is off; liking, or unliking with that flag set, calls
                // changeLoveUser directly.
                if (personalBean != null && personalBean.getIs_heart() == 1 && isNotConfirm != 1) {
                    final AlterDialogDelete dialogDelete = new AlterDialogDelete(mContext).builder();
                    dialogDelete.setTitle(getString(R.string.love_msg));
                    // Ticking the box only sets isNotConfirm; it is sent to the server by the
                    // changeLoveUser call that the positive button makes.
                    dialogDelete.setMsgCb("不再提醒", new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                            if (isChecked) {
                                isNotConfirm = 1;
                            } else {
                                isNotConfirm = 0;
                            }
                        }
                    });
                    dialogDelete.setNegativeButton("再考虑下", getResources().getDrawable(R.drawable.change_orange_27dp), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                    // "不再心动" confirms the unlike; the negative button "再考虑下" runs no action.
                    dialogDelete.setPositiveButton("不再心动", getResources().getDrawable(R.drawable.change_orange_27dp), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            changeLoveUser();
                        }
                    });
                    dialogDelete.show();
                } else {
                    changeLoveUser();
                }
                break;
            case R.id.iv_more:
                showDialog();
                break;
            case R.id.tv_order:
                // Opens the sheet on the first skill; showPopOrder indexes mList, so it needs a
                // loaded skill.
                showPopOrder(0);
                break;
            case R.id.tv_send_message:
                // isFastDoubleClick filters a quick second tap so one tap opens one chat.
                if (!ButtonUtils.isFastDoubleClick(R.id.tv_send_message)) {
                    startChatActivity();
                } else {
                    Log.e("发送消息多次点击", "===");
                }
                break;
            case R.id.tv_send_message2:
                if (!ButtonUtils.isFastDoubleClick(R.id.tv_send_message2)) {
                    startChatActivity();
                } else {
                    Log.e("发送消息多次点击2", "===");
                }
                break;
        }
    }

    /**
     * Opens the chat only when the profile is loaded with both images, the ry_uid, user_info and a
     * non-empty uuid; otherwise the tap does nothing.
     */
    private void startChatActivity() {
        if (personalBean != null && !TextUtils.isEmpty(personalBean.getPersonal_image())
                && !TextUtils.isEmpty(personalBean.getSelf_image()) && !TextUtils.isEmpty(personalBean.getRy_uid())
                && personalBean.getUser_info() != null && !uuid.equalsIgnoreCase("")) {
            startChat(personalBean.getPersonal_image(), personalBean.getSelf_image(), personalBean.getRy_uid(), uuid);
        }
    }

    /**
     * Builds a new share sheet on each tap, wiring its moments, friend, copy-link, report and
     * dismiss actions.
     */
    private void showDialog() {
        shareDialog = new ShareDialog(mContext)
                .builder()
                .shareCircle(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //分享到朋友圈
                        shareSdk(WechatMoments.NAME);
                    }
                })
                .shareFriend(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //分享给微信好友
                        shareSdk(Wechat.NAME);
                    }
                })
                .copyLink(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //复制链接
                        if (shareData != null && !TextUtils.isEmpty(shareData.getLink_url())) {
                            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData mClipData = ClipData.newPlainText("Label", shareData.getLink_url());
                            cm.setPrimaryClip(mClipData);
                            showToast("复制成功");
                        }
                    }
                })
                .report(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //举报
                        if (personalBean != null && personalBean.getUser_info() != null && !TextUtils.isEmpty(personalBean.getUser_info().getUuid())) {
                            Bundle bundle = new Bundle();
                            bundle.putString("id", getIntent().getStringExtra("id"));
                            if (!TextUtils.isEmpty(tvName.getText().toString())) {
                                bundle.putString("name", personalBean.getUser_info().getNickname());
                            }
                            readyGo(ReportActivity.class, bundle);
                            shareDialog.dismiss();
                        }

                    }
                })
                .dismiss(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                })
                .show();
    }

    /**
     * Shares the loaded shareData as a webpage to the named ShareSDK platform; nothing happens
     * before the profile has loaded.
     */
    private void shareSdk(String platName) {
        if (shareData != null) {
            Log.e("分享", "有数据");
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setTitle(shareData.getTitle());
            sp.setText(shareData.getDesc());
            sp.setImageUrl(shareData.getImage());                  //网络图片url
            sp.setUrl(shareData.getLink_url());               //网友点进链接后，可以看到分享的详情
            sp.setShareType(Platform.SHARE_WEBPAGE);
            Platform platform = ShareSDK.getPlatform(platName);
            // Completing or cancelling the share closes the share sheet; an error is only logged,
            // so the sheet stays open.
            platform.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    if (shareDialog != null) {
                        shareDialog.dismiss();
                    }
                }

                @Override
                public void onError(Platform platform, int i, final Throwable throwable) {
                    Log.e("分享失败", throwable.toString() + "\n" + i);
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    if (shareDialog != null) {
                        shareDialog.dismiss();
                    }
                }
            });
            platform.share(sp);
        }
    }

    /**
     * Builds the order sheet once. A background drawable together with outside touch lets a tap
     * outside the sheet dismiss it, and the dismiss listener undoes the dimming that showPopOrder
     * applies.
     */
    private void showPopWindow() {
        contentView = LayoutInflater.from(this).inflate(R.layout.view_alert_dialog_order_take, null);

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        ImageView iv_exit = contentView.findViewById(R.id.iv_exit);

        RecyclerView rv_type = contentView.findViewById(R.id.rv_type);
        tv_gift = contentView.findViewById(R.id.tv_gift);
        TextView tv_reduce = contentView.findViewById(R.id.tv_reduce);
        final TextView tv_num = contentView.findViewById(R.id.tv_num);
        TextView tv_add = contentView.findViewById(R.id.tv_add);
        tv_total = contentView.findViewById(R.id.tv_total);
        TextView tv_sure_order = contentView.findViewById(R.id.tv_sure_order);

        // Recomputes the total as gift_gold * gift count * count; for example, 2.5 * 4 * 2 gives
        // "20.00".
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                count = count + 1;
                Log.e("加", count + "");
                tv_num.setText(String.valueOf(count));
                int giftCount = giftCount(positionGift);

                priceU = decimalFormat.format(mList.get(positionGift).getGift_gold() * (giftCount) * count);
                tv_total.setText(String.format("%sU币", priceU));
            }
        });
        tv_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count stays at 1 or more; a tap at 1 changes nothing.
                if (count > 1) {
                    count = count - 1;
                    Log.e("减", count + "");
                    tv_num.setText(String.valueOf(count));
                    int giftCount = giftCount(positionGift);

                    priceU = decimalFormat.format(mList.get(positionGift).getGift_gold() * (giftCount) * count);
                    tv_total.setText(String.format("%sU币", priceU));
                }
            }
        });
        iv_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        // Submits the order with the current idSkill, count and priceU, then closes the sheet
        // without waiting for the reply.
        tv_sure_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoOrder(idSkill);
                popupWindow.dismiss();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
        // Shares mList with the profile list, so both show the same skills in the same order.
        skillSelectAdapter = new SkillSelectAdapter(mList, mContext);
        /**
         * 下单选择分类
         */
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_type.setLayoutManager(linearLayoutManager);
        rv_type.setAdapter(skillSelectAdapter);
    }

    /**
     * Opens the order sheet on the skill at the position. A new item listener is set on each
     * opening, replacing the last one, and is then run once for the starting skill, so the label,
     * total and idSkill are all set before the sheet appears.
     */
    private void showPopOrder(int selectPositionSkill) {
        Log.e("下单位置", selectPositionSkill + "");
        // Marks the starting skill in the chooser; the onItemClick call below sets it again along
        // with the rest.
        skillSelectAdapter.setSelectItem(selectPositionSkill);
        idSkill = mList.get(selectPositionSkill).getId();
        SkillSelectAdapter.OnItemClickListener onItemClickListener = new SkillSelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, PersonalBean.SkillBean skillBean) {
                // A pick in the chooser moves the highlight, rebuilds the gift label and
                // recomputes the total using the current count.
                skillSelectAdapter.setSelectItem(position);
                skillSelectAdapter.notifyDataSetChanged();

                StringBuilder stringBuilder = new StringBuilder();

                if (!TextUtils.isEmpty(skillBean.getGift_name())) {
                    stringBuilder.append(skillBean.getGift_name());
                }

                if (!TextUtils.isEmpty(skillBean.getGift_num())) {
                    stringBuilder.append("*");
                    stringBuilder.append(skillBean.getGift_num());
                    stringBuilder.append("/小时");
                }
                tv_gift.setText(stringBuilder);

                // Taken from mList at the same position the chooser reports, so the price comes
                // from the skill that was picked.
                positionGift = position;
                int giftCount = giftCount(positionGift);

                priceU = decimalFormat.format(mList.get(positionGift).getGift_gold() * (giftCount) * count);

                tv_total.setText(String.format("%sU币", priceU));
                idSkill = skillBean.getId();
            }
        };
        skillSelectAdapter.setOnItemClickListener(onItemClickListener);
        // The sheet opens as if the skill had been picked in it, so its gift, total and qid agree.
        onItemClickListener.onItemClick(selectPositionSkill, mList.get(selectPositionSkill));
        skillSelectAdapter.notifyDataSetChanged();
        // Shown at the bottom; the background is dimmed to 0.3 until the dismiss listener restores
        // it.
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
        //设置Pop打开后，背景的颜色
        setBackgroundAlpha(0.3f);
    }

    /**
     * Shown after a successful order. It cannot be cancelled, so the user picks "稍后联系" (contact
     * later) or "联系TA" (contact them), which opens the chat.
     */
    private void showOrderOkDialog() {
        final AlterDialogDelete dialogDelete = new AlterDialogDelete(mContext).builder();
        dialogDelete.setTitle(getString(R.string.order_ok));
        dialogDelete.setCancelable(false);
        dialogDelete.setNegativeButton("稍后联系", ContextCompat.getColor(mContext, R.color.color_9d),
                getResources().getDrawable(R.drawable.shape_f3f3fb), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }

                });
        dialogDelete.setPositiveButton("联系TA", getResources().getDrawable(R.drawable.change_orange_27dp), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startChatActivity();
            }
        });
        dialogDelete.show();
    }

    /**
     * Shown for the insufficient-balance error from gotoOrder. "立即充值" (recharge now) starts
     * loading packages and opens the recharge sheet at once; its lists fill in when the response
     * arrives.
     */
    private void showUUEnoughDialog() {
        final AlterDialogDelete dialogDelete = new AlterDialogDelete(mContext).builder();
        dialogDelete.setCancelable(false);
        dialogDelete.setTitle(getString(R.string.uu_enough));
        dialogDelete.setNegativeButton("放弃下单", ContextCompat.getColor(mContext, R.color.color_9d),
                getResources().getDrawable(R.drawable.shape_f3f3fb), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }

                });
        dialogDelete.setPositiveButton("立即充值", getResources().getDrawable(R.drawable.change_orange_27dp), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRecharge();
                popupWindowRecharge.showAtLocation(contentViewRecharge, Gravity.BOTTOM, 0, 0);
                //设置Pop打开后，背景的颜色
                setBackgroundAlpha(0.3f);
            }
        });
        dialogDelete.show();
    }

    /**
     * Builds the recharge sheet once, with a package grid and a payment-type list. Tapping the pay
     * button starts the recharge request and closes the sheet.
     */
    private void showPopWindowRecharge() {
        contentViewRecharge = LayoutInflater.from(this).inflate(R.layout.pop_rechare, null);

        popupWindowRecharge = new PopupWindow(contentViewRecharge, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindowRecharge.setFocusable(true);
        popupWindowRecharge.setBackgroundDrawable(new BitmapDrawable());
        popupWindowRecharge.setOutsideTouchable(true);
        popupWindowRecharge.setTouchable(true);


        RecyclerView rv_gold = contentViewRecharge.findViewById(R.id.rv_gold);
        RecyclerView rv_pay_type = contentViewRecharge.findViewById(R.id.rv_pay_type);
        tv_recharge = contentViewRecharge.findViewById(R.id.tv_recharge);
        tv_remark1 = contentViewRecharge.findViewById(R.id.tv_remark1);
        tv_remark2 = contentViewRecharge.findViewById(R.id.tv_remark2);
        tv_u = contentViewRecharge.findViewById(R.id.tv_u);


        popupWindowRecharge.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });

        mAdapterRecharge = new RechargeAdapter(mListRecharge, mContext);
        // The first item is highlighted before any data arrives; getRecharge also sets idGold to
        // the first package.
        mAdapterRecharge.setSelectItem(0);
        mAdapterRecharge.setOnItemClickListener(new RechargeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object o) {
                mAdapterRecharge.setSelectItem(position);
                mAdapterRecharge.notifyDataSetChanged();
                // A pick sets the package id and labels the pay button "支付N元" (pay N yuan); an
                // empty amount leaves the button blank.
                idGold = mListRecharge.get(position).getId();
                tv_recharge.setText(!TextUtils.isEmpty(mListRecharge.get(position).getMoney()) ? "支付" + mListRecharge.get(position).getMoney() + "元" : "");
                Log.e("点击位置", position + "");
            }
        });

        // Packages are laid out three per row.
        rv_gold.setLayoutManager(new GridLayoutManager(this, 3));
        rv_gold.setAdapter(mAdapterRecharge);


        mAdapterPayType = new SelectPayTypeAdapter(mListPayType, mContext);
        mAdapterPayType.setSelectItem(0);
        mAdapterPayType.setOnItemClickListener(new SelectPayTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object o) {
                mAdapterPayType.setSelectItem(position);
                mAdapterPayType.notifyDataSetChanged();
                // Stored as a string so getRechargePay2 can compare it with "2".
                idPayType = String.valueOf(mListPayType.get(position).getPay_id());
                Log.e("支付类型点击位置", position + "");
            }
        });
        rv_pay_type.setLayoutManager(new LinearLayoutManager(mContext));
        rv_pay_type.setAdapter(mAdapterPayType);


        /**
         * 点击充值
         */
        tv_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the payment with the current idGold and idPayType and closes the sheet
                // without waiting for the reply.
                getRechargePay();
                popupWindowRecharge.dismiss();
            }
        });

    }

    /**
     * 充值
     */
    private void getRecharge() {
        // Fetches recharge packages, payment types, the current U balance and two remark texts for
        // the recharge sheet.
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi()
                .getRecharge(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.<BaseHttpResult<RechargeBean>>switchSchedulers())
                .subscribe(new BaseObserver<RechargeBean>() {
                    @Override
                    public void onSuccess(BaseHttpResult<RechargeBean> result) {
                        if (result != null && result.getData() != null) {

                            // Only non-empty lists replace the current ones, and the first entry
                            // becomes the default selection in each.
                            if (result.getData().getU_list() != null && result.getData().getU_list().size() != 0) {
                                mListRecharge.clear();
                                mListRecharge.addAll(result.getData().getU_list());
                                mAdapterRecharge.notifyDataSetChanged();
                                idGold = mListRecharge.get(0).getId();
                                tv_recharge.setText(!TextUtils.isEmpty(mListRecharge.get(0).getMoney()) ? "支付" + mListRecharge.get(0).getMoney() + "元" : "");
                            }
                            if (result.getData().getPay_type() != null && result.getData().getPay_type().size() != 0) {
                                mListPayType.clear();
                                mListPayType.addAll(result.getData().getPay_type());
                                mAdapterPayType.notifyDataSetChanged();
                                idPayType = String.valueOf(mListPayType.get(0).getPay_id());
                            }
                            // Balance and remarks are overwritten on every successful load, blank
                            // when missing.
                            tv_u.setText(!TextUtils.isEmpty(result.getData().getU_gold()) ? result.getData().getU_gold() : "");
                            tv_remark1.setText(!TextUtils.isEmpty(result.getData().getU_title()) ? result.getData().getU_title() : "");
                            tv_remark2.setText(!TextUtils.isEmpty(result.getData().getU_desc()) ? result.getData().getU_desc() : "");

                        }
                    }

                    @Override
                    public void onErrorMessage(String msg) {
                        showToast(msg);
                    }
                });
    }

    /**
     * 下单
     */
    protected void gotoOrder(String qid) {
        // Places the order for the "id" user with the chosen skill as qid, the count as num and
        // the formatted total as pay_money.
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        map.put("uid", getIntent().getStringExtra("id"));
        map.put("qid", qid);
        map.put("num", count);
        map.put("pay_money", priceU);
        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi()
                .toOrder(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.<BaseHttpResult>switchSchedulers())
                .subscribe(new BaseObserver(this) {
                    @Override
                    public void onSuccess(BaseHttpResult result) {
                        showOrderOkDialog();
                    }

                    // A failed order's toast or dialog comes from onError below.
                    @Override
                    public void onErrorMessage(String msg) {

                    }

                    @Override
                    public void onError(BaseHttpResult result, Throwable t) {
                        super.onError(result, t);
                        // Code 2024 leads to the recharge prompt instead of a toast. A request
                        // that got no answer has no result.
                        if (result != null && result.getCode() == 2024) {
                            // A request that got no result shows NETWORK_ERROR; any other code
                            // shows the server's message.
                            showUUEnoughDialog();
                        } else {
                            showToast(result != null ? result.getMsg() : NETWORK_ERROR);
                        }
                    }
                });
    }

    /**
     * First step of a recharge: sends the chosen package and pay type. An order_id in the reply
     * moves on to getRechargePay2; otherwise the server's message is shown.
     */
    private void getRechargePay() {
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        map.put("package_id", idGold);
        map.put("pay_id", idPayType);
        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi()
                .getRechargePay(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.<BaseHttpResult<RechargePayBean>>switchSchedulers())
                .subscribe(new BaseObserver<RechargePayBean>() {
                    @Override
                    public void onSuccess(BaseHttpResult<RechargePayBean> result) {
                        if (result != null) {
                            if (result.getData() != null && !TextUtils.isEmpty(result.getData().getOrder_id())) {
                                getRechargePay2(result.getData().getOrder_id());
                            } else {
                                showToast(!TextUtils.isEmpty(result.getMsg()) ? result.getMsg() : "");
                            }
                        }
                    }

                    @Override
                    public void onErrorMessage(String msg) {
                        showToast(msg);
                    }
                });
    }

    /**
     * 拿到了 服务端的 order_id     后可以进行支付
     */
    private void getRechargePay2(String order_id) {
        // Second step of a recharge: asks the server for the payment data of the order_id. The
        // reply holds an order string for Alipay or an app_response for WeChat.
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        map.put("order_id", order_id);
        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi()
                .getRechargePay2(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.<BaseHttpResult<RechargePayBean>>switchSchedulers())
                .subscribe(new BaseObserver<RechargePayBean>() {
                    @Override
                    public void onSuccess(BaseHttpResult<RechargePayBean> result) {
                        if (result != null && result.getData() != null) {
                            // pay_id "2" with an order string goes to Alipay. Any other pay_id, or
                            // "2" without an order string, takes the WeChat branch.
                            if (idPayType.equalsIgnoreCase("2") && !TextUtils.isEmpty(result.getData().getOrderString())) {
                                final String orderMsg = result.getData().getOrderString();
                                Runnable payRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        PayTask alipay = new PayTask(UserInfoActivity.this);
                                        // payV2 blocks until the payment UI returns, which is why
                                        // it runs on payThread and not on the main thread.
                                        Map<String, String> result = alipay.payV2(orderMsg, true);

                                        android.os.Message msg = new android.os.Message();
                                        msg.what = SDK_PAY_FLAG;
                                        msg.obj = result;
                                        // Hands the result map to mHandler, which shows the toast
                                        // on the main thread.
                                        mHandler.sendMessage(msg);
                                    }
                                };

                                // 必须异步调用
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                            } else {
                                Log.e("微信支付-个人主页", "==");

                                /**
                                 * 微信支付
                                 */
                                if (result.getData().getApp_response() != null) {
                                    WXPayingEntity mWXPayingEntity = result.getData().getApp_response();
                                    new WeiXinPay(mContext, mWXPayingEntity);
                                }
                            }
                        }
                    }

                    @Override
                    public void onErrorMessage(String msg) {
                        showToast(msg);
                    }
                });
    }

    /**
     * Releases the player and drops every queued countdown tick and pending pay result, so no
     * message reaches the handler after the player is gone.
     */
    private void setStop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Closes any popup or share sheet still attached to the window, then stops audio and the
     * handler.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (popupWindowRecharge != null && popupWindowRecharge.isShowing()) {
            popupWindowRecharge.dismiss();
        }
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
        setStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the AudioPlayer only while mIsPlay is set; the MediaPlayer used for the skill
        // clips is not touched here.
        if (mIsPlay) {
            mIsPlay = false;
            audioPlayer.pause();//暂停音频
        }
    }

    /**
     * Quick reply titles handed to the chat screen.
     */
    private List<String> mListQuick = new ArrayList<>();

    /**
     * Loads quick replies for the chat with the "id" user. other_gender 1 adds the man_msg titles
     * and 2 adds the woman_msg titles; any other value adds none. The list is then passed to
     * ConversationFragment.setQuicklyList.
     */
    private void getQuickMsg() {
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        map.put("uid", getIntent().getStringExtra("id"));
        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi()
                .getQuickMsg(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.<BaseHttpResult<QuickMsgBean>>switchSchedulers())
                .subscribe(new BaseObserver<QuickMsgBean>() {
                    @Override
                    public void onSuccess(BaseHttpResult<QuickMsgBean> result) {
                        if (result != null && result.getData() != null) {
                            switch (result.getData().getOther_gender()) {
                                case 1:
                                    //当前用户为女生 对方为男生
                                    if (result.getData().getMan_msg() != null && result.getData().getMan_msg().size() != 0) {
                                        for (QuickMsgBean.ManMsgData manMsgData : result.getData().getMan_msg()) {
                                            mListQuick.add(manMsgData.getTitle());
                                        }
                                    }
                                    break;
                                case 2:
                                    if (result.getData().getWoman_msg() != null && result.getData().getWoman_msg().size() != 0) {
                                        for (QuickMsgBean.WoManMsgData womanMsgData : result.getData().getWoman_msg()) {
                                            mListQuick.add(womanMsgData.getTitle());
                                        }
                                    }
                                    break;
                            }
                            ConversationFragment.setQuicklyList(mListQuick);
                        }
                    }

                    @Override
                    public void onErrorMessage(String msg) {
                        showToast(msg);
                    }
                });
    }

    /**
     * Registers this screen on the event bus so onEventComing receives events.
     */
    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        super.onEventComing(eventCenter);
        // Event code 21 closes this screen; all other codes are left to the base class.
        if (eventCenter.getEventCode() == 21) {
            finish();
        }
    }
}
