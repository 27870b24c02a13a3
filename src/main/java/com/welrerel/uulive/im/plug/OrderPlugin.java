/*
 * Adds an order button to the chat extension panel that books a skill, priced in U币, for the uid
 * from MyApplication.getOtherUid(), and offers a coin top-up when the balance is too low. A click
 * stores the conversation, starts the skill request and builds the recharge sheet straight away.
 * When the skills arrive, the order sheet is built and shown over a dimmed window. The sheet's
 * listeners and gotoOrder share the chosen skill, the count and the price through fields. A
 * low-balance reply leads through a dialog to the recharge sheet, whose packages and payment types
 * come from the server; paying first creates an order and then passes the returned payment data to
 * Alipay on a worker thread or to the WeChat payment class.
 */
package com.welrerel.uulive.im.plug;

import android.annotation.SuppressLint;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.welrerel.uulive.R;
import com.welrerel.uulive.adapter.RechargeAdapter;
import com.welrerel.uulive.adapter.SelectPayTypeAdapter;
import com.welrerel.uulive.adapter.SkillSelectAdapter;
import com.welrerel.uulive.base.MyApplication;
import com.welrerel.uulive.http.bean.PayTypeBean;
import com.welrerel.uulive.http.bean.PersonalBean;
import com.welrerel.uulive.http.bean.RechargeBean;
import com.welrerel.uulive.http.bean.RechargePayBean;
import com.welrerel.uulive.http.bean.Skill1V1Bean;
import com.welrerel.uulive.http.utils.ScheduleTransformer;
import com.welrerel.uulive.http.wrap.BaseHttpResult;
import com.welrerel.uulive.http.wrap.BaseObserver;
import com.welrerel.uulive.http.wrap.RetrofitManager;
import com.welrerel.uulive.im.message.CustomChatMessage;
import com.welrerel.uulive.pay.alipay.utils.PayResult;
import com.welrerel.uulive.pay.wxpay.WXPayingEntity;
import com.welrerel.uulive.pay.wxpay.WeiXinPay;
import com.welrerel.uulive.util.AlterDialogDelete;
import com.welrerel.uulive.util.Utils;

import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance keeps its fields across clicks, and each click rebuilds both sheets and their
 * adapters, so views and adapters from an earlier click are dropped.
 */
public class OrderPlugin implements IPluginModule {
    /**
     * Set on every click from the fragment's activity; the toasts, dialogs, inflaters and window
     * dimming all use it.
     */
    private FragmentActivity mContext;
    private Conversation.ConversationType conversationType;
    private String targetId;

    /**
     * count, positionGift, priceU and idSkill are fields that the sheet's listeners share; each new
     * sheet starts them again at the first skill, count 1.
     */
    private int count = 1;
    /**
     * Root view of the order sheet, used as the anchor when the sheet is shown at the bottom.
     */
    private View contentView;
    /**
     * Root view of the recharge sheet; it also anchors that popup at the bottom of the screen.
     */
    private View contentViewRecharge;
    private PopupWindow popupWindow;
    private PopupWindow popupWindowRecharge;
    /**
     * Shows the total price text, such as "21.00U币"; it is rebound each time the order sheet is
     * rebuilt.
     */
    private TextView tv_total;
    private SkillSelectAdapter skillSelectAdapter;
    private TextView tv_gift;
    /**
     * Index into mList of the selected skill; every price calculation reads it.
     */
    private int positionGift = 0;
    /**
     * Total price formatted to two decimals; gotoOrder sends it as pay_money.
     */
    private String priceU = "";
    /**
     * Id of the selected skill; gotoOrder sends it as qid.
     */
    private String idSkill = "";

    /**
     * Created in onClick with the pattern "0.00", so a total of 21 is formatted as "21.00".
     */
    private DecimalFormat decimalFormat = null;
    /**
     * The same list instance is handed to SkillSelectAdapter, so a reload clears and refills it in
     * place and then notifies the adapter rather than swapping the reference.
     */
    private List<PersonalBean.SkillBean> mList = new ArrayList<>();
    /**
     * Coin packages shared with RechargeAdapter in the same in-place way as mList.
     */
    private List<RechargeBean.UListBean> mListRecharge = new ArrayList<>();

    /**
     * Id of the selected coin package, sent as package_id by getRechargePay.
     */
    private String idGold = "";

    /**
     * Payment types shared with SelectPayTypeAdapter in the same in-place way as mList.
     */
    private List<PayTypeBean> mListPayType = new ArrayList<>();


