/*
 * Exchanges an available balance for coins. The balance arrives as the "value" extra and is shown
 * in tvUu. The user types an amount or copies the whole balance with the "all" button, and the
 * exchange button sends the amount as gold_num through the signed chargeGlod request. On success
 * it shows the server message, posts an EventCenter with code 4 and closes. Both opening and
 * closing run without transition animations, and the window is stretched to fill the screen.
 */
package com.welrerel.uulive.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.welrerel.uulive.R;
import com.welrerel.uulive.base.BaseActivity;
import com.welrerel.uulive.http.utils.ScheduleTransformer;
import com.welrerel.uulive.http.wrap.BaseHttpResult;
import com.welrerel.uulive.http.wrap.BaseObserver;
import com.welrerel.uulive.http.wrap.RetrofitManager;
import com.welrerel.uulive.util.Utils;
import com.kernel.library.eventbus.EventCenter;

import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ExchangeActivity extends BaseActivity {
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.tv_uu)
    TextView tvUu;
    @BindView(R.id.et_num)
    EditText etNum;
    @BindView(R.id.tv_all)
    TextView tvAll;
    @BindView(R.id.tv_exchange)
    TextView tvExchange;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_exchange;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Makes the window fill the screen in both directions. overridePendingTransition(0, 0)
        // removes the opening animation, and finish makes the same call for closing.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        overridePendingTransition(0, 0);
        // Without a non-empty "value" extra, the balance text keeps whatever the layout gives it.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("value"))) {
            tvUu.setText(getIntent().getStringExtra("value"));
        }

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void finish() {
        super.finish();
        // Must come right after super.finish() to suppress the closing animation. The close icon
        // and a successful exchange both close through this override.
        overridePendingTransition(0, 0);
    }

    @OnClick({R.id.iv_close, R.id.tv_all, R.id.tv_exchange})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_all:
                String value = tvUu.getText().toString().trim();
                if (!TextUtils.isEmpty(value)) {
                    // Strips comma separators so the entry field gets plain digits; for example
                    // "1,250" becomes "1250". A value without commas is copied as it is.
                    if (value.contains(",")) {
                        value = value.replaceAll(",", "");
                    }
                    etNum.setText(value);
                }
                break;
            case R.id.tv_exchange:
                // Only an empty entry is rejected here, and the toast text is fixed rather than
                // taken from a hint.
                if (TextUtils.isEmpty(etNum.getText().toString().trim())) {
                    showToast("请输入兑换数量");
                    return;
                }
                toExchange();
                break;
        }
    }

    /**
     * 余额兑换UU币
     */
    private void toExchange() {
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        // gold_num is sent as the trimmed text the user entered, not as a parsed number.
        map.put("gold_num", etNum.getText().toString().trim());
        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi()
                .chargeGlod(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.<BaseHttpResult>switchSchedulers())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onSuccess(BaseHttpResult result) {
                        if (result != null) {
                            if (!TextUtils.isEmpty(result.getMsg()))
                                showToast(result.getMsg());
                        }
                        // This is posted even when the result is null; listeners must match code
                        // 4.
                        EventBus.getDefault().post(new EventCenter<String>(4));
                        finish();
                    }

                    @Override
                    public void onErrorMessage(String msg) {
                        showToast(msg);
                    }
                });
    }


}
