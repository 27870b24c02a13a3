/*
 * Recharge screen that loads packages and payment methods in one request, lets the user pick one
 * of each, then pays through two requests. getRechargePay creates an order from the chosen package
 * id and pay id, and getRechargePay2 fetches payment parameters for that order. idGold and
 * idPayType hold the current choices: they start empty, are set to the first item after a load and
 * change on clicks, and the button refuses to proceed while either is empty. Pay id "2" runs the
 * Alipay SDK on a background thread and returns its result through mHandler. Any other pay id
 * hands the response's app_response to WeiXinPay.
 */
package com.welrerel.uulive.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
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
import com.welrerel.uulive.adapter.RechargeAdapter;
import com.welrerel.uulive.adapter.SelectPayTypeAdapter;
import com.welrerel.uulive.base.BaseActivity;
import com.welrerel.uulive.http.bean.PayTypeBean;
import com.welrerel.uulive.http.bean.RechargeBean;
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

/**
 * <pre>
 *     desc   :  充值
 * </pre>
 */
public class RechargeActivity extends BaseActivity {
    @BindView(R.id.tv_u_value)
    TextView tvUValue;
    @BindView(R.id.rv_pay_type)
    RecyclerView rvPayType;
    @BindView(R.id.tv_remark1)
    TextView tvRemark1;
    @BindView(R.id.rv_gold)
    RecyclerView rvGold;
    @BindView(R.id.tv_recharge)
    TextView tvRecharge;
    @BindView(R.id.tv_remark2)
    TextView tvRemark2;
    private RechargeAdapter mAdapter;
    private SelectPayTypeAdapter mAdapterPayType;
    /**
     * This list is passed to the adapter at construction, and getRecharge refills it in place
     * rather than replacing it. That keeps click positions and the adapter's items in step.
     */
    private List<RechargeBean.UListBean> mList=new ArrayList<>();
    /**
     * Index of the default choice, always 0. It sets the initial highlight in both adapters and
     * picks which item's id is read after loading.
     */
    private static final int selectPosition=0;
    /**
     * Package id of the chosen item; an empty string means nothing is chosen yet.
     */
    private String idGold="";
    private List<PayTypeBean> mListPayType=new ArrayList<>();
    /**
     * String form of the chosen pay_id. The value "2" selects the Alipay branch in
     * getRechargePay2.
     */
    private String idPayType="";
    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_recharge;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Utils.setStatusBarWhite(mContext);
        initAdapter();
        initAdapterPayType();
        setTitle(getString(R.string.recharge));
        setVisibleLeft(true);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        getRecharge();
    }


    private void initAdapter() {
        mAdapter = new RechargeAdapter(mList, mContext);
        // The first cell is highlighted before any data arrives, and getRecharge later sets idGold
        // to match it.
        mAdapter.setSelectItem(selectPosition);
        mAdapter.setOnItemClickListener(new RechargeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object o) {
                mAdapter.setSelectItem(position);
                mAdapter.notifyDataSetChanged();
                idGold=mList.get(position).getId();
                // The button text follows the chosen package. For example, money "30" gives
                // "支付30元", and empty money clears the text.
                tvRecharge.setText(!TextUtils.isEmpty(mList.get(position).getMoney())?
                        "支付"+mList.get(position).getMoney()+"元":"");
                Log.e("点击位置","" + position);
            }
        });
        // The package grid has three columns.
        rvGold.setLayoutManager(new GridLayoutManager(this, 3));
        rvGold.setAdapter(mAdapter);
    }

    private void initAdapterPayType() {
        mAdapterPayType = new SelectPayTypeAdapter(mListPayType, mContext);
        mAdapterPayType.setSelectItem(selectPosition);
        mAdapterPayType.setOnItemClickListener(new SelectPayTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object o) {
                mAdapterPayType.setSelectItem(position);
                mAdapterPayType.notifyDataSetChanged();
                // String.valueOf turns pay_id 2 into "2", the form compared in getRechargePay2.
                idPayType=String.valueOf(mListPayType.get(position).getPay_id());
                Log.e("支付类型点击位置","" + position);
            }
        });
        rvPayType.setLayoutManager(new LinearLayoutManager(mContext));
        rvPayType.setAdapter(mAdapterPayType);
    }
        /*充值*/
        private void getRecharge() {
            // Loads the package list, the payment methods and the header texts. Only the UA
            // parameter is sent.
            Map<String,Object> map=new HashMap<>();
            map.put("UA", 2);

            String sign=Utils.getSign(map.toString());
            RetrofitManager.getInstance().getApi().getRecharge(map,sign)
                    .subscribeOn(Schedulers.newThread())
                    .compose(ScheduleTransformer.switchSchedulers())
                    .subscribe(new BaseObserver<RechargeBean>(this) {
                        @Override
                        public void onSuccess(BaseHttpResult<RechargeBean> result) {
                            if(result!=null&&result.getData()!=null){
                                // A list is replaced only when the response has a non-empty one. A
                                // missing or empty list keeps the previous items and ids. The size
                                // check also guarantees that index selectPosition exists.
                                if(result.getData().getU_list()!=null&&result.getData().getU_list().size()!=0){
                                    mList.clear();
                                    mList.addAll(result.getData().getU_list());
                                    mAdapter.notifyDataSetChanged();
                                    // Picking the first package as the default means the button
                                    // works without a click.
                                    idGold=mList.get(selectPosition).getId();
                                    tvRecharge.setText(!TextUtils.isEmpty(mList.get(selectPosition).getMoney())?
                                            "支付"+mList.get(selectPosition).getMoney()+"元":"");
                                }

                                if(result.getData().getPay_type()!=null&&result.getData().getPay_type().size()!=0){
                                    mListPayType.clear();
                                    mListPayType.addAll(result.getData().getPay_type());
                                    mAdapterPayType.notifyDataSetChanged();
                                    // The first payment method becomes the default choice,
                                    // mirroring the package list.
                                    idPayType=String.valueOf(mListPayType.get(selectPosition).getPay_id());
                                }
                                // Each text falls back to empty when the server field is empty.
                                tvUValue.setText(!TextUtils.isEmpty(result.getData().getU_gold())?
                                        result.getData().getU_gold():"");
                                tvRemark1.setText(!TextUtils.isEmpty(result.getData().getU_title())?
                                        result.getData().getU_title():"");

                                tvRemark2.setText(!TextUtils.isEmpty(result.getData().getU_desc())?
                                        result.getData().getU_desc():"");

                            }
                        }

                        @Override
                        public void onErrorMessage(String msg) {
                            showToast(msg);
                        }
                    });
        }

    /**充值支付*/
    private void getRechargePay() {
        // First payment step: the server creates an order from the package and pay ids. Without an
        // order_id it shows the server message, which may be an empty toast. A null result does
        // nothing.
        Map<String,Object> map=new HashMap<>();
        map.put("UA", 2);
        map.put("package_id",idGold);
        map.put("pay_id",idPayType);

        String sign=Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi().getRechargePay(map,sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.switchSchedulers())
                .subscribe(new BaseObserver<RechargePayBean>(this) {
                    @Override
                    public void onSuccess(BaseHttpResult<RechargePayBean> result) {
                        if(result!=null){
                            if(result.getData()!=null&& !TextUtils.isEmpty(result.getData().getOrder_id())){
                               getRechargePay2(result.getData().getOrder_id());
                            }else {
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


    /**充值支付*/
    private void getRechargePay2(String order_id) {
        // Second payment step: it sends only the order id and branches on idPayType to start the
        // matching payment SDK.
        Map<String,Object> map=new HashMap<>();
        map.put("UA", 2);
        map.put("order_id",order_id);

        String sign=Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi().getRechargePay2(map,sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.switchSchedulers())
                .subscribe(new BaseObserver<RechargePayBean>(this) {
                    @Override
                    public void onSuccess(BaseHttpResult<RechargePayBean> result) {
                        if(result!=null&&result.getData()!=null){
                            if(idPayType.equalsIgnoreCase("2")){
                                // An empty order string ends the Alipay path silently.
                                if(!TextUtils.isEmpty(result.getData().getOrderString())){
                                    String orderMsg=result.getData().getOrderString();
                                    Runnable payRunnable = new Runnable() {

                                        @Override
                                        public void run() {
                                            PayTask alipay = new PayTask(RechargeActivity.this);
                                            // payV2 blocks until the payment flow ends, so it runs
                                            // off the main thread, and its result reaches
                                            // mHandler.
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
                            }else {
                                Log.e("微信支付-钱包","==");
                                // A null app_response does nothing. Otherwise the static payType
                                // is set to 1 before WeiXinPay is constructed with this activity
                                // and the response entity.
                                if(result.getData().getApp_response()!=null){
                                     WXPayEntryActivity.payType=1;
                                    WXPayingEntity mWXPayingEntity =result.getData().getApp_response();
                                    new WeiXinPay(RechargeActivity.this,mWXPayingEntity);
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
     * Shared by the payment thread that sends the message and the handler that matches it.
     */
    private static final int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String orderId = payResult.getResult();// 订单信息
                    String resultStatus = payResult.getResultStatus();
                    Log.e("支付宝支付结果",orderId+"\n"+resultStatus);

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        showToast("支付成功");
                        // Only status "9000" posts event code 4 and closes the screen. Other
                        // statuses show a toast and keep the screen open so the user can try
                        // again.
                        EventBus.getDefault().post(new EventCenter(4));
                        finish();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "6001")) {
                            showToast("支付已取消");

                        }else if (TextUtils.equals(resultStatus, "8000")) {
                            showToast("正在处理中");
                        } else if (TextUtils.equals(resultStatus, "6002")) {
                            showToast("网络连接出错");
                        } else {
                            showToast("支付失败");
                        }

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    @OnClick({R.id.tv_recharge, R.id.tv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_recharge:

                // Both ids stay empty if the load failed or returned empty lists, so these checks
                // stop an order request with no package or method.
                if(idGold.equalsIgnoreCase("")){
                    showToast("请选择充值金额");
                    return;
                }

                if(idPayType.equalsIgnoreCase("")){
                    showToast("请选择充值方式");
                    return;
                }
                getRechargePay();
                break;
            case R.id.tv_right:
                // The right-hand title button opens the payment detail screen.
                readyGo(PayDetailActivity.class);
                break;
        }
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        super.onEventComing(eventCenter);
        // Event code 36 closes this screen; other codes reach only the superclass.
        if (eventCenter.getEventCode() == 36) {
           finish();
        }
    }
}
