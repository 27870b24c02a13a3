/*
 * Shows the wallet. One request fills the gold balance and decides, from the user's authentication
 * flag, what the income row says and where a tap on it leads. The title's right text opens
 * PayDetailActivity, and the recharge button opens RechargeActivity. EventBus codes 4 and 36
 * reload the wallet so the balance stays current after other screens change it.
 */
package com.welrerel.uulive.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.welrerel.uulive.R;
import com.welrerel.uulive.base.BaseActivity;
import com.welrerel.uulive.http.bean.MyWalletBean;
import com.welrerel.uulive.http.utils.ScheduleTransformer;
import com.welrerel.uulive.http.wrap.BaseHttpResult;
import com.welrerel.uulive.http.wrap.BaseObserver;
import com.welrerel.uulive.http.wrap.RetrofitManager;
import com.welrerel.uulive.util.Utils;
import com.kernel.library.eventbus.EventCenter;

import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class MyWalletActivity extends BaseActivity {
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_recharge)
    TextView tvRecharge;
    @BindView(R.id.tv_1)
    TextView tv1;
    @BindView(R.id.tv_auth)
    TextView tvAuth;
    @BindView(R.id.rl_my_income)
    RelativeLayout rlMyIncome;
    private MyWalletBean myWalletBean=null;
    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_my_wallet;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle(getString(R.string.wallet));
        setVisibleLeft(true);
        setRightText(getString(R.string.detailed), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyGo(PayDetailActivity.class);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        getMyWallet();
    }


    /**
     * The rl_my_income and tv_auth cases are empty. A View keeps only one OnClickListener, so the
     * listener that getMyWallet sets on rl_my_income replaces this one once data arrives; until
     * then, tapping the row does nothing, and tapping tv_auth never does anything.
     */
    @OnClick({R.id.rl_my_income, R.id.tv_auth, R.id.tv_recharge})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_my_income:
                break;
            case R.id.tv_auth:
                break;
            case R.id.tv_recharge:
                readyGo(RechargeActivity.class);
                break;
        }
    }

    /**
     * Requests the wallet with a signature over the parameter map's string form. It runs on first
     * load and again for each event code handled in onEventComing.
     */
    private void getMyWallet() {
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi().getMyWallet(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.switchSchedulers())
                .subscribe(new BaseObserver<MyWalletBean>() {
                    @Override
                    public void onSuccess(BaseHttpResult<MyWalletBean> result) {
                        if (result != null&&result.getData()!=null) {
                            myWalletBean=result.getData();
                             // Only an authenticated value of "N" (in any case) asks for
                             // verification and sends the row to RealNameAuthenticationActivity.
                             // Empty, null or any other value shows the income followed by the 魅力值
                             // label and opens MyWalletIncomeActivity; an empty income shows just
                             // the label.
                             if (!TextUtils.isEmpty(result.getData().getAuthenticated())&&result.getData().getAuthenticated().equalsIgnoreCase("N")){
                                 tvAuth.setText("去认证");
                                 rlMyIncome.setOnClickListener(new View.OnClickListener() {
                                     @Override
                                     public void onClick(View v) {
                                         readyGo(RealNameAuthenticationActivity.class);
                                     }
                                 });

                             }else{
                                 tvAuth.setText(String.format("%s魅力值", !TextUtils.isEmpty(result.getData().getMy_income()) ? result.getData().getMy_income() : ""));
                                 rlMyIncome.setOnClickListener(new View.OnClickListener() {
                                     @Override
                                     public void onClick(View v) {
                                         readyGo(MyWalletIncomeActivity.class);
                                     }
                                 });
                             }

                            // An empty u_gold leaves the previous balance on screen instead of
                            // clearing it.
                            if (!TextUtils.isEmpty(result.getData().getU_gold())){
                                tvMoney.setText(result.getData().getU_gold());
                            }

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
        return true;
    }

    /**
     * Codes 4 and 36 both reload the wallet; any other code reaches only the base class.
     */
    @Override
    protected void onEventComing(EventCenter eventCenter) {
        super.onEventComing(eventCenter);
        if (eventCenter.getEventCode()==4){
            getMyWallet();

        }else  if (eventCenter.getEventCode()==36){
            getMyWallet();

        }


    }

}
