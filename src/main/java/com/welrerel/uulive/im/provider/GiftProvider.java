/*
 * Renders a custom chat message that shows a gift's text and image, and runs a buy-and-send flow
 * from it. Tapping a sent gift bubble builds two popups (a gift grid and a top-up panel), loads
 * the gift list, and then shows the gift popup. Giving a gift first calls the server and then
 * posts a new gift message to the other user. Topping up creates an order, fetches payment
 * parameters and hands them to Alipay or WeChat; the Alipay result comes back through mHandler.
 * The popups, adapters and selections all live in instance fields that these steps share.
 */
package com.welrerel.uulive.im.provider;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.gcssloop.widget.PagerGridLayoutManager;
import com.gcssloop.widget.PagerGridSnapHelper;
import com.welrerel.uulive.R;
import com.welrerel.uulive.adapter.GiftAdapter;
import com.welrerel.uulive.adapter.RechargeAdapter;
import com.welrerel.uulive.adapter.SelectPayTypeAdapter;
import com.welrerel.uulive.base.MyApplication;
import com.welrerel.uulive.http.bean.Gift1v1Bean;
import com.welrerel.uulive.http.bean.GiftBean;
import com.welrerel.uulive.http.bean.PayTypeBean;
import com.welrerel.uulive.http.bean.RechargeBean;
import com.welrerel.uulive.http.bean.RechargePayBean;
import com.welrerel.uulive.http.utils.ScheduleTransformer;
import com.welrerel.uulive.http.wrap.BaseHttpResult;
import com.welrerel.uulive.http.wrap.BaseObserver;
import com.welrerel.uulive.http.wrap.RetrofitManager;
import com.welrerel.uulive.im.message.RCDTestMessage;
import com.welrerel.uulive.pay.alipay.utils.PayResult;
import com.welrerel.uulive.pay.wxpay.WXPayingEntity;
import com.welrerel.uulive.pay.wxpay.WeiXinPay;
import com.welrerel.uulive.util.Utils;
import com.welrerel.uulive.widget.img.RoundImageView;
import com.welrerel.uulive.widget.receviewbanner.BannerIndicator;

import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers this provider for RCDTestMessage, so RongIM calls newView and bindView for messages of
 * that type; portraits and read state are shown, and bubbles are not centred.
 */
@ProviderTag(messageContent = RCDTestMessage.class, showPortrait = true, centerInHorizontal = false, showReadState = true)
public class GiftProvider extends IContainerItemProvider.MessageProvider<RCDTestMessage> {

