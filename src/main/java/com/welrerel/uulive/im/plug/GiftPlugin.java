/*
 * Adds a gift button to a RongIM chat extension bar. Clicking it builds a gift popup and a
 * recharge popup, loads the gift list from the server and shows the gift popup over a dimmed
 * window. Giving a gift posts it to the server and, once the server accepts it, sends a chat
 * message with the gift's name and image. The recharge popup's pay button creates an order,
 * fetches payment data for it, then hands that data to Alipay on a worker thread or to WeChat. The
 * lists, selected ids and popups are fields shared by all the callbacks.
 */
package com.welrerel.uulive.im.plug;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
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
import com.welrerel.uulive.widget.receviewbanner.BannerIndicator;

import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 礼物
 */

public class GiftPlugin implements IPluginModule {
    /**
     * Root view of the gift popup, also used as the anchor for showAtLocation when the list
     * arrives.
     */
    private View contentView;
    private View contentViewRecharge;
    private List<GiftBean> mListGift = new ArrayList<>();//礼物列表
    /**
     * Set to the first gift when the list loads and on each item click; giving a gift reads
     * positionGift rather than this id.
     */
    private String idGift = "";//当前选中礼物id
    private int positionGift = 0;//当前选中礼物位置
    private GiftAdapter mAdapter;//礼物adapter
    private List<RechargeBean.UListBean> mListRecharge = new ArrayList<>();//充值列表
    /**
     * Sent as package_id; stays "" until a recharge response with at least one package arrives.
     */
    private String idGold = "";//当前选中充值id
    private RechargeAdapter mAdapterRecharge;//充值adapter
    private List<PayTypeBean> mListPayType = new ArrayList<>();//支付类型列表
    /**
     * Sent as pay_id; the value "2" routes the second payment step to Alipay, and any other value
     * goes to WeChat.
     */
    private String idPayType = "";//当前选中支付类型id
    private SelectPayTypeAdapter mAdapterPayType;//支付类型adapter
    private PopupWindow popupWindow;
    private PopupWindow popupWindowRecharge;
    /**
     * tv_recharge here is the pay button of the recharge popup, assigned in showPopWindowRecharge;
     * showPopWindow uses its own local of the same name for the gift popup's button.
     */
    private TextView tv_uu, tv_recharge;//余额，充值按钮
    private TextView tv_u, tv_remark1, tv_remark2;//充值余额
    private RecyclerView rvGift;
    private PagerGridLayoutManager mLayoutManager;
    private BannerIndicator indicator;
    /**
     * Both are refreshed from the extension on every click; targetId is the receiver of the gift
     * chat message.
     */
    Conversation.ConversationType conversationType;
    String targetId;
    /**
     * Activity of the fragment hosting the extension, used for inflating, toasts, window alpha and
     * the payment SDKs; it is null until the first onClick.
     */
    private FragmentActivity mContext;

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.rc_ext_plugin_image_gift);
    }

    @Override
    public String obtainTitle(Context context) {
        return "";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        conversationType = extension.getConversationType();
        targetId = extension.getTargetId();
        mContext = currentFragment.getActivity();
        showPopWindow();
        showPopWindowRecharge();
        initAdapterGift();
        getGiftList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Loads the gift list and, only when it is non-empty, fills the adapter, selects the first
     * gift, shows the popup and dims the window. An empty or missing list shows nothing.
     */
    protected void getGiftList() {
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        // The signature is computed over the map's string form, so every parameter must be in the
        // map before signing.
        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi().getGiftList1V1(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.switchSchedulers())
                .subscribe(new BaseObserver<Gift1v1Bean>() {
                    @Override
                    public void onSuccess(BaseHttpResult<Gift1v1Bean> result) {
                        if(result.getData()!=null && result.getData().getList()!=null && !result.getData().getList().isEmpty()){
                            mListGift.clear();
                            mListGift.addAll(result.getData().getList());
                            mAdapter.notifyDataSetChanged();
                            // Only idGift is set here; positionGift was already reset to 0 by
                            // initAdapterGift, which runs before this request on every click.
                            idGift = mListGift.get(0).getId();
                            popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
                            // Dims the whole activity window behind the popup; the dismiss
                            // listener restores it to 1.
                            setBackgroundAlpha(0.3f);
                            tv_uu.setText(String.format("U币：%s", result.getData().getU_gold()));
                        }
                    }

                    @Override
                    public void onErrorMessage(String msg) {
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Builds the gift popup, wires its recharge and give buttons, and restores the window alpha
     * whenever the popup closes.
     */
    private void showPopWindow() {
        //礼物弹窗
        contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_gift, null);
        popupWindow = new PopupWindow(contentView,
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // A non-null background together with setOutsideTouchable lets a touch outside close the
        // popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);

        rvGift = contentView.findViewById(R.id.rv_gift);
        indicator = contentView.findViewById(R.id.indicator);
        TextView tv_sure = contentView.findViewById(R.id.tv_sure);
        tv_uu = contentView.findViewById(R.id.tv_uu);
        // This local shadows the field of the same name; it is the gift popup's own recharge
        // button.
        TextView tv_recharge = contentView.findViewById(R.id.tv_recharge);
        // The popup shows the balance row instead of a confirm button.
        tv_sure.setVisibility(View.GONE);
        LinearLayout ll_uu = contentView.findViewById(R.id.ll_uu);
        ll_uu.setVisibility(View.VISIBLE);

        final EditText editText = contentView.findViewById(R.id.et_count);
        TextView tv_give = contentView.findViewById(R.id.tv_give);

        //充值按钮点击
        tv_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //弹出充值框
                popupWindow.dismiss();
                // Closing the gift popup first fires its dismiss listener, which resets the window
                // alpha before the recharge request starts.
                getRecharge();
            }
        });

        //赠送按钮点击
        tv_give.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //赠送
                giveGift(editText.getText().toString(), mListGift.get(positionGift).getId());
            }
        });

        // Runs on every kind of close, whether by back key, outside touch or an explicit dismiss,
        // so the dim is always undone.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }

    /**
     * Pages gifts horizontally, 2 rows by 4 columns, so 8 per page. For example, 10 gifts make 2
     * pages, and the indicator gets the number 2 and follows the selected page index.
     */
    private void initAdapterGift() {
        mLayoutManager = new PagerGridLayoutManager(
                2, 4, PagerGridLayoutManager.HORIZONTAL);
        // 按页吸附滚动
        PagerGridSnapHelper pageSnapHelper = new PagerGridSnapHelper();
        // Snaps scrolling to whole pages instead of stopping between them.
        pageSnapHelper.attachToRecyclerView(rvGift);

        // 设置页面数量变化监听器
        mLayoutManager.setPageListener(new PagerGridLayoutManager.PageListener() {
            @Override
            public void onPageSizeChanged(int pageSize) {
                indicator.setNumber(pageSize);
            }

            @Override
            public void onPageSelect(int pageIndex) {
                indicator.setPosition(pageIndex);
            }
        });

        mAdapter = new GiftAdapter(mListGift, mContext);
        // The highlight and positionGift both start at the first item on every click, so they
        // match the default idGift.
        mAdapter.setSelectItem(0);
        positionGift = 0;
        mAdapter.setOnItemClickListener(new GiftAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object o) {
                mAdapter.setSelectItem(position);
                mAdapter.notifyDataSetChanged();
                // positionGift is what the give button reads.
                idGift = mListGift.get(position).getId();
                Log.e("点击位置", position + "\n" + idGift);
                positionGift = position;
            }
        });

        rvGift.setLayoutManager(mLayoutManager);
        rvGift.setAdapter(mAdapter);
    }

    /**
     * 赠送礼物
     */
    private void giveGift(String num, String gid) {
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        map.put("uid", MyApplication.getOtherUid());
        map.put("num", num);
        map.put("gid", gid);
        String sign = Utils.getSign(map.toString());
        // Captured before the request so that a different selection made while it is in flight
        // does not change the name and image that get sent.
        final GiftBean given = mListGift.get(positionGift);
        RetrofitManager.getInstance().getApi().giveGift(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.switchSchedulers())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onSuccess(BaseHttpResult result) {
                        // The chat message is sent only after the server accepts the gift. Name
                        // and image are those of the gift the request was made for.
                        sendGift(given.getName(), given.getImage());
                        // Closed only on success; on error the toast shows and the popup stays
                        // open for another try.
                        popupWindow.dismiss();
                    }

                    @Override
                    public void onErrorMessage(String msg) {
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 发送礼物
     */
    public void sendGift(String giftName, String giftPath) {
        RCDTestMessage info = new RCDTestMessage();
        info.setContent("送出【" + giftName + "】");
        info.setExtra(giftPath);
        Log.e("赠送礼物图片", giftPath);
        // The message is always addressed as a private conversation to targetId; the stored
        // conversationType is not used here.
        io.rong.imlib.model.Message message = io.rong.imlib.model.Message.obtain(targetId,
                Conversation.ConversationType.PRIVATE, info);
        RongIM.getInstance().sendMessage(message, "送出【" + giftName + "】",
                "送出【" + giftName + "】",
                new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(io.rong.imlib.model.Message message) {
                    }

                    @Override
                    public void onSuccess(io.rong.imlib.model.Message message) {
                    }

                    @Override
                    public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {
                    }
                });
    }

    /**
     * 充值
     */
    private void getRecharge() {
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi().getRecharge(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.switchSchedulers())
                .subscribe(new BaseObserver<RechargeBean>() {
                    @Override
                    public void onSuccess(BaseHttpResult<RechargeBean> result) {
                        // The popup is shown whenever data is present, even if both lists are
                        // empty; in that case idGold and idPayType keep their earlier values.
                        if(result!=null&&result.getData()!=null){
                            if(result.getData().getU_list()!=null&&result.getData().getU_list().size()!=0){
                                mListRecharge.clear();
                                mListRecharge.addAll(result.getData().getU_list());
                                idGold = mListRecharge.get(0).getId();
                                // Label example: money "6" gives "支付6元"; an empty money value
                                // leaves the button blank.
                                tv_recharge.setText(!TextUtils.isEmpty(mListRecharge.get(0).getMoney())?
                                        "支付"+mListRecharge.get(0).getMoney()+"元":"");
                            }
                            if(result.getData().getPay_type()!=null&&
                                    result.getData().getPay_type().size()!=0){
                                mListPayType.clear();
                                mListPayType.addAll(result.getData().getPay_type());
                                idPayType = String.valueOf(mListPayType.get(0).getPay_id());
                            }
                            // Each missing text shows as an empty string rather than null.
                            tv_u.setText(!TextUtils.isEmpty(result.getData().getU_gold())?
                                    result.getData().getU_gold():"");
                            tv_remark1.setText(!TextUtils.isEmpty(result.getData().getU_title())?
                                    result.getData().getU_title():"");
                            tv_remark2.setText(!TextUtils.isEmpty(result.getData().getU_desc())?
                                    result.getData().getU_desc():"");
                            popupWindowRecharge.showAtLocation(contentViewRecharge,
                                    Gravity.BOTTOM, 0, 0);
                            mAdapterRecharge.notifyDataSetChanged();
                            mAdapterPayType.notifyDataSetChanged();
                        }
                    }
                    @Override
                    public void onErrorMessage(String msg) {
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Builds the recharge popup with a 3-column package grid, a vertical pay-type list and a pay
     * button.
     */
    private void showPopWindowRecharge() {
        contentViewRecharge = LayoutInflater.from(mContext).inflate(R.layout.pop_rechare, null);
        popupWindowRecharge = new PopupWindow(contentViewRecharge,
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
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

        //金币数量选择
        mAdapterRecharge = new RechargeAdapter(mListRecharge, mContext);
        // Highlighting the first item matches the defaults that getRecharge picks for idGold and
        // idPayType.
        mAdapterRecharge.setSelectItem(0);
        mAdapterRecharge.setOnItemClickListener(new RechargeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object o) {
                mAdapterRecharge.setSelectItem(position);
                mAdapterRecharge.notifyDataSetChanged();
                idGold = mListRecharge.get(position).getId();
                // The pay button label follows the selected package's price.
                tv_recharge.setText(!TextUtils.isEmpty(mListRecharge.get(position).getMoney())?
                        "支付"+mListRecharge.get(position).getMoney()+"元":"");
                Log.e("点击位置", position + "");
            }
        });

        rv_gold.setLayoutManager(new GridLayoutManager(mContext, 3));
        rv_gold.setAdapter(mAdapterRecharge);

        //支付类型
        mAdapterPayType = new SelectPayTypeAdapter(mListPayType, mContext);
        mAdapterPayType.setSelectItem(0);
        mAdapterPayType.setOnItemClickListener(new SelectPayTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object o) {
                mAdapterPayType.setSelectItem(position);
                mAdapterPayType.notifyDataSetChanged();
                idPayType = String.valueOf(mListPayType.get(position).getPay_id());
                Log.e("支付类型点击位置", position + "");
            }
        });
        rv_pay_type.setLayoutManager(new LinearLayoutManager(mContext));
        rv_pay_type.setAdapter(mAdapterPayType);

        // The request is built from the ids current at click time, so closing the popup right
        // after does not affect it.
        tv_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //支付
                getRechargePay();
                popupWindowRecharge.dismiss();
            }
        });
    }

    /**
     * 充值
     */
    private void getRechargePay() {
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        map.put("package_id", idGold);
        map.put("pay_id", idPayType);
        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi().getRechargePay(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.switchSchedulers())
                .subscribe(new BaseObserver<RechargePayBean>() {
                    @Override
                    public void onSuccess(BaseHttpResult<RechargePayBean> result) {
                        if(result!=null){
                            // The second step runs only with a non-empty order_id; otherwise the
                            // server message is shown, or an empty toast if there is none.
                            if(result.getData()!=null&&
                                !TextUtils.isEmpty(result.getData().getOrder_id())){
                                getRechargePay2(result.getData().getOrder_id());
                            }else{
                                Toast.makeText(mContext, !TextUtils.isEmpty(result.getMsg())?
                                        result.getMsg():"", Toast.LENGTH_SHORT).show();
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
     * Second payment step: fetches the payment data for order_id and starts the SDK chosen by
     * idPayType.
     */
    private void getRechargePay2(String order_id) {
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        map.put("order_id", order_id);
        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi().getRechargePay2(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.switchSchedulers())
                .subscribe(new BaseObserver<RechargePayBean>() {
                    @Override
                    public void onSuccess(BaseHttpResult<RechargePayBean> result) {
                        if(result!=null&&result.getData()!=null){
                            //支付
                            if(idPayType.equalsIgnoreCase("2")&&!TextUtils.isEmpty(result.getData().getOrderString())){
                                final String orderMsg = result.getData().getOrderString();
                                //支付宝支付
                                Runnable payRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        PayTask alipay = new PayTask(mContext);//支付参数
                                        Map<String, String> result = alipay.payV2(orderMsg, true);
                                        Message msg = new Message();
                                        msg.what = SDK_PAY_FLAG;
                                        msg.obj = result;
                                        mHandler.sendMessage(msg);
                                    }
                                };
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                            }else{
                                //微信支付
                                Log.e("微信支付==礼物plugin", "==");
                                // Nothing starts if the response carries no WeChat payment data.
                                if(result.getData().getApp_response()!=null){
                                    WXPayingEntity mWXPayingEntity = result.getData().getApp_response();
                                    new WeiXinPay(mContext, mWXPayingEntity);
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

    //设置添加屏幕的背景透明度
    protected void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mContext.getWindow().setAttributes(lp);
    }

    /**
     * Must match msg.what set by the Alipay thread for handleMessage to pick up the result.
     */
    private static final int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    Log.e("支付宝支付结果", resultInfo+"\n"+resultStatus);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        Toast.makeText(mContext, "支付已取消", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(mContext, "正在处理中", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.equals(resultStatus, "6002")) {
                        Toast.makeText(mContext, "网络连接出错", Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他值判断为支付失败
                        Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
}
