/*
 * Runs a one-to-one chat screen opened from a URI whose query carries title, targetId and content,
 * and switches between a customer-service layout and a peer-chat layout. For a peer it loads quick
 * replies and the peer's skill or ongoing-order card, and lets the user order a skill, review
 * ongoing orders and top up when the balance is short. Three popups are built in initView and
 * share state with the network callbacks: mList, positionGift, count, priceU and idSkill for
 * ordering, and idGold and idPayType for recharge. Recharge runs in two requests (create an order,
 * then fetch payment data) and then pays through PayTask on a worker thread or through WeiXinPay.
 * Pictures returned from the picker are sent as image messages to the peer id stored in
 * MyApplication.
 */
package com.welrerel.uulive.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.welrerel.uulive.R;
import com.welrerel.uulive.adapter.RechargeAdapter;
import com.welrerel.uulive.adapter.SelectPayTypeAdapter;
import com.welrerel.uulive.adapter.SkillSelectAdapter;
import com.welrerel.uulive.base.BaseActivity;
import com.welrerel.uulive.base.MyApplication;
import com.welrerel.uulive.http.bean.PayTypeBean;
import com.welrerel.uulive.http.bean.PersonalBean;
import com.welrerel.uulive.http.bean.QuickMsgBean;
import com.welrerel.uulive.http.bean.RechargeBean;
import com.welrerel.uulive.http.bean.RechargePayBean;
import com.welrerel.uulive.http.bean.Skill1V1Bean;
import com.welrerel.uulive.http.utils.ScheduleTransformer;
import com.welrerel.uulive.http.wrap.BaseHttpResult;
import com.welrerel.uulive.http.wrap.BaseObserver;
import com.welrerel.uulive.http.wrap.RetrofitManager;
import com.welrerel.uulive.pay.alipay.utils.PayResult;
import com.welrerel.uulive.pay.wxpay.WXPayingEntity;
import com.welrerel.uulive.pay.wxpay.WeiXinPay;
import com.welrerel.uulive.util.AlterDialogDelete;
import com.welrerel.uulive.util.Utils;
import com.welrerel.uulive.widget.img.RoundImageView;
import com.kernel.library.eventbus.EventCenter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.pacific.adapter.RecyclerAdapter;
import com.pacific.adapter.RecyclerAdapterHelper;

