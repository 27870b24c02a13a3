/*
 * Lets the user set up a bank payout account of type 2, in the same way as the single-account form
 * but with an extra bank choice. On start it loads the record for the intent's "id" extra and
 * fills name, account number, ID number and bank name, keeping the bank's id aside in idBank.
 * Tapping the bank row opens AddBankDialogActivity, and the choice comes back as an EventCenter
 * with code 9, which sets both idBank and the shown name. On confirm all fields, including idBank,
 * are validated and sent signed through addPayType. On success the screen posts code 7 and closes.
 */
package com.welrerel.uulive.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.welrerel.uulive.R;
import com.welrerel.uulive.base.BaseActivity;
import com.welrerel.uulive.http.bean.CashListBean;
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

public class CashSetBankActivity extends BaseActivity {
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
     * Bank id sent as bank_id. It starts empty and is filled either from the loaded record or from
     * a code 9 event; submit refuses to proceed while it is empty.
     */
    private String idBank = "";

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_cash_set_bank;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Utils.setStatusBarWhite(mContext);
        setTitle(getString(R.string.pay_set));
        setVisibleLeft(true);
        mInputHelper = new TextInputHelper(btnOk);
        // tvBank is watched along with the edit fields even though only code fills it, from the
        // detail response or the code 9 event.
        mInputHelper.addViews(etCountRealName, etBankCount, tvBank, etIdCount);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        getPayDetail();
    }

    /**
     * 详情
     */
    private void getPayDetail() {
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        map.put("id", getIntent().getStringExtra("id"));
        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi()
                .getPayDetail(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.<BaseHttpResult<CashListBean>>switchSchedulers())
                .subscribe(new BaseObserver<CashListBean>() {
                    @Override
                    public void onSuccess(BaseHttpResult<CashListBean> cashBean) {
                        if (cashBean != null) {
                            if (cashBean.getData() != null) {
                                etCountRealName.setText(!TextUtils.isEmpty(cashBean.getData().getTrue_name()) ? cashBean.getData().getTrue_name() : "");
                                etBankCount.setText(!TextUtils.isEmpty(cashBean.getData().getAccount_number()) ? cashBean.getData().getAccount_number() : "");
                                etIdCount.setText(!TextUtils.isEmpty(cashBean.getData().getId_card()) ? cashBean.getData().getId_card() : "");
                                // The shown bank name and its id come from separate response
                                // fields. idBank is left unchanged when the response has no id, so
                                // a bank already picked through the event is kept.
                                tvBank.setText(!TextUtils.isEmpty(cashBean.getData().getBank_name()) ? cashBean.getData().getBank_name() : "");
                                if (!TextUtils.isEmpty(cashBean.getData().getBank_id())) {
                                    idBank = cashBean.getData().getBank_id();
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
     * 新增账号
     */
    private void setPayType() {
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        // type 2 is what separates this request from the type 1 account form.
        map.put("type", 2);
        map.put("true_name", etCountRealName.getText().toString().trim());
        map.put("account_number", etBankCount.getText().toString().trim());
        map.put("id_card", etIdCount.getText().toString().trim());
        // This may be the empty string if no bank was ever set, but the click handler blocks that
        // case before this method runs.
        map.put("bank_id", idBank);
        map.put("id", getIntent().getStringExtra("id"));
        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi()
                .addPayType(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.<BaseHttpResult>switchSchedulers())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onSuccess(BaseHttpResult result) {
                        if (result != null) {
                            if (!TextUtils.isEmpty(result.getMsg())) {
                                showToast(result.getMsg());
                            }

                        }
                        // This is posted and the screen closed whether or not a message came back;
                        // listeners must match code 7.
                        EventBus.getDefault().post(new EventCenter<String>(7));
                        finish();
                    }

                    @Override
                    public void onErrorMessage(String msg) {
                        showToast(msg);
                    }
                });
    }

    @OnClick({R.id.tv_bank, R.id.btn_ok})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_bank:
                Bundle bundle = new Bundle();
                // Opens the bank picker with type 1. The picked bank is not returned as an
                // activity result; it arrives later through onEventComing.
                bundle.putInt("type", 1);
                readyGo(AddBankDialogActivity.class, bundle);
                break;
            case R.id.btn_ok:
                // Checks run in screen order: name, account, bank, then ID number. The first
                // failure shows that view's hint and nothing is sent.
                if (TextUtils.isEmpty(etCountRealName.getText().toString().trim())) {
                    showToast(etCountRealName.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(etBankCount.getText().toString().trim())) {
                    showToast(etBankCount.getHint().toString());
                    return;
                }
                // For the bank, both the visible name and the id sent with it are checked. As with
                // the other fields, its hint is the toast text.
                if (TextUtils.isEmpty(tvBank.getText().toString().trim()) || TextUtils.isEmpty(idBank)) {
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

    @Override
    protected boolean isBindEventBus() {
        // Returning true registers this screen on the event bus, which is what lets onEventComing
        // receive the bank chosen in the picker.
        return true;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        super.onEventComing(eventCenter);
        // Only code 9 is handled. getData carries the bank id and getData1 the display name, both
        // turned into text with String.valueOf. For example, data 3 with a name in data1 stores
        // "3" and shows that name.
        if (eventCenter.getEventCode() == 9) {
            idBank = String.valueOf(eventCenter.getData());
            tvBank.setText(String.valueOf(eventCenter.getData1()));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the input helper's views once the screen is destroyed, matching the addViews
        // call in initView.
        mInputHelper.removeViews();
    }
}
