/*
 * Form for adding a bank-card payout account: real name, card number, a bank chosen on another
 * screen, and ID number. The bank is picked in AddBankDialogActivity and comes back as event 8,
 * which fills idBank and the bank TextView. On OK, the fields are checked in order and the hint of
 * the first blank one is shown as a toast. When all are filled, setPayType sends them with type 2
 * and bank_id.
 */
package com.welrerel.uulive.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.welrerel.uulive.R;
import com.welrerel.uulive.base.BaseFragment;
import com.welrerel.uulive.http.utils.ScheduleTransformer;
import com.welrerel.uulive.http.wrap.BaseHttpResult;
import com.welrerel.uulive.http.wrap.BaseObserver;
import com.welrerel.uulive.http.wrap.RetrofitManager;
import com.welrerel.uulive.ui.activity.AddBankDialogActivity;
import com.welrerel.uulive.util.Utils;
import com.welrerel.uulive.widget.TextInputHelper;
import com.kernel.library.eventbus.EventCenter;

import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 支付设置-添加银行卡账号
 */

public class AddPayBankFragment extends BaseFragment {
    @BindView(R.id.et_count_real_name)
    EditText etCountRealName;
    @BindView(R.id.et_bank_count)
    EditText etBankCount;
    @BindView(R.id.tv_bank)
    TextView tvBank;
    @BindView(R.id.et_id_count)
    EditText etIdCount;
    @BindView(R.id.btn_ok)
    Button btnOk;

    private TextInputHelper mInputHelper;
    /**
     * Only event 8 sets this. It starts as "" and is sent as bank_id.
     */
    private String idBank = "";

    public static AddPayBankFragment newInstance() {
        AddPayBankFragment fragment = new AddPayBankFragment();
        return fragment;
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_add_pay_bank;
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        // The helper gets the OK button and all four inputs, including the non-editable bank
        // TextView. removeViews in onDestroyView pairs with this.
        mInputHelper = new TextInputHelper(btnOk);
        mInputHelper.addViews(etCountRealName, etBankCount, tvBank, etIdCount);
    }

    @Override
    protected void initData(View view, @Nullable Bundle savedInstanceState) {

    }

    @OnClick({R.id.tv_bank, R.id.btn_ok})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_bank:
                // 选择银行
                readyGo(AddBankDialogActivity.class);
                break;
            case R.id.btn_ok:
                // 添加完成
                if (TextUtils.isEmpty(etCountRealName.getText().toString().trim())) {
                    showToast(etCountRealName.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(etBankCount.getText().toString().trim())) {
                    showToast(etBankCount.getHint().toString());
                    return;
                }
                // tvBank is filled only by event 8, so this catches the case where no bank was
                // picked.
                if (TextUtils.isEmpty(tvBank.getText().toString().trim())) {
                    showToast(tvBank.getHint().toString());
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


    private void setPayType() {
        Map<String, Object> params = new HashMap<>();
        params.put("UA", 2);
        params.put("type", 2);//结算类型 1：支付宝 2：银行卡
        // Values are trimmed here the same way as in the checks, so the request carries exactly
        // what passed validation.
        params.put("true_name", etCountRealName.getText().toString().trim());//真实姓名
        params.put("account_number", etBankCount.getText().toString().trim());//账号
        params.put("id_card", etIdCount.getText().toString().trim());//身份证
        params.put("bank_id",idBank);//银行卡Id
        // Signs the map's toString(), so the signature covers every key put above, including
        // bank_id.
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
                        // Event 7 is posted and the host activity is closed even when the result
                        // is null or carries no message. Once the user has left the screen there is
                        // no host activity left to close.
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


    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        super.onEventComing(eventCenter);
        // Event 8 carries the bank id in getData and the bank name in getData1. String.valueOf
        // turns a null payload into the text "null".
        if (eventCenter.getEventCode() == 8) {
            // 选择银行
            idBank = String.valueOf(eventCenter.getData());
            tvBank.setText(String.valueOf(eventCenter.getData1()));
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super.onDestroyView and releases the views given to the helper in initView.
        mInputHelper.removeViews();
    }
}