import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.ImageMessage;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CustomServiceActivity extends BaseActivity {
    private final String TAG = "融云聊天界面";
    /**
     * Value of Message.what that the payment thread posts to mHandler, so handleMessage can tell a
     * PayTask result from any other message.
     */
    private static final int SDK_PAY_FLAG = 1;
    @BindView(R.id.im_back)
    ImageButton imBack;
    @BindView(R.id.im_back2)
    ImageButton imBack2;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_title2)
    TextView tvTitle2;
    @BindView(R.id.tv_love)
    TextView tvLove;
    @BindView(R.id.tv_order)
    TextView tvOrder;
    /**
     * Customer-service header; initView shows it and hides llChat only when the title equals the
     * customer_online string, and does the reverse otherwise.
     */
    @BindView(R.id.rl_customer)
    RelativeLayout rlCustomer;
    @BindView(R.id.iv_order)
    RoundImageView ivOrder;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_order_num)
    TextView tvOrderNum;
    @BindView(R.id.tv_order_detail)
    TextView tvOrderDetail;
    @BindView(R.id.ll_order)  //已接单  订单模版
            LinearLayout llOrder;
    @BindView(R.id.iv_skill)
    RoundImageView ivSkill;
    @BindView(R.id.tv_skill)
    TextView tvSkill;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.tv_gift)
    TextView tvGift;
    @BindView(R.id.tv_gift_num)
    TextView tvGiftNum;
    @BindView(R.id.iv_gift)
    ImageView ivGift;
    @BindView(R.id.tv_gift_unit)
    TextView tvGiftUnit;
    @BindView(R.id.ll_skill)  // 未接单  点单模版
            LinearLayout llSkill;
    @BindView(R.id.ll_chat)   // 点单模版
            LinearLayout llChat;
    @BindView(R.id.iv_more) // 头像
            ImageView ivMore;

    /**
     * The order-picker popup and its inflated root. showPopWindow replaces both each time it runs,
     * and it runs again when skills arrive in initData, so the popup shown later is always the
     * newest one.
     */
    private PopupWindow popupWindow;
    private View contentView;
    /**
     * Root and popup for the ongoing-order list; built once in initView and opened from
     * tv_order_detail.
     */
    private View contentViewOrder;
    private PopupWindow popupWindowOrder;
    private SkillSelectAdapter skillSelectAdapter;
    /**
     * Root and popup for recharge; opened from the insufficient-balance dialog and closed when the
     * pay button is tapped.
     */
    private View contentViewRecharge;
    private PopupWindow popupWindowRecharge;
    private RechargeAdapter mAdapterRecharge;
    /**
     * Both text views live inside contentView and are reassigned whenever showPopWindow inflates
     * again, so price and gift updates always reach the current picker.
     */
    private TextView tv_total;
    private TextView tv_gift;

    /**
     * Filled from the launch URI's query parameters in initView; title also decides the layout and
     * whether initData makes a request.
     */
    private String title = "";
    private String rcId = "";
    private String content = "";
    /**
     * Rows of the ongoing-order popup; created in showPopWindowOrder and refilled by initData when
     * the server reports an ongoing order.
     */
    private RecyclerAdapter<Skill1V1Bean.OngoingGameDataBean.ListBean> mAdapter;
    /**
     * The same list object is handed to RechargeAdapter, so getRecharge clears and refills it in
     * place and then only needs a notify call to redraw the grid.
     */
    private List<RechargeBean.UListBean> mListRecharge = new ArrayList<>();
    /**
     * Package id sent as package_id by getRechargePay; set to the first package when data loads
     * and replaced on each tap in the grid.
     */
    private String idGold = "";
    private TextView tv_recharge;
    /**
     * Shared with SelectPayTypeAdapter in the same way as mListRecharge.
     */
    private List<PayTypeBean> mListPayType = new ArrayList<>();
    private SelectPayTypeAdapter mAdapterPayType;
    /**
     * pay_id of the chosen payment type; getRechargePay2 takes the PayTask path when it equals "2"
     * and the WeiXinPay path for any other value.
     */
    private String idPayType = "";
    /**
     * Number of units ordered; starts at 1, the minus button only lowers it while it is above 1,
     * and it is kept when another skill is selected.
     */
    private int count = 1;
    //判断礼物的位置
    private int positionGift = 0;
    //需要支付的U币
    private String priceU = "";
    /**
     * Id of the selected skill, sent as qid by gotoOrder; set from mList after loading and on each
     * tap in the picker.
     */
    private String idSkill = "";
    /**
     * Two-decimal formatter for priceU, e.g. 12.5 becomes "12.50"; it is created in initView
     * before any price is computed.
     */
    private DecimalFormat decimalFormat = null;
    /**
     * Skills of the peer, passed to each SkillSelectAdapter; positionGift indexes into this list
     * for every price calculation.
     */
    private List<PersonalBean.SkillBean> mList = new ArrayList<>();
    //技能详情数据
    private Skill1V1Bean.OngoingGameDataBean gameDataBean = null;
    //用户Id,
    private String uuid = "";

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.conversationlis;
    }

    /**
     * Reads the launch URI, picks the layout, derives the peer uid and builds all three popups;
     * the popups start with empty lists and are filled by later responses.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        Utils.setStatusBarWhite(mContext);

        Intent intent = getIntent();
        // Without a data URI every field stays at its empty default, no uid is stored and no quick
        // messages are requested.
        if (intent != null && intent.getData() != null) {
            Gson gson = new Gson();
            title = intent.getData().getQueryParameter("title");
            rcId = intent.getData().getQueryParameter("targetId");
            content = intent.getData().getQueryParameter("content");
            Log.e("获取数据", gson.toJson(intent.getData()) + "\n" + rcId);
            // The comparison ignores case; the same test in initData decides whether the skill
            // request is sent.
            if (title.equalsIgnoreCase(getString(R.string.customer_online))) {
                rlCustomer.setVisibility(View.VISIBLE);
                llChat.setVisibility(View.GONE);
                setTitle(title);
            } else {
                rlCustomer.setVisibility(View.GONE);
                llChat.setVisibility(View.VISIBLE);
                tvTitle2.setText(title);
                // A chat opened from the conversation list skips startChat, so its peer is saved
                // here for the picture, gift and order senders.
                MyApplication.saveRYUidOther(rcId);
            }
            // The peer uid is the chat id without its prefix, e.g. "ry_1024" gives "1024"; an id
            // without "ry_" leaves uuid empty, which also disables the profile jump in
            // onViewClicked.
            if (!TextUtils.isEmpty(rcId) && rcId.contains("ry_")) {
                uuid = rcId.replace("ry_", "");
            }
            if (!TextUtils.isEmpty(uuid)) {
                // The uid is saved before the quick-message request, so later screens reading it
                // see the current peer.
                MyApplication.saveOtherUid(uuid);
                getQuickMsg(uuid);
            }
        }
        // Must run before initData's callback and the picker buttons, which all format priceU with
        // it.
        decimalFormat = new DecimalFormat("0.00");
        // All three popups are built here so that the adapters and text views used by the network
        // callbacks are not null when a response arrives.
        showPopWindow();
        showPopWindowOrder();
        showPopWindowRecharge();
    }

    /*
     * 查看系统消息 之后已读系统消息
     * */
    protected void readMsg(String msgId) {
        // Marks one message as read on the server; the map holds UA and msg_id.
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        map.put("msg_id", msgId);
        // The signature is computed from map.toString(), so adding, renaming or changing a key
        // changes the signed text as well.
        String sign = Utils.getSign(map.toString());
        RetrofitManager
                .getInstance()
                .getApi()
                .readMsg(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.<BaseHttpResult>switchSchedulers())
                .subscribe(new BaseObserver<BaseHttpResult>() {
                    @Override
                    public void onSuccess(BaseHttpResult baseHttpResult) {
                        // EventCenter code 24 is posted on the default EventBus after success;
                        // subscribers elsewhere match on that number.
                        EventBus.getDefault().post(new EventCenter<String>(24));
                    }

                    @Override
                    public void onErrorMessage(String msg) {
                        showToast(msg);
                    }
                });
    }

    /*
     * 获取快捷消息
     * */
    private List<String> mListQuick = new ArrayList<>();

    /**
     * Requests quick-reply templates for the peer and passes their titles to ConversationFragment;
     * the gender field in the response picks which list is used.
     */
    private void getQuickMsg(String uuid) {
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        map.put("uid", uuid);
        String sign = Utils.getSign(map.toString());
        RetrofitManager
                .getInstance()
                .getApi()
                .getQuickMsg(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.<BaseHttpResult<QuickMsgBean>>switchSchedulers())
                .subscribe(new BaseObserver<QuickMsgBean>() {
                    @Override
                    public void onSuccess(BaseHttpResult<QuickMsgBean> quickMsgBeanBaseHttpResult) {
                        if (quickMsgBeanBaseHttpResult != null && quickMsgBeanBaseHttpResult.getData() != null) {
                            // other_gender 1 takes man_msg titles and 2 takes woman_msg titles; 0
                            // or any other value adds nothing.
                            switch (quickMsgBeanBaseHttpResult.getData().getOther_gender()) {
                                case 0:
                                    break;
                                case 1:
                                    if (quickMsgBeanBaseHttpResult.getData().getMan_msg() != null && quickMsgBeanBaseHttpResult.getData().getMan_msg().size() != 0) {
                                        for (QuickMsgBean.ManMsgData manMsgData : quickMsgBeanBaseHttpResult.getData().getMan_msg()) {
                                            mListQuick.add(manMsgData.getTitle());
                                        }
                                    }
                                    break;
                                case 2:
                                    if (quickMsgBeanBaseHttpResult.getData().getWoman_msg() != null && quickMsgBeanBaseHttpResult.getData().getWoman_msg().size() != 0) {
                                        for (QuickMsgBean.WoManMsgData womanMsgData : quickMsgBeanBaseHttpResult.getData().getWoman_msg()) {
                                            mListQuick.add(womanMsgData.getTitle());
                                        }
                                    }
                                    break;
                            }
                            //快捷消息列表
                            ConversationFragment.setQuicklyList(mListQuick);
                        }
                    }

                    @Override
                    public void onErrorMessage(String msg) {
                        showToast(msg);
                    }
                });
    }

    /*
     * 进入会话 获取技能详情信息
     * */
    @Override
    protected void initData(Bundle savedInstanceState) {
        //客服则不请求数据
        if (!title.equalsIgnoreCase(getString(R.string.customer_online))) {
            // Requests the peer's skill data and fills the header, the order card or skill card,
            // and the picker; the uid is sent as "" when none was derived.
            Map<String, Object> map = new HashMap<>();
            map.put("UA", 2);
            map.put("uid", !TextUtils.isEmpty(uuid) ? uuid : "");
            String sign = Utils.getSign(map.toString());
            RetrofitManager
                    .getInstance()
                    .getApi()
                    .getAboutSkill(map, sign)
                    .subscribeOn(Schedulers.newThread())
                    .compose(ScheduleTransformer.<BaseHttpResult<Skill1V1Bean>>switchSchedulers())
                    .subscribe(new BaseObserver<Skill1V1Bean>() {
                        @Override
                        public void onSuccess(BaseHttpResult<Skill1V1Bean> skill1V1BeanBaseHttpResult) {
                            if (skill1V1BeanBaseHttpResult != null && skill1V1BeanBaseHttpResult.getData() != null) {
                                // is_heart 0 hides tvLove and 1 shows it; any other value leaves
                                // the visibility unchanged.
                                switch (skill1V1BeanBaseHttpResult.getData().getIs_heart()) {
                                    case 0:
                                        tvLove.setVisibility(View.GONE);
                                        break;
                                    case 1:
                                        tvLove.setVisibility(View.VISIBLE);
                                        break;
                                }
                                // A non-empty nickname from the server replaces the title taken
                                // from the URI.
                                if (skill1V1BeanBaseHttpResult.getData().getAbout_uinfo() != null && !TextUtils.isEmpty(skill1V1BeanBaseHttpResult.getData().getAbout_uinfo().getNickname())) {
                                    tvTitle2.setText(skill1V1BeanBaseHttpResult.getData().getAbout_uinfo().getNickname());
                                }
                                // An ongoing order wins over the skill card; its data is kept in
                                // gameDataBean because the tv_order_detail click checks it before
                                // opening the list.
                                if (skill1V1BeanBaseHttpResult.getData().getOngoing_game_data() != null && skill1V1BeanBaseHttpResult.getData().getOngoing_game_data().getInfo() != null) {//展示已接单
                                    llOrder.setVisibility(View.VISIBLE);
                                    llSkill.setVisibility(View.GONE);
                                    gameDataBean = skill1V1BeanBaseHttpResult.getData().getOngoing_game_data();
                                    if (gameDataBean.getInfo() != null) {
                                        // An empty icon URL makes Glide load 0 in place of a URL.
                                        Glide.with((Context) mContext).load(!TextUtils.isEmpty(gameDataBean.getInfo().getIcon()) ? gameDataBean.getInfo().getIcon() : 0).into(ivOrder);
                                        tvTime.setText(!TextUtils.isEmpty(gameDataBean.getInfo().getOrder_time()) ? gameDataBean.getInfo().getOrder_time() : "");
                                        tvOrderNum.setText(!TextUtils.isEmpty(gameDataBean.getInfo().getOrder_num()) ? "订单数量：" + gameDataBean.getInfo().getOrder_num() : "");
                                    }
                                    // Rows are replaced only when the list has entries; an empty
                                    // list keeps whatever the adapter already held.
                                    if (gameDataBean.getList() != null && gameDataBean.getList().size() != 0) {
                                        mAdapter.replaceAll(gameDataBean.getList());
                                        mAdapter.notifyDataSetChanged();
                                    }
                                } else if (skill1V1BeanBaseHttpResult.getData().getSkill_info() != null && !TextUtils.isEmpty(skill1V1BeanBaseHttpResult.getData().getSkill_info().getCate_name())) {//展示未接单
                                    llOrder.setVisibility(View.GONE);
                                    llSkill.setVisibility(View.VISIBLE);
                                    Skill1V1Bean.SkillInfoBean skillInfoBean = skill1V1BeanBaseHttpResult.getData().getSkill_info();
                                    tvSkill.setText(!TextUtils.isEmpty(skillInfoBean.getCate_name()) ? skillInfoBean.getCate_name() : "");
                                    tvCount.setText(!TextUtils.isEmpty(skillInfoBean.getComplate_num()) ? "接单" + skillInfoBean.getComplate_num() + "次" : "");
                                    tvGift.setText(!TextUtils.isEmpty(skillInfoBean.getGift_name()) ? skillInfoBean.getGift_name() : "");
                                    tvGiftNum.setText(!TextUtils.isEmpty(skillInfoBean.getGift_num()) ? "x" + skillInfoBean.getGift_num() + "/" : "");
                                    tvGiftUnit.setText(!TextUtils.isEmpty(skillInfoBean.getCate_unit()) ? skillInfoBean.getCate_unit() : "");

                                    Glide.with((Context) mContext).load(!TextUtils.isEmpty(skillInfoBean.getCate_image()) ? skillInfoBean.getCate_image() : 0).into(ivSkill);
                                    Glide.with((Context) mContext).load(!TextUtils.isEmpty(skillInfoBean.getGift_image()) ? skillInfoBean.getGift_image() : 0).into(ivGift);
                                } else {//都不展示
                                    llOrder.setVisibility(View.GONE);
                                    llSkill.setVisibility(View.GONE);
                                }
                                // Only a non-empty all_skill list changes the picker; mList is
                                // refilled in place and the picker is rebuilt around it.
                                if (skill1V1BeanBaseHttpResult.getData().getAll_skill() != null && skill1V1BeanBaseHttpResult.getData().getAll_skill().size() != 0) {
                                    //存储礼物数据
                                    mList.clear();
                                    mList.addAll(skill1V1BeanBaseHttpResult.getData().getAll_skill());
                                    // Rebuilding creates a new SkillSelectAdapter with item 0
                                    // selected and new tv_total and tv_gift views, so the setText
                                    // calls below write into the rebuilt popup.
                                    showPopWindow();
                                    skillSelectAdapter.notifyDataSetChanged();

                                    //获取下单默认礼物的价格
                                    int giftCount = Integer.parseInt(mList.get(positionGift).getGift_num());
                                    // Price is gift_gold × gift_num × count, e.g. 2.5 × 3 × 1 =
                                    // 7.5, formatted as "7.50" and shown followed by the U币 label.
                                    priceU = decimalFormat.format(mList.get(positionGift).getGift_gold() * giftCount * count);
                                    tv_total.setText(String.format("%sU币", priceU));

                                    idSkill = mList.get(positionGift).getId();
                                    //填写下单时默认礼物信息
                                    StringBuilder stringBuilder = new StringBuilder();
                                    // The default label is taken from the first skill as
                                    // name*num/小时, each part added only when present, e.g.
                                    // "Rose*3/小时".
                                    if (!TextUtils.isEmpty(skill1V1BeanBaseHttpResult.getData().getAll_skill().get(0).getGift_name())) {
                                        stringBuilder.append(skill1V1BeanBaseHttpResult.getData().getAll_skill().get(0).getGift_name());
                                    }
                                    if (!TextUtils.isEmpty(skill1V1BeanBaseHttpResult.getData().getAll_skill().get(0).getGift_num())) {
                                        stringBuilder.append("*");
                                        stringBuilder.append(skill1V1BeanBaseHttpResult.getData().getAll_skill().get(0).getGift_num());
                                        stringBuilder.append("/小时");
                                    }
                                    tv_gift.setText(stringBuilder);
                                }
                            }
                        }

                        // Failures are ignored, so the header and cards keep the state set in
                        // initView.
                        @Override
                        public void onErrorMessage(String msg) {
                        }
                    });
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Handles the back button, avatar, order button and order-detail link.
     */
    @OnClick({R.id.im_back2, R.id.iv_more, R.id.tv_order, R.id.tv_order_detail})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.im_back2:
                finish();
                break;
            // The profile opens only when a uid was derived; EventCenter code 21 is posted first,
            // and this screen finishes after the profile starts.
            case R.id.iv_more:
                if (!TextUtils.isEmpty(uuid)) {
                    EventBus.getDefault().post(new EventCenter<>(21));
                    Bundle bundle = new Bundle();
                    bundle.putString("id", uuid);
                    readyGo(UserInfoActivity.class, bundle);
                    finish();
                }

                break;
            case R.id.tv_order://点单
                // The picker opens only after initData has loaded at least one skill.
                if (mList != null && mList.size() != 0) {
                    popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
                    //弹窗出来之后设置背景变暗
                    setBackgroundAlpha(0.3f);
                }
                break;
            case R.id.tv_order_detail://查看详情
                // The list opens only when initData found an ongoing order with rows; the dim set
                // here is undone by the popup's dismiss listener.
                if (gameDataBean != null && gameDataBean.getList() != null && gameDataBean.getList().size() != 0) {
                    popupWindowOrder.showAtLocation(contentViewOrder, Gravity.BOTTOM, 0, 0);
                    //弹窗出来之后设置背景变暗
                    setBackgroundAlpha(0.3f);
                }
                break;
        }
    }

    /*
     * 接单 展示弹窗
     * */
    private void showPopWindowOrder() {
        // Inflated with no parent, so the popup's own MATCH_PARENT width and WRAP_CONTENT height
        // decide the size.
        contentViewOrder = LayoutInflater.from(mContext).inflate(R.layout.pop_order, null);
        popupWindowOrder = new PopupWindow(contentViewOrder, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            /* 设置弹出窗口特征 */

        popupWindowOrder.setFocusable(true);
        // 设置弹出窗的背景
        popupWindowOrder.setBackgroundDrawable(new BitmapDrawable());
        // 设置外部可点击
        popupWindowOrder.setOutsideTouchable(true);
        // 设置弹出窗体可点击
        popupWindowOrder.setTouchable(true);

        // Restores full opacity whenever the popup closes, whether by a row tap, an outside touch
        // or the back key.
        popupWindowOrder.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }

        });
        // Vertical list of the ongoing order's rows, bound to mAdapter.
        RecyclerView rvOrder = contentViewOrder.findViewById(R.id.rv_order);
        rvOrder.setLayoutManager(new LinearLayoutManager(CustomServiceActivity.this));
        mAdapter = new RecyclerAdapter<Skill1V1Bean.OngoingGameDataBean.ListBean>(mContext, new int[]{R.layout.item_1v1_order}) {
            @Override
            protected void convert(RecyclerAdapterHelper helper, Skill1V1Bean.OngoingGameDataBean.ListBean item) {
                // Builds "已支付：name*num", each part added only when present.
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("已支付：");
                if (!TextUtils.isEmpty(item.getGift_name())) {
                    stringBuilder.append(item.getGift_name());
                }
                if (!TextUtils.isEmpty(item.getGift_num())) {
                    stringBuilder.append("*");
                    stringBuilder.append(item.getGift_num());
                }
                // Builds "订单类型：category*unit" in the same way.
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append("订单类型：");
                if (!TextUtils.isEmpty(item.getCate_name())) {
                    stringBuilder2.append(item.getCate_name());
                }
                if (!TextUtils.isEmpty(item.getCate_unit())) {
                    stringBuilder2.append("*");
                    stringBuilder2.append(item.getCate_unit());
                }
                // State codes "1" to "5" map to their bracketed labels; any other code leaves the
                // status text empty.
                String state = "";
                switch (item.getState()) {
                    case "1":
                        state = "(待接单)";
                        break;
                    case "2":
                        state = "(已关闭)";
                        break;
                    case "3":
                        state = "(待服务)";
                        break;
                    case "4":
                        state = "(待确认)";
                        break;
                    case "5":
                        state = "(已完成)";
                        break;
                }
                // When show_time is empty the time row keeps only its "下单时间：" prefix.
                helper.setText(R.id.tv_gift, stringBuilder)
                        .setText(R.id.tv_status, state)
                        .setText(R.id.tv_type, stringBuilder2)
                        .setText(R.id.tv_time, !TextUtils.isEmpty(item.getShow_time()) ? "下单时间：" + item.getShow_time() : "下单时间：");

                // A row tap opens OrderDetailReceiptActivity with the order id and type "0", then
                // closes the list.
                helper.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", String.valueOf(item.getId()));
                        bundle.putString("type", "0");
                        readyGo(OrderDetailReceiptActivity.class, bundle);
                        popupWindowOrder.dismiss();
                    }
                });
            }
        };
        rvOrder.setAdapter(mAdapter);

    }

    /*
     *点单 点的单，展示弹出框
     * 选择订单类型
     * */
    private void showPopWindow() {
        // Inflates a fresh picker and rewires its buttons, list and text fields; any earlier
        // picker instance is dropped.
        contentView = LayoutInflater.from(mContext).inflate(R.layout.view_alert_dialog_order_take, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            /* 设置弹出窗口特征 */

        popupWindow.setFocusable(true);
        // 设置弹出窗的背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置外部可点击
        popupWindow.setOutsideTouchable(true);
        // 设置弹出窗体可点击
        popupWindow.setTouchable(true);
        ImageView iv_exit = contentView.findViewById(R.id.iv_exit);
        RecyclerView rv_type = contentView.findViewById(R.id.rv_type);
        tv_gift = contentView.findViewById(R.id.tv_gift);
        TextView tv_reduce = contentView.findViewById(R.id.tv_reduce);
        TextView tv_num = contentView.findViewById(R.id.tv_num);
        TextView tv_add = contentView.findViewById(R.id.tv_add);
        tv_total = contentView.findViewById(R.id.tv_total);
        TextView tv_sure_order = contentView.findViewById(R.id.tv_sure_order);
        //点击加减，设置单数和总价
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                count++;
                Log.e("加", count + "\n" + mList.get(positionGift).getGift_gold() + "\n" + mList.get(positionGift).getGift_num());
                tv_num.setText(String.valueOf(count));
                int giftCount = Integer.parseInt(mList.get(positionGift).getGift_num());
                priceU = decimalFormat.format(mList.get(positionGift).getGift_gold() * giftCount * count);
                tv_total.setText(String.format("%sU币", priceU));
            }
        });
        // Count never goes below 1; a press at 1 changes neither the count nor the price.
        tv_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (count > 1) {
                    count--;
                    Log.e("减", count + "");
                    tv_num.setText(String.valueOf(count));
                    int giftCount = Integer.parseInt(mList.get(positionGift).getGift_num());
                    priceU = decimalFormat.format(mList.get(positionGift).getGift_gold() * giftCount * count);
                    tv_total.setText(String.format("%sU币", priceU));
                }
            }
        });

        iv_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // Places the order for the selected skill and closes the picker at once, before the server
        // has answered.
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

        //展示道具RecyclerView
        Gson gson = new Gson();
        Log.e("礼物", gson.toJson(mList));
        skillSelectAdapter = new SkillSelectAdapter(mList, mContext);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_type.setLayoutManager(linearLayoutManager);
        rv_type.setAdapter(skillSelectAdapter);
        // The new adapter highlights the first skill; positionGift, idSkill and count are not
        // changed here.
        skillSelectAdapter.setSelectItem(0);
        skillSelectAdapter.setOnItemClickListener(new SkillSelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, PersonalBean.SkillBean item) {
                skillSelectAdapter.setSelectItem(position);
                skillSelectAdapter.notifyDataSetChanged();
                StringBuilder stringBuilder = new StringBuilder();
                if (!TextUtils.isEmpty(item.getGift_name())) {
                    stringBuilder.append(item.getGift_name());
                }
                if (!TextUtils.isEmpty(item.getGift_num())) {
                    stringBuilder.append("*");
                    stringBuilder.append(item.getGift_num());
                    stringBuilder.append("/小时");
                }
                tv_gift.setText(stringBuilder);
                positionGift = position;
                int giftCount = Integer.parseInt(mList.get(positionGift).getGift_num());
                priceU = decimalFormat.format(mList.get(positionGift).getGift_gold() * giftCount * count);
                tv_total.setText(String.format("%sU币", priceU));
                idSkill = item.getId();
            }
        });
    }

    /*
     * 下单
     * */
    protected void gotoOrder(String qid) {
        // Sends uid, qid, num (the count) and pay_money (the formatted priceU string); on success
        // a confirmation dialog is shown.
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        map.put("uid", !TextUtils.isEmpty(uuid) ? uuid : "");
        map.put("qid", qid);
        map.put("num", count);
        map.put("pay_money", priceU);
        String sign = Utils.getSign(map.toString());
        RetrofitManager
                .getInstance()
                .getApi()
                .toOrder(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.<BaseHttpResult>switchSchedulers())
                .subscribe(new BaseObserver<BaseHttpResult>() {
                    @Override
                    public void onSuccess(BaseHttpResult baseHttpResult) {
                        // Confirmation appears only for a successful result; onErrorMessage is
                        // empty, and onError shows the feedback instead.
                        showOrderOkDialog();
                    }

                    @Override
                    public void onErrorMessage(String msg) {

                    }

                    @Override
                    public void onError(BaseHttpResult mBaseHttpResult, Throwable throwable) {
                        super.onError(mBaseHttpResult, throwable);
                        // 2024：U币不足，需要充值. A request that got no answer has no result.
                        if (mBaseHttpResult != null && mBaseHttpResult.getCode() == 2024) {
                            showUUEnoughDialog();
                        } else {
                            // Any other code shows the server's message; with no result at all, a
                            // network-error text is shown.
                            Toast.makeText(mContext, mBaseHttpResult != null ? mBaseHttpResult.getMsg() : NETWORK_ERROR, Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    /*
     * 下单成功提示
     * */
    private void showOrderOkDialog() {
        // The confirmation cannot be closed by tapping outside; both button handlers add no action
        // of their own here.
        AlterDialogDelete dialogDelete = new AlterDialogDelete(mContext).builder();
        dialogDelete.setTitle(getString(R.string.order_ok));
        dialogDelete.setCancelable(false);
        dialogDelete.setNegativeButton("稍后联系", ContextCompat.getColor(mContext, R.color.color_9d), getResources().getDrawable(R.drawable.shape_f3f3fb),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
        dialogDelete.setPositiveButton("联系TA", getResources().getDrawable(R.drawable.change_orange_27dp),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
        dialogDelete.show();
    }

    /*
     * U币不足提示
     * */
    private void showUUEnoughDialog() {
        // Asks whether to recharge; it cannot be closed by tapping outside.
        AlterDialogDelete dialogDelete = new AlterDialogDelete(mContext).builder();
        dialogDelete.setCancelable(false);
        dialogDelete.setTitle(mContext.getString(R.string.uu_enough));
        dialogDelete.setNegativeButton("放弃下单", ContextCompat.getColor(mContext, R.color.color_9d), mContext.getResources().getDrawable(R.drawable.shape_f3f3fb),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
        dialogDelete.setPositiveButton("立即充值", mContext.getResources().getDrawable(R.drawable.change_orange_27dp),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Recharge data is requested and the popup opened at once; its grid fills
                        // when the response updates the shared lists.
                        getRecharge();
                        popupWindowRecharge.showAtLocation(contentViewRecharge, Gravity.BOTTOM, 0, 0);
                        //弹窗出来之后设置背景变暗
                        setBackgroundAlpha(0.3f);
                    }
                });
        dialogDelete.show();
    }

    /*
     * 充值
     * */
    private void getRecharge() {
        // Loads recharge packages, payment types and balance texts into the recharge popup.
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        String sign = Utils.getSign(map.toString());
        RetrofitManager
                .getInstance()
                .getApi()
                .getRecharge(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.<BaseHttpResult<RechargeBean>>switchSchedulers())
                .subscribe(new BaseObserver<RechargeBean>() {
                    @Override
                    public void onSuccess(BaseHttpResult<RechargeBean> baseHttpResult) {
                        if (baseHttpResult != null && baseHttpResult.getData() != null) {
                            if (baseHttpResult.getData().getU_list() != null && baseHttpResult.getData().getU_list().size() != 0) {
                                mListRecharge.clear();
                                mListRecharge.addAll(baseHttpResult.getData().getU_list());
                                mAdapterRecharge.setSelectItem(0);
                                mAdapterRecharge.notifyDataSetChanged();
                                // The first package and first pay type are preselected, and both
                                // adapters mark them again. An empty list from the server
                                // leaves the previous id unchanged.
                                idGold = mListRecharge.get(0).getId();
                                tv_recharge.setText(!TextUtils.isEmpty(mListRecharge.get(0).getMoney()) ? "支付" + mListRecharge.get(0).getMoney() + "元" : "");
                            }
                            if (baseHttpResult.getData().getPay_type() != null && baseHttpResult.getData().getPay_type().size() != 0) {
                                mListPayType.clear();
                                mListPayType.addAll(baseHttpResult.getData().getPay_type());
                                mAdapterPayType.setSelectItem(0);
                                mAdapterPayType.notifyDataSetChanged();
                                idPayType = String.valueOf(mListPayType.get(0).getPay_id());
                            }
                            // Balance, title and description each fall back to an empty text when
                            // the server omits them.
                            tv_u.setText(!TextUtils.isEmpty(baseHttpResult.getData().getU_gold()) ? baseHttpResult.getData().getU_gold() : "");
                            tv_remark1.setText(!TextUtils.isEmpty(baseHttpResult.getData().getU_title()) ? baseHttpResult.getData().getU_title() : "");
                            tv_remark2.setText(!TextUtils.isEmpty(baseHttpResult.getData().getU_desc()) ? baseHttpResult.getData().getU_desc() : "");
                        }
                    }

                    @Override
                    public void onErrorMessage(String msg) {
                        // Errors are only shown as a toast; the popup keeps its previous contents.
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * These three are looked up in showPopWindowRecharge, which runs in initView, before any
     * recharge response can write to them.
     */
    private TextView tv_remark1;
    private TextView tv_remark2;
    private TextView tv_u;

    private void showPopWindowRecharge() {
        // Builds the recharge popup once, with a three-column package grid, a vertical
        // payment-type list and the pay button.
        contentViewRecharge = LayoutInflater.from(mContext).inflate(R.layout.pop_rechare, null);
        popupWindowRecharge = new PopupWindow(contentViewRecharge, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            /* 设置弹出窗口特征 */

        popupWindowRecharge.setFocusable(true);
        // 设置弹出窗的背景
        popupWindowRecharge.setBackgroundDrawable(new BitmapDrawable());
        // 设置外部可点击
        popupWindowRecharge.setOutsideTouchable(true);
        // 设置弹出窗体可点击
        popupWindowRecharge.setTouchable(true);
        RecyclerView rv_gold = contentViewRecharge.findViewById(R.id.rv_gold);
        RecyclerView rv_pay_type = contentViewRecharge.findViewById(R.id.rv_pay_type);
        tv_recharge = contentViewRecharge.findViewById(R.id.tv_recharge);
        tv_remark1 = contentViewRecharge.findViewById(R.id.tv_remark1);
        tv_remark2 = contentViewRecharge.findViewById(R.id.tv_remark2);
        tv_u = contentViewRecharge.findViewById(R.id.tv_u);

        // Undoes the dimming that the insufficient-balance dialog applied when it opened this
        // popup.
        popupWindowRecharge.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });

        //展示充值金额RecyclerView
        mAdapterRecharge = new RechargeAdapter(mListRecharge, mContext);
        mAdapterRecharge.setSelectItem(0);
        mAdapterRecharge.setOnItemClickListener(new RechargeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object o) {
                // A package tap moves the highlight, stores its id and updates the pay button to
                // the price of that package, or to an empty text if no price is given.
                mAdapterRecharge.setSelectItem(position);
                mAdapterRecharge.notifyDataSetChanged();
                idGold = mListRecharge.get(position).getId();
                tv_recharge.setText(!TextUtils.isEmpty(mListRecharge.get(position).getMoney()) ? "支付" + mListRecharge.get(position).getMoney() + "元" : "");
                Log.e("点击位置", position + "");
            }
        });
        rv_gold.setLayoutManager(new GridLayoutManager(mContext, 3));
        rv_gold.setAdapter(mAdapterRecharge);

        //展示付费类型RecyclerView
        mAdapterPayType = new SelectPayTypeAdapter(mListPayType, mContext);
        mAdapterPayType.setSelectItem(0);
        mAdapterPayType.setOnItemClickListener(new SelectPayTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object o) {
                // A type tap moves the highlight and stores its pay_id as a string for
                // getRechargePay2.
                mAdapterPayType.setSelectItem(position);
                mAdapterPayType.notifyDataSetChanged();
                idPayType = String.valueOf(mListPayType.get(position).getPay_id());
                Log.e("支付类型点击位置", position + "");
            }
        });
        rv_pay_type.setLayoutManager(new LinearLayoutManager(mContext));
        rv_pay_type.setAdapter(mAdapterPayType);
        // Starts payment with the currently stored package and type, then closes the popup without
        // waiting for the server.
        tv_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getRechargePay();
                popupWindowRecharge.dismiss();
            }
        });

    }

    /*
     * 购买
     * */
    private void getRechargePay() {
        // First payment step: creates a recharge order from package_id and pay_id; a response
        // without an order_id shows the server message instead of continuing.
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        map.put("package_id", idGold);
        map.put("pay_id", idPayType);
        String sign = Utils.getSign(map.toString());
        RetrofitManager
                .getInstance()
                .getApi()
                .getRechargePay(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.<BaseHttpResult<RechargePayBean>>switchSchedulers())
                .subscribe(new BaseObserver<RechargePayBean>() {
                    @Override
                    public void onSuccess(BaseHttpResult<RechargePayBean> baseHttpResult) {
                        if (baseHttpResult != null) {
                            if (baseHttpResult.getData() == null || TextUtils.isEmpty(baseHttpResult.getData().getOrder_id())) {
                                Toast.makeText(mContext, !TextUtils.isEmpty(baseHttpResult.getMsg()) ? baseHttpResult.getMsg() : "", Toast.LENGTH_SHORT).show();
                            } else {
                                getRechargePay2(baseHttpResult.getData().getOrder_id());
                            }
                        }
                    }

                    @Override
                    public void onErrorMessage(String msg) {
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /*
     * 购买2
     * */
    private void getRechargePay2(String order_id) {
        // Second payment step: fetches the payment payload for order_id and starts PayTask or
        // WeiXinPay depending on idPayType.
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        map.put("order_id", order_id);
        String sign = Utils.getSign(map.toString());
        RetrofitManager
                .getInstance()
                .getApi()
                .getRechargePay2(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.<BaseHttpResult<RechargePayBean>>switchSchedulers())
                .subscribe(new BaseObserver<RechargePayBean>() {
                    @Override
                    public void onSuccess(BaseHttpResult<RechargePayBean> baseHttpResult) {
                        if (baseHttpResult != null && baseHttpResult.getData() != null) {
                            if (idPayType.equalsIgnoreCase("2")) {
                                if (!TextUtils.isEmpty(baseHttpResult.getData().getOrderString())) {
                                    //支付宝支付
                                    final String orderMsg = baseHttpResult.getData().getOrderString();

                                    // payV2 blocks until the payment flow ends, so it runs on a
                                    // new thread and its result map is posted to mHandler for
                                    // handling on the UI thread.
                                    Runnable payRunnable = new Runnable() {

                                        @Override
                                        public void run() {
                                            PayTask alipay = new PayTask(CustomServiceActivity.this);
                                            Map<String, String> result = alipay.payV2(orderMsg, true);
                                            Message msg = new Message();
                                            msg.what = SDK_PAY_FLAG;
                                            msg.obj = result;
                                            mHandler.sendMessage(msg);
                                        }
                                    };

                                    Thread payThread = new Thread(payRunnable);
                                    payThread.start();
                                }
                            } else {
                                // Any pay type other than "2" comes here; only a non-null
                                // app_response starts WeiXinPay.
                                Log.e("微信支付==", "==");
                                //微信支付
                                if (baseHttpResult.getData().getApp_response() != null) {
                                    WXPayingEntity mWXPayingEntity = baseHttpResult.getData().getApp_response();
                                    new WeiXinPay(CustomServiceActivity.this, mWXPayingEntity);
                                }
                            }
                        }

                    }

                    @Override
                    public void onErrorMessage(String msg) {
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the activity; it turns PayTask results into toasts.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();
                    // resultStatus drives the branches: 9000 success, 6001 cancelled, 8000
                    // processing, 6002 network error, anything else failure.
                    String resultStatus = payResult.getResultStatus();
                    Log.e("支付宝支付结果", resultInfo + "\n" + resultStatus);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        Toast.makeText(mContext, "支付已取消", Toast.LENGTH_SHORT).show();
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(mContext, "正在处理中", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.equals(resultStatus, "6002")) {
                        Toast.makeText(mContext, "网络连接出错", Toast.LENGTH_SHORT).show();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Only RESULT_OK is handled; both the picker's CHOOSE_REQUEST and request code 909 send the
     * chosen media as images.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    sendMessage(PictureSelector.obtainMultipleResult(data));
                    break;
                case 909:
                    Log.e("拍照回调", "===");
                    sendMessage(PictureSelector.obtainMultipleResult(data));
                    break;
            }
        }
    }

    /**
     * Sends each chosen file as a separate private image message; an empty list sends nothing.
     */
    private void sendMessage(List<LocalMedia> images) {
        for (int i = 0; i < images.size(); i++) {
            ImageMessage imageMessage = ImageMessage.obtain(Uri.parse("file://" + images.get(i).getPath()), Uri.parse("file://" + images.get(i).getPath()));
            // The target is the peer id saved in MyApplication, which initView stores for chats
            // opened from a URI.
            final io.rong.imlib.model.Message message = io.rong.imlib.model.Message.obtain(MyApplication.getRYUidOther(), Conversation.ConversationType.PRIVATE, imageMessage);
            RongIM.getInstance().sendImageMessage(message, null, null, new RongIMClient.SendImageMessageCallback() {
                @Override
                public void onAttached(io.rong.imlib.model.Message message) {

                }

                @Override
                public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {
                    // Send failures are only logged; no retry is made and the user is not told.
                    Log.i("TAG", errorCode.getMessage());
                }

                @Override
                public void onSuccess(io.rong.imlib.model.Message message) {

                }

                @Override
                public void onProgress(io.rong.imlib.model.Message message, int i) {

                }
            });
        }
    }
}