    private RechargeAdapter mAdapterRecharge;
    private SelectPayTypeAdapter mAdapterPayType;
    /**
     * Pay id of the selected payment type as a string; getRechargePay sends it, and
     * getRechargePay2 picks the Alipay branch when it equals "2".
     */
    private String idPayType = "";


    /**
     * The what code that marks the Alipay result message the worker thread posts to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    private TextView tv_recharge;
    private TextView tv_remark1;
    private TextView tv_remark2;
    private TextView tv_u;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    Log.e("支付宝支付结果", resultInfo + "\n" + resultStatus);
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        if (TextUtils.equals(resultStatus, "6001")) {
                            // "支付已取消"
                            Toast.makeText(mContext, "支付已取消", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.equals(resultStatus, "8000")) {
                            //"正在处理中"
                            Toast.makeText(mContext, "正在处理中", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.equals(resultStatus, "6002")) {
                            // "网络连接出错"
                            Toast.makeText(mContext, "网络连接出错", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    @Override
    public Drawable obtainDrawable(Context context) {
        // Icon shown for this plugin in the extension panel.
        return ContextCompat.getDrawable(context, R.drawable.rc_ext_plugin_image_xiadan);
    }

    @Override
    public String obtainTitle(Context context) {
        return "";
    }

    @Override
    public void onClick(Fragment fragment, RongExtension extension) {
        // The conversation type and target are only recorded here; the order and payment requests
        // in this class do not read them.
        conversationType = extension.getConversationType();
        targetId = extension.getTargetId();

        // Must be set before getData's response arrives, because that response formats the price
        // with it.
        decimalFormat = new DecimalFormat("0.00");
        mContext = fragment.getActivity();
        // getData only starts an asynchronous request, so the recharge sheet below is built first
        // and its views and adapters exist before any later getRecharge response writes to them.
        getData();
        showPopWindowRecharge();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


    /**
     * Loads the skills and, when the list is not empty, builds and shows the order sheet. The
     * request map holds UA=2 and the uid, and the sign is computed from map.toString(), so both
     * must stay in step with what the server checks. An error reply is ignored and nothing is
     * shown.
     */
    private void getData() {
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        map.put("uid", MyApplication.getOtherUid());
        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi().getAboutSkill(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.switchSchedulers())
                .subscribe(new BaseObserver<Skill1V1Bean>() {

                    @Override
                    public void onSuccess(BaseHttpResult<Skill1V1Bean> result) {
                        if (result != null) {
                            if (result.getData() != null) {
                                // A null or empty skill list leaves the sheet unbuilt, so nothing
                                // is shown for that click.
                                if (result.getData().getAll_skill() != null && result.getData().getAll_skill().size() != 0) {
                                    mList.clear();
                                    mList.addAll(result.getData().getAll_skill());


                                    // Builds a new sheet and resets positionGift to 0 and count to
                                    // 1 before the price is computed below.
                                    showPopWindow();

                                    skillSelectAdapter.notifyDataSetChanged();

                                    popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
                                    // Dims the activity window to 30% while the sheet is open; the
                                    // sheet's dismiss listener sets it back to 1.
                                    setBackgroundAlpha(0.3f);

                                    // gift_num must be a string of digits, because
                                    // Integer.parseInt throws on anything else. Example: gold 5,
                                    // gift_num "2", count 1 gives "10.00".
                                    int num = Integer.parseInt(mList.get(positionGift).getGift_num());
                                    priceU = decimalFormat.format(mList.get(positionGift).getGift_gold() * num * count);
                                    tv_total.setText(String.format("%sU币", priceU));
                                    idSkill = mList.get(positionGift).getId();

                                    StringBuilder stringBuilder = new StringBuilder();
                                    // The first skill is used here because positionGift was just
                                    // reset to 0, so this label matches the selection.
                                    if (!TextUtils.isEmpty(result.getData().getAll_skill().get(0).getGift_name())) {
                                        stringBuilder.append(result.getData().getAll_skill().get(0).getGift_name());
                                    }
                                    if (!TextUtils.isEmpty(result.getData().getAll_skill().get(0).getGift_num())) {
                                        // A name "A" with num "2" gives the label "A*2/小时"; the
                                        // num part is left off when num is empty.
                                        stringBuilder.append("*");
                                        stringBuilder.append(result.getData().getAll_skill().get(0).getGift_num());
                                        stringBuilder.append("/小时");
                                    }
                                    tv_gift.setText(stringBuilder);
                                }
                            }
                        }
                    }

                    @Override
                    public void onErrorMessage(String msg) {
                    }
                });
    }

