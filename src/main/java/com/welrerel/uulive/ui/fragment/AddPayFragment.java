/*
 * Form for adding an Alipay payout account: real name, account and ID number, with no bank
 * selection. On OK, the fields are checked in order and the first blank one's hint is shown as a
 * toast. When all are filled, setPayType sends them with type 1, then posts event 7 and closes the
 * host activity.
 */
package com.welrerel.uulive.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.welrerel.uulive.R;
import com.welrerel.uulive.base.BaseFragment;
import com.welrerel.uulive.http.utils.ScheduleTransformer;
import com.welrerel.uulive.http.wrap.BaseHttpResult;
import com.welrerel.uulive.http.wrap.BaseObserver;
import com.welrerel.uulive.http.wrap.RetrofitManager;
import com.welrerel.uulive.util.Utils;
import com.welrerel.uulive.widget.TextInputHelper;
import com.kernel.library.eventbus.EventCenter;

import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 支付设置-添加支付宝账号
 */

public class AddPayFragment extends BaseFragment {

    @BindView(R.id.et_count_real_name)
    EditText etCountRealName;
    @BindView(R.id.et_count_apliay)
    EditText etCountApliay;
    @BindView(R.id.et_id_count)
    EditText etIdCount;
    @BindView(R.id.btn_ok)
    Button btnOk;

    private TextInputHelper mInputHelper;

    public static AddPayFragment newInstance() {
        AddPayFragment fragment = new AddPayFragment();
        return fragment;
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_add_pay_alipay;
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        mInputHelper = new TextInputHelper(btnOk);
        // Only the three editable inputs are given to the helper. removeViews in onDestroyView
        // pairs with this.
        mInputHelper.addViews(etCountRealName, etCountApliay, etIdCount);
    }

    @Override
    protected void initData(View view, @Nullable Bundle savedInstanceState) {

    }

    /**
     * Builds the same request as the bank-card form but without a bank_id key, and with
     * account_number holding the Alipay account.
     */
    private void setPayType() {
        Map<String, Object> params = new HashMap<>();
        params.put("UA", 2);
        params.put("type", 1);//结算类型 1：支付宝 2：银行卡
        params.put("true_name", etCountRealName.getText().toString().trim());//真实姓名
        params.put("account_number", etCountApliay.getText().toString().trim());//账号
        params.put("id_card", etIdCount.getText().toString().trim());//身份证
        // The signature is over the map's toString(), which depends on hash order, so it covers
        // exactly these five keys.
        String sign = Utils.getSign(params.toString());
        RetrofitManager.getInstance().getApi()
                .addPayType(params, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.switchSchedulers())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onSuccess(BaseHttpResult baseHttpResult) {
                        if (baseHttpResult != null) {
                            if (!TextUtils.isEmpty(baseHttpResult.getMsg())) {
                                showToast(baseHttpResult.getMsg());
                            }
                        }
                        // Event 7 is the same one the bank-card form posts. The host activity
                        // closes even when the result is null, unless the user has already left it.
                        EventBus.getDefault().post(new EventCenter<>(7));
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void onErrorMessage(String msg) {
                        showToast(msg);
                    }
                });
    }

    @OnClick(R.id.btn_ok)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                // 添加完成
                if (TextUtils.isEmpty(etCountRealName.getText().toString().trim())) {
                    showToast(etCountRealName.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(etCountApliay.getText().toString().trim())) {
                    showToast(etCountApliay.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(etIdCount.getText().toString().trim())) {
                    showToast(etIdCount.getHint().toString());
                    return;
                }
                setPayType();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views given to the helper in initView, after the base class has torn down
        // the view.
        mInputHelper.removeViews();
    }
}