    /**
     * Overwritten on every newView call and used for inflation, toasts and Glide. It is also cast
     * to Activity for window dimming and PayTask, so it must be an Activity context.
     */
    private Context mContext;
    private GiftAdapter mAdapter;
    private RechargeAdapter mAdapterRecharge;
    private SelectPayTypeAdapter mAdapterPayType;
    private PopupWindow popupWindow;
    private PopupWindow popupWindowRecharge;
    private View contentView;
    private View contentViewRecharge;
    private BannerIndicator indicator;
    private TextView tv_recharge;
    private TextView tv_u;
    private TextView tv_remark1;
    private TextView tv_remark2;
    private TextView tv_uu;
    private PagerGridLayoutManager mLayoutManager;
    private RecyclerView rvGift;
    /**
     * Backing list for the gift grid. getGiftList refills it in place, and giveGift indexes it by
     * positionGift.
     */
    private List<GiftBean> mListGift = new ArrayList<>();
    /**
     * Id of the selected gift, kept in step with positionGift, although giveGift reads the id from
     * the list entry instead.
     */
    private String idGift = "";
    /**
     * Index of the selected gift, which giveGift uses to index mListGift. It is reset to 0
     * whenever the grid adapter is rebuilt.
     */
    private int positionGift = 0;
    private List<RechargeBean.UListBean> mListRecharge = new ArrayList<>();
    /**
     * Recharge package id sent as package_id. It defaults to the first package once getRecharge
     * succeeds and stays empty until then.
     */
    private String idGold = "";
    private List<PayTypeBean> mListPayType = new ArrayList<>();
    /**
     * Chosen payment method as text. "2" can take the Alipay branch in getRechargePay2; other
     * values go to the WeChat branch.
     */
    private String idPayType = "";
    /**
     * The what code that tags the Alipay result message posted to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Caches the views of one inflated bubble so bindView can reach them through the view tag
     * instead of looking them up again.
     */
    class PhoneHolder {
        TextView tvGiftRight;
        TextView tvGiftLeft;
        TextView tvAgainLeft;
        RoundImageView ivGiftLeft;
        RoundImageView ivGiftRight;
        RelativeLayout rcGiftLayoutLeft;
        RelativeLayout rcGiftLayoutRight;
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.ry_chat_phone_layout, viewGroup, false);
        PhoneHolder holder = new PhoneHolder();
        holder.rcGiftLayoutRight = (RelativeLayout) view.findViewById(R.id.rc_gift_layout_right);
        holder.rcGiftLayoutLeft = (RelativeLayout) view.findViewById(R.id.rc_gift_layout_left);
        holder.tvGiftRight = (TextView) view.findViewById(R.id.tv_gift_right);
        holder.tvGiftLeft = (TextView) view.findViewById(R.id.tv_gift_left);
        holder.ivGiftRight = (RoundImageView) view.findViewById(R.id.iv_gift_right);
        holder.ivGiftLeft = (RoundImageView) view.findViewById(R.id.iv_gift_left);
        holder.tvAgainLeft = (TextView) view.findViewById(R.id.tv_again_left);
        // bindView casts this tag back to PhoneHolder, so every view passed to bindView must come
        // from this method.
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, int position, RCDTestMessage content, UIMessage message) {
        PhoneHolder holder = (PhoneHolder) view.getTag();
        // Outgoing messages use the right-hand layout and incoming ones the left. Both branches
        // set visibility explicitly because a reused view may have shown the other direction.
        // Extra holds the image path that Glide loads, as set in sendGift.
        if (message.getMessageDirection() == io.rong.imlib.model.Message.MessageDirection.SEND) {
            holder.rcGiftLayoutRight.setVisibility(View.VISIBLE);
            holder.rcGiftLayoutLeft.setVisibility(View.GONE);
            holder.tvGiftRight.setText(content.getContent());
            Glide.with(mContext).load(content.getExtra()).into(holder.ivGiftRight);
        } else {
            holder.rcGiftLayoutRight.setVisibility(View.GONE);
            holder.rcGiftLayoutLeft.setVisibility(View.VISIBLE);
            holder.tvGiftLeft.setText(content.getContent());
            // The again label is hidden on incoming bubbles, and nothing in this class shows it.
            holder.tvAgainLeft.setVisibility(View.GONE);
            Glide.with(mContext).load(content.getExtra()).into(holder.ivGiftLeft);
        }
        // Only the right-hand (sent) layout gets a click listener. The call order matters: both
        // popups must exist before initAdapterGift, which needs rvGift and indicator, and before
        // getGiftList, whose callback uses mAdapter, popupWindow and tv_uu. Each tap builds fresh
        // popups and adapters.
        holder.rcGiftLayoutRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopWindow();
                showPopWindowRecharge();
                initAdapterGift();
                getGiftList();
            }
        });
    }

    @Override
    public Spannable getContentSummary(RCDTestMessage data) {
        // No summary text is supplied for this message type.
        return null;
    }

    @Override
    public void onItemClick(View view, int position, RCDTestMessage content, UIMessage message) {

    }

    /**
     * 获取连麦礼物列表
     */
    protected void getGiftList() {
        Map<String, Object> map = new HashMap<String, Object>();
        // Every request in this class sends UA as 2 and signs the map the same way. Here the
        // response carries both the gift list and the user's balance.
        map.put("UA", 2);
        // The sign is computed from map.toString(), so every parameter must be put into the
        // map before this line or it is left out of the signed text.
        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi().getGiftList1V1(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.<BaseHttpResult<Gift1v1Bean>>switchSchedulers())
                .subscribe(new BaseObserver<Gift1v1Bean>() {
                    @Override
                    public void onSuccess(BaseHttpResult<Gift1v1Bean> result) {
                        // A missing or empty list leaves the old list and selection untouched and
                        // never shows the popup.
                        if (null == result.getData() || null == result.getData().getList() || result.getData().getList().isEmpty())
                            return;
                        // The list is refilled in place rather than replaced, so the adapter built
                        // in initAdapterGift sees the new entries after notifyDataSetChanged.
                        mListGift.clear();
                        mListGift.addAll(result.getData().getList());
                        mAdapter.notifyDataSetChanged();
                        // Selection defaults to the first gift, matching setSelectItem(0) and
                        // positionGift = 0 in initAdapterGift.
                        idGift = mListGift.get(0).getId();
                        //显示礼物弹窗
                        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
                        // Dims the activity window to 30% while the popup is open; the dismiss
                        // listener restores full opacity.
                        setBackgroundAlpha(0.3f);
                        tv_uu.setText(String.format("U币：%s", result.getData().getU_gold()));
                    }

                    @Override
                    public void onErrorMessage(String message) {
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void showPopWindow() {
        // Inflated with a null parent, so the PopupWindow's own size decides the layout: full
        // width and content height.
        contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_gift, null);
        popupWindow = new PopupWindow(contentView,
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // A background drawable is set so that outside touches can dismiss the popup together with
        // setOutsideTouchable.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置点击开外可以让popupWindow消失
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        rvGift = (RecyclerView) contentView.findViewById(R.id.rv_gift);
        indicator = (BannerIndicator) contentView.findViewById(R.id.indicator);
        TextView tv_sure = (TextView) contentView.findViewById(R.id.tv_sure);
        tv_uu = (TextView) contentView.findViewById(R.id.tv_uu);
        // This local variable is the gift popup's recharge link. It is separate from the
        // tv_recharge field, which is the pay button of the recharge popup.
        TextView tv_recharge = (TextView) contentView.findViewById(R.id.tv_recharge);
        // The confirm button is hidden and the balance row shown, so giving goes through tv_give
        // instead.
        tv_sure.setVisibility(View.GONE);
        LinearLayout ll_uu = (LinearLayout) contentView.findViewById(R.id.ll_uu);
        ll_uu.setVisibility(View.VISIBLE);
        EditText editText = (EditText) contentView.findViewById(R.id.et_count);
        TextView tv_give = (TextView) contentView.findViewById(R.id.tv_give);
        //去充值
        tv_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the gift popup, requests the recharge data and shows the recharge popup
                // straight away; its lists fill in when getRecharge returns.
                popupWindow.dismiss();
                getRecharge();
                //显示充值弹窗
                popupWindowRecharge.showAtLocation(contentViewRecharge, Gravity.BOTTOM, 0, 0);
            }
        });
        //赠送礼物
        tv_give.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is passed as the raw typed text, not parsed or checked. The gift id
                // comes from positionGift rather than idGift.
                giveGift(editText.getText().toString(), mListGift.get(positionGift).getId());
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }

    private void initAdapterGift() {
        // Two rows by four columns, paged horizontally, gives 8 gifts per page, so 10 gifts span
        // two pages.
        mLayoutManager = new PagerGridLayoutManager(2, 4, PagerGridLayoutManager.HORIZONTAL);
        PagerGridSnapHelper pageSnapHelper = new PagerGridSnapHelper();
        // Makes scrolling settle on whole pages of the grid.
        pageSnapHelper.attachToRecyclerView(rvGift);
        mLayoutManager.setPageListener(new PagerGridLayoutManager.PageListener() {
            @Override
            public void onPageSizeChanged(int pageSize) {
                // The indicator's dot count and current dot follow the page events the layout
                // manager reports.
                indicator.setNumber(pageSize);
            }

            @Override
            public void onPageSelect(int pageIndex) {
                indicator.setPosition(pageIndex);
            }
        });
        // The adapter receives mListGift itself, which getGiftList later refills before notifying.
        mAdapter = new GiftAdapter(mListGift, mContext);
        mAdapter.setSelectItem(0);
        positionGift = 0;
        mAdapter.setOnItemClickListener(new GiftAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object model) {
                // The highlight, idGift and positionGift are updated together so the grid and
                // giveGift agree on the chosen gift.
                mAdapter.setSelectItem(position);
                mAdapter.notifyDataSetChanged();
                idGift = mListGift.get(position).getId();
                Log.e("点击位置", position + "\n" + idGift);
                positionGift = position;
            }
        });
        rvGift.setLayoutManager(mLayoutManager);
        rvGift.setAdapter(mAdapter);
    }

    /**
     * 连麦赠送礼物
     *
     * @param gift_num 礼物数量
     * @param id       礼物id
     */
    private void giveGift(String gift_num, String id) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("UA", 2);
        // uid is the other user's id from MyApplication, num is the typed count as a string, and
        // gid is the selected gift id.
        map.put("uid", MyApplication.getOtherUid());
        map.put("num", gift_num);
        map.put("gid", id);
        String sign = Utils.getSign(map.toString());
        // The selected gift is captured now, so the chat message names the gift that was requested
        // even if the selection changes before the response arrives.
        final GiftBean given = mListGift.get(positionGift);
        RetrofitManager.getInstance().getApi().giveGift(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.switchSchedulers())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onSuccess(BaseHttpResult result) {
                        // The gift message is sent and the popup closed only after the server
                        // accepts; on error the popup stays open and a toast shows the message.
                        sendGift(given.getName(), given.getImage());
                        popupWindow.dismiss();
                    }

                    @Override
                    public void onErrorMessage(String message) {
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 发送礼物
     */
    public void sendGift(String giftName, String giftPath) {
        RCDTestMessage rcdTestMessage = new RCDTestMessage();
        // Content is the visible bubble text and extra is the image path, which bindView later
        // loads into the bubble.
        rcdTestMessage.setContent("送出【" + giftName + "】");
        rcdTestMessage.setExtra(giftPath);
        // Addressed to the other user's RongIM id in a private conversation.
        io.rong.imlib.model.Message message = io.rong.imlib.model.Message.obtain(MyApplication.getRYUidOther(),
                Conversation.ConversationType.PRIVATE, rcdTestMessage);
        // The second argument repeats the bubble text as push content, and the third passes empty
        // push data.
        RongIM.getInstance().sendMessage(message, "送出【" + giftName + "】", "", new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(io.rong.imlib.model.Message message) {
            }

            @Override
            public void onSuccess(io.rong.imlib.model.Message message) {

            }

            @Override
            public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode e) {
            }
        });
    }

    /**
     * 获取充值u
     */
    private void getRecharge() {
        // The response fills the recharge popup with packages, pay types, the balance and two
        // remark texts.
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi().getRecharge(map, sign).subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.<BaseHttpResult<RechargeBean>>switchSchedulers())
                .subscribe(new BaseObserver<RechargeBean>() {
                    @Override
                    public void onSuccess(BaseHttpResult<RechargeBean> result) {
                        // A null result or data leaves the popup showing whatever it held before.
                        if (result == null || result.getData() == null) {
                            return;
                        }
                        // Lists are replaced only when the response has entries. The first package
                        // becomes the default, and its price labels the pay button: money 6 gives
                        // 支付6元, while an empty price leaves the button blank.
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
                            // The pay id is turned into a string, whatever its type, because
                            // getRechargePay2 compares idPayType as text.
                            idPayType = String.valueOf(mListPayType.get(0).getPay_id());
                        }
                        // Missing texts are shown as blanks rather than leaving values from an
                        // earlier load.
                        tv_u.setText(!TextUtils.isEmpty(result.getData().getU_gold()) ? result.getData().getU_gold() : "");
                        tv_remark1.setText(!TextUtils.isEmpty(result.getData().getU_title()) ? result.getData().getU_title() : "");
                        tv_remark2.setText(!TextUtils.isEmpty(result.getData().getU_desc()) ? result.getData().getU_desc() : "");
                    }

                    @Override
                    public void onErrorMessage(String message) {
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void showPopWindowRecharge() {
        // Built on the same tap as the gift popup. Its views and adapters must exist before
        // getRecharge's callback writes to them.
        contentViewRecharge = LayoutInflater.from(mContext).inflate(R.layout.pop_rechare, null);
        popupWindowRecharge = new PopupWindow(contentViewRecharge,
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        popupWindowRecharge.setFocusable(true);
        popupWindowRecharge.setBackgroundDrawable(new BitmapDrawable());
        // 设置点击外部可以让popupWindow消失
        popupWindowRecharge.setOutsideTouchable(true);
        popupWindowRecharge.setTouchable(true);
        RecyclerView rv_gold = (RecyclerView) contentViewRecharge.findViewById(R.id.rv_gold);
        RecyclerView rv_pay_type = (RecyclerView) contentViewRecharge.findViewById(R.id.rv_pay_type);
        // Sets the field that getRecharge and the package click listener use to show the price.
        tv_recharge = (TextView) contentViewRecharge.findViewById(R.id.tv_recharge);
        tv_remark1 = (TextView) contentViewRecharge.findViewById(R.id.tv_remark1);
        tv_remark2 = (TextView) contentViewRecharge.findViewById(R.id.tv_remark2);
        tv_u = (TextView) contentViewRecharge.findViewById(R.id.tv_u);
        popupWindowRecharge.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //设置Activity的透明度 1为完全不透明，0为完全透明
                setBackgroundAlpha(1f);
            }
        });
        // 充值金额适配器
        mAdapterRecharge = new RechargeAdapter(mListRecharge, mContext);
        // The first row is highlighted by default, matching the first-item defaults chosen in
        // getRecharge.
        mAdapterRecharge.setSelectItem(0);
        mAdapterRecharge.setOnItemClickListener(new RechargeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object model) {
                mAdapterRecharge.setSelectItem(position);
                mAdapterRecharge.notifyDataSetChanged();
                // Tapping a package updates idGold and the price on the pay button together, the
                // same way getRecharge sets the default.
                idGold = mListRecharge.get(position).getId();
                tv_recharge.setText(!TextUtils.isEmpty(mListRecharge.get(position).getMoney()) ?
                        "支付" + mListRecharge.get(position).getMoney() + "元" : "");
                Log.e("点击位置", String.valueOf(position));
            }
        });
        // Packages are laid out three per row.
        rv_gold.setLayoutManager(new GridLayoutManager(mContext, 3));
        rv_gold.setAdapter(mAdapterRecharge);
        //支付类型
        mAdapterPayType = new SelectPayTypeAdapter(mListPayType, mContext);
        mAdapterPayType.setSelectItem(0);
        mAdapterPayType.setOnItemClickListener(new SelectPayTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object model) {
                mAdapterPayType.setSelectItem(position);
                mAdapterPayType.notifyDataSetChanged();
                // Tapping a method replaces idPayType, which decides the branch taken in
                // getRechargePay2.
                idPayType = String.valueOf(mListPayType.get(position).getPay_id());
                Log.e("支付类型点击位置", String.valueOf(position));
            }
        });
        rv_pay_type.setLayoutManager(new LinearLayoutManager(mContext));
        rv_pay_type.setAdapter(mAdapterPayType);
        //去支付
        tv_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order request starts before the popup closes and uses idGold and idPayType
                // as they are at tap time; both are empty strings if getRecharge never filled
                // them.
                getRechargePay();
                popupWindowRecharge.dismiss();
            }
        });
    }

    /**
     * 获取充值支付
     */
    private void getRechargePay() {
        // First payment step: creates an order for the selected package and method. The returned
        // order id feeds getRechargePay2.
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        map.put("package_id", idGold);
        map.put("pay_id", idPayType);
        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi().getRechargePay(map, sign).subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.<BaseHttpResult<RechargePayBean>>switchSchedulers())
                .subscribe(new BaseObserver<RechargePayBean>() {
                    @Override
                    public void onSuccess(BaseHttpResult<RechargePayBean> result) {
                        if (result == null) return;
                        // Without an order id, the server message (or an empty toast) is shown and
                        // the flow stops here.
                        if (result.getData() != null && !TextUtils.isEmpty(result.getData().getOrder_id())) {
                            getRechargePay2(result.getData().getOrder_id());
                        } else {
                            Toast.makeText(mContext, !TextUtils.isEmpty(result.getMsg()) ? result.getMsg() : "",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onErrorMessage(String message) {
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 支付宝和微信
     *
     * @param order_id 订单id
     */
    private void getRechargePay2(String order_id) {
        // Second payment step: exchanges the order id for the parameters the chosen payment SDK
        // needs.
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        map.put("order_id", order_id);
        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi().getRechargePay2(map, sign).subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.<BaseHttpResult<RechargePayBean>>switchSchedulers())
                .subscribe(new BaseObserver<RechargePayBean>() {
                    @Override
                    public void onSuccess(BaseHttpResult<RechargePayBean> result) {
                        if (result == null || result.getData() == null) return;
                        // The Alipay path needs both pay type "2" and a non-empty order string. If
                        // either is missing, control falls to the WeChat branch, which acts only
                        // when app_response is present.
                        if (idPayType.equalsIgnoreCase("2") && !TextUtils.isEmpty(result.getData().getOrderString())) {
                            final String orderMsg = result.getData().getOrderString();
                            Runnable payRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    // payV2 blocks until the Alipay flow ends, so it runs on its
                                    // own thread and hands the result map to mHandler tagged
                                    // SDK_PAY_FLAG. PayTask takes an Activity, hence the cast of
                                    // mContext.
                                    PayTask alipay = new PayTask((Activity) mContext);
                                    Map<String, String> result = alipay.payV2(orderMsg, true);
                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        } else {
                            Log.e("微信支付-", "==");
                            if (result.getData().getApp_response() != null) {
                                WXPayingEntity mWXPayingEntity = result.getData().getApp_response();
                                // For WeChat, this method only constructs WeiXinPay with the
                                // context and response; the object is not kept.
                                new WeiXinPay(mContext, mWXPayingEntity);
                            }
                        }
                    }

                    @Override
                    public void onErrorMessage(String message) {
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    protected void setBackgroundAlpha(float bgAlpha) {
        // Sets the alpha of the whole activity window: 1 restores it and 0.3 dims it while a popup
        // is open. mContext must be an Activity for the cast to succeed.
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the raw map returned by payV2; PayResult wraps it to read the
                    // result text and the status.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Only the status string picks the toast, and any status not listed falls
                    // through to the failure toast.
                    String resultStatus = payResult.getResultStatus();
                    Log.e("支付宝支付结果", resultInfo + "\n" + resultStatus);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        //用户中途取消
                        Toast.makeText(mContext, "支付已取消", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(mContext, "正在处理中", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.equals(resultStatus, "6002")) {
                        // 网络连接出错
                        Toast.makeText(mContext, "网络连接出错", Toast.LENGTH_SHORT).show();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                // Messages with any other what code are ignored.
                default:
                    break;
            }
        }
    };
}