    /**
     * Inflates a new order sheet, wires its quantity, close and confirm buttons, and attaches a
     * horizontal skill list that shares mList. Callers show it themselves after this returns.
     */
    private void showPopWindow() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.view_alert_dialog_order_take, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置可触摸弹出框以外区域
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);


        ImageView iv_exit = contentView.findViewById(R.id.iv_exit);

        RecyclerView rv_type = contentView.findViewById(R.id.rv_type);
        tv_gift = contentView.findViewById(R.id.tv_gift);
        TextView tv_reduce = contentView.findViewById(R.id.tv_reduce);

        TextView tv_num = contentView.findViewById(R.id.tv_num);
        TextView tv_add = contentView.findViewById(R.id.tv_add);
        tv_total = contentView.findViewById(R.id.tv_total);

        TextView tv_sure_order = contentView.findViewById(R.id.tv_sure_order);


        // Each tap raises count with no upper bound and recomputes the total from the selected
        // skill. Example: gold 5, num "2", count 3 gives "30.00".
        tv_add.setOnClickListener((v) -> {
            count = count + 1;
            Log.e("加", "" + count + "\n" + mList.get(positionGift).getGift_gold() + "\n" + mList.get(positionGift).getGift_num());
            tv_num.setText(String.valueOf(count));

            int num = Integer.parseInt(mList.get(positionGift).getGift_num());

            priceU = decimalFormat.format(mList.get(positionGift).getGift_gold() * num * count);
            tv_total.setText(String.format("%sU币", priceU));
        });
        tv_reduce.setOnClickListener((v) -> {
            // count never drops below 1, so the total is never zero or negative.
            if (count > 1) {
                count = count - 1;
                Log.e("减", "" + count);

                tv_num.setText(String.valueOf(count));

                int num = Integer.parseInt(mList.get(positionGift).getGift_num());
                priceU = decimalFormat.format(mList.get(positionGift).getGift_gold() * num * count);
                tv_total.setText(String.format("%sU币", priceU));
            }
        });
        iv_exit.setOnClickListener((v) -> {
            popupWindow.dismiss();
        });
        // The sheet closes as soon as the order request is sent; the result arrives later through
        // gotoOrder's callbacks.
        tv_sure_order.setOnClickListener((v) -> {
            gotoOrder(idSkill);
            popupWindow.dismiss();
        });


        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

                setBackgroundAlpha(1f);
            }
        });

        Gson gson = new Gson();

        Log.e("礼物", gson.toJson(mList));
        skillSelectAdapter = new SkillSelectAdapter(mList, mContext);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_type.setLayoutManager(linearLayoutManager);
        rv_type.setAdapter(skillSelectAdapter);
        // The adapter's highlight and positionGift both start at index 0 so they agree with the
        // price getData computes for the first skill.
        skillSelectAdapter.setSelectItem(0);
        positionGift = 0;
        count = 1;
        // Choosing another skill keeps the current count, so switching skills at count 3 reprices
        // the new skill for 3 units.
        skillSelectAdapter.setOnItemClickListener(new SkillSelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, PersonalBean.SkillBean gift) {
                skillSelectAdapter.setSelectItem(position);
                skillSelectAdapter.notifyDataSetChanged();

                StringBuilder stringBuilder = new StringBuilder();
                if (!TextUtils.isEmpty(gift.getGift_name())) {
                    stringBuilder.append(gift.getGift_name());
                }
                if (!TextUtils.isEmpty(gift.getGift_num())) {
                    stringBuilder.append("*");
                    stringBuilder.append(gift.getGift_num());
                    stringBuilder.append("/小时");
                }
                tv_gift.setText(stringBuilder);


                // positionGift is updated before the price is computed, so the total uses the
                // newly chosen skill.
                positionGift = position;
                int num = Integer.parseInt(mList.get(positionGift).getGift_num());

                priceU = decimalFormat.format(mList.get(positionGift).getGift_gold() * num * count);
                tv_total.setText(String.format("%sU币", priceU));
                idSkill = gift.getId();
            }
        });
    }


    /**
     * Shown after the server accepts an order; setCancelable(false) means the dialog cannot be
     * closed with Back or an outside tap.
     */
    public void sendOrderHint() {
        AlterDialogDelete dialogDelete = new AlterDialogDelete(mContext).builder();
        dialogDelete.setTitle(mContext.getString(R.string.order_ok));
        dialogDelete.setCancelable(false);
        dialogDelete.setNegativeButton("稍后联系", ContextCompat.getColor(mContext, R.color.color_9d), mContext.getResources().getDrawable(R.drawable.shape_f3f3fb), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialogDelete.setPositiveButton("联系TA", mContext.getResources().getDrawable(R.drawable.change_orange_27dp), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialogDelete.show();

    }

    /**
     * Sends a CustomChatMessage to targetId as a private conversation whatever type was stored in
     * onClick; content goes into the message extra and is also passed to sendMessage as the push
     * text. Any outcome is ignored.
     */
    public void sendOrderHintCustomer(String targetId, String content) {
        CustomChatMessage info = new CustomChatMessage();
        info.setExtra(content);
        io.rong.imlib.model.Message message = io.rong.imlib.model.Message.obtain(targetId, Conversation.ConversationType.PRIVATE, info);
        RongIM.getInstance().sendMessage(message, content, null, new IRongCallback.ISendMessageCallback() {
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
     * Places the order for skill qid with the current count as num and priceU as pay_money, so it
     * must run after a price has been computed. Success opens the confirmation dialog, and code
     * 2024 opens the low-balance dialog.
     */
    protected void gotoOrder(String qid) {
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        map.put("uid", MyApplication.getOtherUid());
        map.put("qid", qid);
        map.put("num", count);
        map.put("pay_money", priceU);
        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi().toOrder(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.switchSchedulers())
                .subscribe(new BaseObserver() {

                    @Override
                    public void onSuccess(BaseHttpResult result) {
                        sendOrderHint();
                    }

                    @Override
                    public void onErrorMessage(String msg) {
                    }

                    @Override
                    public void onError(BaseHttpResult result, Throwable e) {
                        // Runs BaseObserver's own error handling first, then chooses between the
                        // recharge offer and a toast.
                        super.onError(result, e);

                        // This one server code routes to the recharge offer instead of a toast. A
                        // request that got no answer has no result.
                        if (result != null && result.getCode() == 2024) {
                            //"余额不足"
                            showUUEnoughDialog();
                        } else {
                            Toast.makeText(mContext, result != null ? result.getMsg() : NETWORK_ERROR, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    /**
     * Non-cancelable dialog shown when the server reports a low balance.
     */
    private void showUUEnoughDialog() {
        AlterDialogDelete dialogDelete = new AlterDialogDelete(mContext).builder();
        dialogDelete.setCancelable(false);
        dialogDelete.setTitle(mContext.getString(R.string.uu_enough));

        dialogDelete.setNegativeButton("放弃下单", ContextCompat.getColor(mContext, R.color.color_9d), mContext.getResources().getDrawable(R.drawable.shape_f3f3fb), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialogDelete.setPositiveButton("立即充值", mContext.getResources().getDrawable(R.drawable.change_orange_27dp), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recharge sheet is shown right away, holding any data already loaded;
                // getRecharge refills its lists when the response arrives.
                getRecharge();
                popupWindowRecharge.showAtLocation(contentViewRecharge, Gravity.BOTTOM, 0, 0);
            }
        });
        dialogDelete.show();
    }


    /**
     * Loads coin packages, payment types and the balance text into the recharge sheet built by
     * showPopWindowRecharge. The request is signed from a map holding only UA=2.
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
                        if (result != null) {
                            if (result.getData() != null) {


                                // Each list is replaced only when the reply has entries; an empty
                                // reply keeps the previous entries and the current selection id.
                                if (result.getData().getU_list() != null && result.getData().getU_list().size() != 0) {

                                    mListRecharge.clear();
                                    mListRecharge.addAll(result.getData().getU_list());
                                    mAdapterRecharge.notifyDataSetChanged();

                                    // The first package is preselected to match the adapter's
                                    // highlight at index 0 that showPopWindowRecharge set.
                                    idGold = mListRecharge.get(0).getId();

                                    // A package whose money is "6" gives the button text "支付6元";
                                    // an empty money gives an empty button.
                                    tv_recharge.setText(!TextUtils.isEmpty(mListRecharge.get(0).getMoney()) ? ("支付" + mListRecharge.get(0).getMoney() + "元") : "");
                                }

                                if (result.getData().getPay_type() != null && result.getData().getPay_type().size() != 0) {
                                    mListPayType.clear();
                                    mListPayType.addAll(result.getData().getPay_type());
                                    mAdapterPayType.notifyDataSetChanged();
                                    // The first payment type is preselected in the same way, so a
                                    // pay without any tap uses index 0.
                                    idPayType = String.valueOf(mListPayType.get(0).getPay_id());
                                }
                                // An empty or null text from the server clears the label rather
                                // than keeping an old value.
                                tv_u.setText(!TextUtils.isEmpty(result.getData().getU_gold()) ? result.getData().getU_gold() : "");
                                tv_remark1.setText(!TextUtils.isEmpty(result.getData().getU_title()) ? result.getData().getU_title() : "");
                                tv_remark2.setText(!TextUtils.isEmpty(result.getData().getU_desc()) ? result.getData().getU_desc() : "");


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
     * Inflates the recharge sheet: a three-column grid of coin packages, a vertical list of
     * payment types, the balance and remark labels, and the pay button. It only builds the sheet;
     * showUUEnoughDialog shows it.
     */
    private void showPopWindowRecharge() {
        contentViewRecharge = LayoutInflater.from(mContext).inflate(R.layout.pop_rechare, null);
        popupWindowRecharge = new PopupWindow(contentViewRecharge, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置可触摸弹出框以外区域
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
        mAdapterRecharge.setSelectItem(0);
        mAdapterRecharge.setOnItemClickListener(new RechargeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object o) {
                mAdapterRecharge.setSelectItem(position);
                mAdapterRecharge.notifyDataSetChanged();

                // Each tap updates the selected package id and the amount on the pay button, so
                // the request always matches what is highlighted.
                idGold = mListRecharge.get(position).getId();

                tv_recharge.setText(!TextUtils.isEmpty(mListRecharge.get(position).getMoney()) ? ("支付" + mListRecharge.get(position).getMoney() + "元") : "");
                Log.e("点击位置", "" + position);
            }
        });
        rv_gold.setLayoutManager(new GridLayoutManager(mContext, 3));
        rv_gold.setAdapter(mAdapterRecharge);


        mAdapterPayType = new SelectPayTypeAdapter(mListPayType, mContext);
        mAdapterPayType.setSelectItem(0);
        mAdapterPayType.setOnItemClickListener(new SelectPayTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object o) {
                mAdapterPayType.setSelectItem(position);
                mAdapterPayType.notifyDataSetChanged();


                // Pay ids are stored as strings so getRechargePay2 can compare them with "2".
                idPayType = String.valueOf(mListPayType.get(position).getPay_id());
                Log.e("支付类型点击位置", "" + position);
            }
        });
        rv_pay_type.setLayoutManager(new LinearLayoutManager(mContext));
        rv_pay_type.setAdapter(mAdapterPayType);


        // tv_recharge is both the amount label and the pay button; a tap starts the two-step
        // payment and closes the sheet without waiting for it.
        tv_recharge.setOnClickListener((v) -> {
            //确认支付
            getRechargePay();
            popupWindowRecharge.dismiss();
        });
    }


    /**
     * First payment step: creates a recharge order for package idGold and payment idPayType. A
     * reply with an order_id goes on to getRechargePay2; otherwise the server message is toasted.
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
                        if (result != null) {
                            if (result.getData() != null && !TextUtils.isEmpty(result.getData().getOrder_id())) {
                                getRechargePay2(result.getData().getOrder_id());
                            } else {
                                Toast.makeText(mContext, !TextUtils.isEmpty(result.getMsg()) ? result.getMsg() : "", Toast.LENGTH_SHORT).show();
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
     * Second payment step: gets the payment data for order_id and sends it to the payment SDK that
     * idPayType selects.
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
                        if (result != null) {
                            if (result.getData() != null) {
                                // Only pay id "2" with a non-empty orderString takes the Alipay
                                // path; any other id, or "2" with no orderString, falls through to
                                // the WeChat branch.
                                if (idPayType.equalsIgnoreCase("2") && !TextUtils.isEmpty(result.getData().getOrderString())) {
                                    /**
                                     * 支付宝订单信息
                                     */
                                    final String orderMsg = result.getData().getOrderString();
                                    // payV2 blocks until the Alipay flow finishes, so it runs on a
                                    // new thread and posts its result map to mHandler with
                                    // SDK_PAY_FLAG.
                                    Runnable payRunnable = new Runnable() {

                                        @Override
                                        public void run() {
                                            PayTask alipay = new PayTask(mContext);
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
                                    //微信支付

                                    Log.e("微信支付==下单plugin", "==");
                                    // Without app_response nothing is started and no message is
                                    // shown.
                                    if (result.getData().getApp_response() != null) {
                                        WXPayingEntity mWXPayingEntity = result.getData().getApp_response();
                                        new WeiXinPay(mContext, mWXPayingEntity);
                                    }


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
     * Changes the alpha of the activity window behind the popups: 0.3f dims it while the order
     * sheet is open, and 1f restores it when either sheet is dismissed.
     */
    protected void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mContext.getWindow().setAttributes(lp);
    }

}
