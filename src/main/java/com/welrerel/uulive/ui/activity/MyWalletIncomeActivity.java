/*
 * Shows the user's income total from the wallet endpoint and links to the detail, cash and
 * exchange screens. initData fetches the wallet once, keeps the result in myWalletBean and writes
 * its income text into tvMoney. The exchange button reads that cached bean, so it does nothing
 * until a fetch has succeeded with a non-empty convertible gold value. The activity registers for
 * the event bus, so an event with code 4 repeats the fetch and refreshes both the cached bean and
 * the shown amount.
 */
package com.welrerel.uulive.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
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

/**
 * describe：我的收益
 */

public class MyWalletIncomeActivity extends BaseActivity {

    @BindView(R.id.layout_top)
    LinearLayout layoutTop;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_cash)
    TextView tvCash;
    @BindView(R.id.tv_exchange)
    TextView tvExchange;

    /**
     * Holds the result of the last successful wallet fetch and stays null until then. The exchange
     * click checks it before it reads anything.
     */
    private MyWalletBean myWalletBean = null;//钱包实体

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_my_wallet_income;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle(getString(R.string.my_income));
        setVisibleLeft(true);

        // The right-hand title text opens the detail screen with no extras, so it works even
        // before the wallet has loaded.
        setRightText(getString(R.string.detailed), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readyGo(PayDetailActivity.class);

            }
        });


    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        getMyWallet();
    }

    @OnClick({R.id.tv_cash, R.id.tv_exchange})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cash:
                readyGo(CashActivity.class);
                break;
            case R.id.tv_exchange:
                // Both checks must pass before the exchange screen opens. A null bean (fetch not
                // done or failed) or an empty convertible value makes the click do nothing, with
                // no message.
                if (myWalletBean != null) {
                    if (!TextUtils.isEmpty(myWalletBean.getConvertible_gold())) {
                        Bundle bundle = new Bundle();
                        // The exchange screen receives the amount as a string under the key
                        // "value".
                        bundle.putString("value", myWalletBean.getConvertible_gold());
                        readyGo(ExchangeActivity.class, bundle);
                    }
                }

                break;
        }
    }


    @Override
    protected boolean isBindEventBus() {
        // Returning true makes the base class route bus events to onEventComing below.
        return true;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        super.onEventComing(eventCenter);
        // Only code 4 triggers a refetch; every other code is passed to the base class and
        // otherwise ignored here.
        if (eventCenter.getEventCode() == 4) {
            getMyWallet();
        }
    }


    //-------------------------接口-------------------------

    /**
     * 我的钱包
     */
    private void getMyWallet() {
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        // The signature is built from map.toString(), so every parameter must already be in the
        // map when getSign runs.
        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi()
                .getMyWallet(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.<BaseHttpResult<MyWalletBean>>switchSchedulers())
                .subscribe(new BaseObserver<MyWalletBean>() {
                    @Override
                    public void onSuccess(BaseHttpResult<MyWalletBean> result) {
                        if (result != null) {
                            if (result.getData() != null) {
                                myWalletBean = result.getData();
                                // An empty or null income is shown as an empty string rather than
                                // the text "null".
                                tvMoney.setText(!TextUtils.isEmpty(result.getData().getMy_income()) ? result.getData().getMy_income() : "");
                            }
                        }
                    }

                    @Override
                    public void onErrorMessage(String msg) {
                        showToast(msg);
                    }
                });
    }
}
