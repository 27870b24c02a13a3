/*
 * Shows a user's real name and ID number for confirmation, then runs identity verification through
 * Alipay: an optional payment, a server request for a verification link, a hand-off to the Alipay
 * app, and a result check when the activity is reopened with a VIEW intent. On an in-app launch
 * the name, ID number and order id come from intent extras and are saved in MyApplication. On a
 * VIEW launch they are read back from MyApplication, and getQualification asks the server for the
 * outcome. The confirm button pays first through getRechargePay when the "is_pay" extra is "1",
 * and the payment handler's success branch then continues to getRealNameAuth. Otherwise the button
 * goes straight to getRealNameAuth.
 */
package com.welrerel.uulive.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.welrerel.uulive.R;
import com.welrerel.uulive.base.BaseActivity;
import com.welrerel.uulive.base.MyApplication;
import com.welrerel.uulive.http.bean.AuthResultBean;
import com.welrerel.uulive.http.bean.OrderIdBean;
import com.welrerel.uulive.http.bean.RechargePayBean;
import com.welrerel.uulive.http.utils.ScheduleTransformer;
import com.welrerel.uulive.http.wrap.BaseHttpResult;
import com.welrerel.uulive.http.wrap.BaseObserver;
import com.welrerel.uulive.http.wrap.RetrofitManager;
import com.welrerel.uulive.pay.alipay.utils.PayResult;
import com.welrerel.uulive.util.AlertDialog;
import com.welrerel.uulive.util.Utils;
import com.kernel.library.eventbus.EventCenter;

