/*
 * Sells a membership plan. One request loads the plans, the payment methods and the instructions
 * text, and the user picks one plan and one method from two lists. Payment then takes two
 * requests: the first creates an order from the chosen plan and method ids, and the second fetches
 * the payment payload for that order. Method id "2" passes the payload to the Alipay SDK on a
 * worker thread, and the result comes back through mHandler; any other method starts WeChat pay.
 * The list clicks, the first response and the confirm button all share the two chosen ids, idGold
 * and idPayType.
 */
package com.welrerel.uulive.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.welrerel.uulive.R;
import com.welrerel.uulive.adapter.RechargeMemberAdapter;
import com.welrerel.uulive.adapter.SelectPayTypeAdapter;
import com.welrerel.uulive.base.BaseActivity;
import com.welrerel.uulive.http.bean.MemberBean;
import com.welrerel.uulive.http.bean.PayTypeBean;
import com.welrerel.uulive.http.bean.RechargePayBean;
import com.welrerel.uulive.http.utils.ScheduleTransformer;
import com.welrerel.uulive.http.wrap.BaseHttpResult;
import com.welrerel.uulive.http.wrap.BaseObserver;
import com.welrerel.uulive.http.wrap.RetrofitManager;
import com.welrerel.uulive.pay.alipay.utils.PayResult;
import com.welrerel.uulive.pay.wxpay.WXPayingEntity;
import com.welrerel.uulive.pay.wxpay.WeiXinPay;
import com.welrerel.uulive.util.Utils;
import com.welrerel.uulive.wxapi.WXPayEntryActivity;
import com.kernel.library.eventbus.EventCenter;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MemberPayActivity extends BaseActivity {
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.rv_pay_type)
    RecyclerView rvPayType;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_ok)
    TextView tvOk;

    /**
     * 充值
     */
    private RechargeMemberAdapter mAdapter;
    private SelectPayTypeAdapter mAdapterPayType;
    private List<PayTypeBean> mListPayType = new ArrayList<>();
    /**
     * Holds the pay_id of the highlighted method row as a string. It stays empty until the server
     * returns at least one method or the user taps one.
     */
    private String idPayType = "";

    private List<MemberBean.BuyListBean> mList = new ArrayList<>();
    /**
     * Holds the id of the chosen plan. It starts empty and is filled by a tap or by the server's
     * preselected plan; the confirm button will not order while it is empty.
     */
    private String idGold = "";
     /**
     * 支付宝
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Index of the pay-type row highlighted at start. getMember also reads this index to set
     * idPayType, so the highlight and the id agree while both use this value.
     */
    private static final int selectPosition = 0;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_member_pay;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Utils.setStatusBarWhite(mContext);
        setTitle(getString(R.string.pay_member));
        setVisibleLeft(true);
        // Both adapters are created here because the getMember callback writes into them, so they
        // must exist before the response arrives.
        initAdapterPayType();
        initAdapter();
    }
    @Override
    protected void initData(Bundle savedInstanceState) {
        getMember();
    }

    /**
     * Horizontal strip of plans. A tap moves the highlight, redraws the whole list and records
     * that plan's id in idGold as a string.
     */
    private void initAdapter(){
        mAdapter=new RechargeMemberAdapter(mList,mContext);
        mAdapter.setOnItemClickListener(new RechargeMemberAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                mAdapter.setSelectItem(position);
                mAdapter.notifyDataSetChanged();
                idGold=String.valueOf(mList.get(position).getId());
                Log.e("点击位置",""+position);
            }
        });
        LinearLayoutManager layoutManager=new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(mAdapter);
    }

    /**
     * Vertical list of payment methods whose first row is highlighted before any data exists. A
     * tap moves the highlight and replaces idPayType with that row's pay_id.
     */
    private void initAdapterPayType(){
        mAdapterPayType=new SelectPayTypeAdapter(mListPayType,mContext);

        mAdapterPayType.setSelectItem(selectPosition);

        mAdapterPayType.setOnItemClickListener(new SelectPayTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                mAdapterPayType.setSelectItem(position);
                mAdapterPayType.notifyDataSetChanged();
                idPayType=String.valueOf(mListPayType.get(position).getPay_id());
            }
        });
        rvPayType.setLayoutManager(new LinearLayoutManager(mContext));
        rvPayType.setAdapter(mAdapterPayType);
    }


    /**
     * Fetches plans, methods and instructions. The signature is computed from the parameter map's
     * string form, so every parameter must be put in before getSign is called. The request is
     * subscribed on a new thread, and ScheduleTransformer sets where the callbacks run.
     */
    private void getMember() {
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi().getMember(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.switchSchedulers())
                .subscribe(new BaseObserver<MemberBean>() {
                    @Override
                    public void onSuccess(BaseHttpResult<MemberBean> result) {
                        if (result != null && result.getData() != null) {
                            // An empty or missing plan list leaves the previous plans and idGold
                            // as they were.
                            if (result.getData().getBuy_list() != null && result.getData().getBuy_list().size() != 0) {
                                mList.clear();
                                mList.addAll(result.getData().getBuy_list());
                                mAdapter.notifyDataSetChanged();

                                // Preselects the plan the server marks with selected "1". The loop
                                // does not stop at the first match, so if plans 0 and 2 both carry
                                // "1", row 2 ends up highlighted and its id lands in idGold.
                                for (int i=0;i<mList.size();i++){
                                    if (!TextUtils.isEmpty(mList.get(i).getSelected())&&mList.get(i).getSelected().equalsIgnoreCase("1")){
                                        mAdapter.setSelectItem(i);
                                        idGold=mList.get(i).getId();
                                    }
                                }


                            }

                            // Resets idPayType to the first method whenever methods arrive,
                            // matching the row highlighted in initAdapterPayType.
                            if (result.getData().getPay_type()!=null&&result.getData().getPay_type().size()!=0){
                                mListPayType.clear();
                                mListPayType.addAll(result.getData().getPay_type());
                                mAdapterPayType.notifyDataSetChanged();
                                idPayType=String.valueOf(mListPayType.get(selectPosition).getPay_id());

                            }
                            // An empty or missing instructions string clears the text.
                            tvContent.setText(!TextUtils.isEmpty(result.getData().getPay_instructions()) ? result.getData().getPay_instructions() : "");


                        }
                    }

                    @Override
                    public void onErrorMessage(String msg) {
                        showToast(msg);
                    }
                });


    }

    /**
     * First payment step: asks the server to create an order for the chosen plan and method. Only
     * a non-empty order_id moves on to getRechargePay2; otherwise the server's message is shown,
     * or an empty toast if there is none.
     */
    private void getRechargePay() {
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        map.put("buy_id", idGold);
        map.put("pay_id",idPayType);
        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi().getMemberPay(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.switchSchedulers())
                .subscribe(new BaseObserver<RechargePayBean>() {
                    @Override
                    public void onSuccess(BaseHttpResult<RechargePayBean> result) {
                        if (result != null) {
                            if (result.getData() != null&&!TextUtils.isEmpty(result.getData().getOrder_id())) {
                               getRechargePay2(result.getData().getOrder_id());
                            }else{
                                showToast(!TextUtils.isEmpty(result.getMsg())?result.getMsg():"");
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
     * Second step: requests the payment payload for the order, with type fixed at 1. idPayType at
     * the moment the response arrives decides which SDK receives the payload, not its value when
     * the order was made.
     */
    private void getRechargePay2(String orderId) {
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        map.put("order_id", orderId);
        map.put("type", 1);

        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi().getRechargePay2(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.switchSchedulers())
                .subscribe(new BaseObserver<RechargePayBean>() {
                    @Override
                    public void onSuccess(BaseHttpResult<RechargePayBean> result) {
                        if (result != null && result.getData() != null) {
                            // Method "2" expects an Alipay order string. If that string is empty,
                            // nothing happens and no toast is shown.
                            if (idPayType.equalsIgnoreCase("2")){
                                if (!TextUtils.isEmpty(result.getData().getOrderString()))
                                {
                                    final String orderMsg = result.getData().getOrderString();

                                    // payV2 blocks until the Alipay flow ends, so it runs on its
                                    // own thread and hands the result map to mHandler instead of
                                    // touching views.
                                    Runnable payRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            PayTask alipay = new PayTask(MemberPayActivity.this);
                                            Map<String, String> result;
                                            result = alipay.payV2(orderMsg, true);
                                            Message msg = new Message();
                                            msg.what = SDK_PAY_FLAG;
                                            msg.obj = result;
                                            mHandler.sendMessage(msg);
                                        }
                                    };

                                    Thread payThread = new Thread(payRunnable);
                                    payThread.start();
                                }
                            }else{
                                // Every other method goes to WeChat, as long as app_response is
                                // present.
                                if (result.getData().getApp_response() != null) {
                                    // Static field on WXPayEntryActivity, shared by every screen
                                    // that pays through that class. It is set before the WeChat
                                    // payment starts.
                                    WXPayEntryActivity.payType=2;
                                    WXPayingEntity mWXPayingEntity = result.getData().getApp_response();
                                    new WeiXinPay(MemberPayActivity.this,mWXPayingEntity);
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
     * Created together with the activity on the main thread, so handleMessage runs there and can
     * show toasts and finish the activity.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    Log.e("支付宝支付结果", resultInfo + "\n" + resultStatus);
                    // Status "9000" counts as paid: it posts event 17 on EventBus and closes the
                    // screen. "6001", "8000" and "6002" show cancelled, processing and
                    // network-error toasts. Anything else, including a null status, reports
                    // failure.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToast("支付成功");
                        EventBus.getDefault().post(new EventCenter(17));
                        finish();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        if (TextUtils.equals(resultStatus, "6001")) {
                            showToast("支付已取消");
                        } else if (TextUtils.equals(resultStatus, "8000")) {
                            showToast("正在处理中");
                        } else if (TextUtils.equals(resultStatus, "6002")) {
                            showToast( "网络连接出错");
                        }else{
                            showToast("支付失败");
                        }

                    }
                }
                default:
                    break;
            }
        }

        ;
    };


    /**
     * Checks in order that a plan is chosen and then that a method is chosen. Only then does the
     * order request start.
     */
    @OnClick(R.id.tv_ok)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.tv_ok) {
            if (idGold.equalsIgnoreCase("")){
                showToast("请选择开通月份");
                return;
            }
            if (idPayType.equalsIgnoreCase("")){
                showToast("请选择充值方式");
                return;
            }
            getRechargePay();
        }
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    /**
     * Event code 37 closes this screen; other codes go only to the base class.
     */
    @Override
    protected void onEventComing(EventCenter eventCenter) {
        super.onEventComing(eventCenter);
        if (eventCenter.getEventCode()==37){
            finish();

        }
    }
}