import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class RealNameAuthenticationSureActivity extends BaseActivity {
    @BindView(R.id.im_back)
    ImageButton imBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.im_right)
    ImageButton imRight;
    @BindView(R.id.im_right_two)
    ImageButton imRightTwo;
    @BindView(R.id.layout_top)
    LinearLayout layoutTop;
    /**
     * The trimmed text of this view and tvIdCard is what getRealNameAuth sends, so the values
     * shown are exactly the values submitted.
     */
    @BindView(R.id.tv_true_name)
    TextView tvTrueName;
    @BindView(R.id.tv_id_card)
    TextView tvIdCard;
    @BindView(R.id.tv_next)
    TextView tvNext;


    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_real_name_authentication_sure;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        setTitle(getString(R.string.real_name_authentication));
        Utils.setStatusBarWhite(mContext);
        // The intent action separates the two entries: ACTION_VIEW means the activity was opened
        // from a link, and any other action is the in-app launch that carries the extras.
        String action=getIntent().getAction();
        if(Intent.ACTION_VIEW.equals(action)){
            Log.e("网页返回数据","===");
            // This branch reads no extras and shows the values that the other branch saved
            // earlier.
            tvTrueName.setText(MyApplication.getTrueName());
            tvIdCard.setText(MyApplication.getIdCard());
            // getQualification takes its order id from MyApplication, not from this intent.
            getQualification();
        }else {
            tvTrueName.setText(getIntent().getStringExtra("name"));
            tvIdCard.setText(getIntent().getStringExtra("value"));
            // These saves let the VIEW branch and getQualification recover the name, ID number and
            // order id later. The same "id" extra is sent as "oid" in getRealNameAuth and as
            // "order_id" for payment.
            MyApplication.saveIdCard(getIntent().getStringExtra("value"));
            MyApplication.saveTrueName(getIntent().getStringExtra("name"));
            MyApplication.saveOrderId(getIntent().getStringExtra("id"));

        }

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @OnClick(R.id.tv_next)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_next:
                // Payment is triggered only when "is_pay" is "1", compared ignoring case. A
                // missing or empty extra goes straight to the verification link. The isEmpty check
                // keeps equalsIgnoreCase from running on null.
                if(!TextUtils.isEmpty(getIntent().getStringExtra("is_pay"))&&
                        getIntent().getStringExtra("is_pay").equalsIgnoreCase("1")){
                    getRechargePay(getIntent().getStringExtra("id"));
                }else {
                    getRealNameAuth();
                }

                break;
        }
    }
                /**
                 * Tags the Alipay result message that the payment thread sends to mHandler. The
                 * handler ignores every other code.
                 */
                private static final int SDK_PAY_FLAG = 1;

                @SuppressLint("HandlerLeak")
                private Handler mHandler = new Handler() {
                    @SuppressWarnings("unused")
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case SDK_PAY_FLAG: {
                                // msg.obj is the map returned by payV2, wrapped in PayResult to
                                // read the status.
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
                                    // Only status "9000" moves on to requesting the verification
                                    // link. Every other status shows a toast and leaves the user
                                    // on this screen, so tapping the button again retries the
                                    // payment.
                                    getRealNameAuth();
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

                /**
                 * Sends the order id with fixed UA and type values. When the response carries a
                 * non-empty order string, it starts the Alipay SDK with that string.
                 */
                private void getRechargePay(String order_id) {
                    Map<String,Object> map=new HashMap<>();
                    map.put("UA", 2);
                    map.put("order_id",order_id);
                    map.put("type",2);

                    // The signature is computed from map.toString(), so every parameter must
                    // already be in the map at this point.
                    String sign=Utils.getSign(map.toString());
                    RetrofitManager.getInstance().getApi().getRechargePay2(map,sign)
                            .subscribeOn(Schedulers.newThread())
                            .compose(ScheduleTransformer.switchSchedulers())
                            .subscribe(new BaseObserver<RechargePayBean>() {
                                @Override
                                public void onSuccess(BaseHttpResult<RechargePayBean> result) {
                                    // A null result, missing data or an empty order string ends
                                    // here with no toast and no payment.
                                    if(result!=null&&result.getData()!=null&&!TextUtils.isEmpty(result.getData().getOrderString())){
                                        String orderMsg=result.getData().getOrderString();
                                        Runnable payRunnable = new Runnable() {

                                            @Override
                                            public void run() {
                                                PayTask alipay = new PayTask(RealNameAuthenticationSureActivity.this);
                                                // payV2 blocks until the user leaves the payment
                                                // flow, which is why this runs on its own thread.
                                                // The true argument asks the SDK to show its loading
                                                // indicator.
                                                Map<String, String> result = alipay.payV2(orderMsg, true);
                                                Message msg = new Message();
                                                msg.what = SDK_PAY_FLAG;
                                                msg.obj = result;
                                                // Sending the result through mHandler moves it back
                                                // to the main thread for handling.
                                                mHandler.sendMessage(msg);
                                            }
                                        };

                                        Thread payThread = new Thread(payRunnable);
                                        payThread.start();

                                    }

                                }

                                @Override
                                public void onErrorMessage(String msg) {
                                    showToast(msg);
                                }
                            });


                }

    /**
     * 实名认证
     */
    private void getRealNameAuth() {
        // Requests the verification link for the order and passes it to doVerify. A null result or
        // missing data does nothing, and errors are shown as a toast.
        Map<String,Object> map=new HashMap<>();
        map.put("UA", 2);
        map.put("oid",getIntent().getStringExtra("id"));
        map.put("true_name",tvTrueName.getText().toString().trim());
        map.put("id_card",tvIdCard.getText().toString().trim());
        String sign=Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi().getRealNameAuthLink(map,sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.switchSchedulers())
                .subscribe(new BaseObserver<OrderIdBean>() {
                    @Override
                    public void onSuccess(BaseHttpResult<OrderIdBean> result) {
                        if(result!=null&&result.getData()!=null){
                            doVerify(result.getData().getLink_path());
                        }

                    }

                    @Override
                    public void onErrorMessage(String msg) {
                        showToast(msg);
                    }
                });
    }


    /**
     * 开始认证
     */
    private void doVerify(String url) {
        if (hasApplication()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The link is URL-encoded so that its own "?", "=" and "&" stay inside the outer url
            // parameter. For example, "a=1&b=2" becomes "a%3D1%26b%3D2".
            intent.setData(Uri.parse("alipays://platformapi/startapp?appId=20000067&url=" + URLEncoder.encode(url)));
            startActivity(intent);
        } else {
            // Without an app that handles alipays links, the user is offered Alipay's mobile site
            // in a browser instead. The negative button's listener does nothing.
            new AlertDialog(mContext).builder()
                    .setTitle("是否下载并安装支付宝完成认证?")
                    .setPositiveButton("好的", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://m.alipay.com"));
                            startActivity(intent);
                        }
                    }).setNegativeButton("算了", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
        }
    }

    /**
     * 验证是否安装支付宝
     */
    private boolean hasApplication() {
        // Asks the PackageManager for activities that accept a VIEW intent on the bare alipays
        // scheme. Any match at all counts as installed.
        PackageManager manager = getPackageManager();
        Intent action = new Intent(Intent.ACTION_VIEW);
        action.setData(Uri.parse("alipays://"));
        List<ResolveInfo> list = manager.queryIntentActivities(action, PackageManager.GET_RESOLVED_FILTER);
        if (list != null && list.size() > 0) {
            return true;
        }

        return false;
    }

    /**
     * 查询实名认证结果
     */
    protected void getQualification() {
        // The dialog cannot be cancelled, so both onSuccess and onErrorMessage hide it; onSuccess
        // does so before any null check.
        showNonCancelableProgressDialog();
        Map<String,Object> map=new HashMap<>();
        map.put("UA", 2);
        // The VIEW intent brings no extras that this code reads, so the order id saved on the
        // first launch is used.
        map.put("oid",MyApplication.getOrderId());
        String sign=Utils.getSign(map.toString());
        Log.e("是否认证成功参数",map.toString());

        RetrofitManager.getInstance().getApi().getRealNameAuthResult(map,sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.switchSchedulers())
                .subscribe(new BaseObserver<AuthResultBean>() {
                    @Override
                    public void onSuccess(BaseHttpResult<AuthResultBean> result) {
                        hideProgressDialog();
                        if(result!=null&&result.getData()!=null){
                            // Only "Y" in any case counts as authenticated. An empty or other
                            // value takes the else branch.
                            if(!TextUtils.isEmpty(result.getData().getAuthenticated())&&
                                    result.getData().getAuthenticated().equalsIgnoreCase("Y")){
                                Log.e("支付宝认证返回==是否成功",result.getData().getAuthenticated());
                                // Event 19 is posted before opening the result screen, and
                                // onEventComing finishes any receiver of that code.
                                EventBus.getDefault().post(new EventCenter(19));

                                Bundle bundle=new Bundle();
                                // The response data is passed as a Parcelable under "bean" to
                                // RealNameAuthenticationAlreadyActivity.
                                bundle.putParcelable("bean",result.getData());
                                readyGo(RealNameAuthenticationAlreadyActivity.class,bundle);
                            }else {
                                // When not authenticated, the same event is posted and this screen
                                // closes without showing a result screen.
                                EventBus.getDefault().post(new EventCenter(19));
                              finish();
                            }
                        }
                    }

                    @Override
                    public void onErrorMessage(String msg) {
                        hideProgressDialog();
                        showToast(msg);
                    }
                });
    }


    /**
     * 绑定eventbus
     */
    @Override
    protected boolean isBindEventBus() {
        // Returning true opts this activity into event delivery through onEventComing.
        return true;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        super.onEventComing(eventCenter);
        // Only event code 19 is acted on here; other codes reach only the superclass.
        if (eventCenter.getEventCode() == 19) {
            Log.e("关闭实名认证确认界面","==");
            finish();
        }
    }
}
