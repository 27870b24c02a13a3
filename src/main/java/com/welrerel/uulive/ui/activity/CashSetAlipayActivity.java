/*
 * Lets the user set up a payout account of type 1. On start it loads the stored record for the
 * intent's "id" extra and fills the real name, account number and ID number fields. On confirm it
 * sends those three trimmed values back with the same id. Both requests build a parameter map,
 * sign its string form with Utils.getSign, and go through RetrofitManager's API with the shared
 * scheduler transformer, and errors are shown as toasts. A successful save posts an EventCenter
 * with code 7 on the default EventBus and closes the screen.
 */
package com.welrerel.uulive.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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

public class CashSetAlipayActivity extends BaseActivity {


    @BindView(R.id.et_count_real_name)
    EditText etCountRealName;
    @BindView(R.id.et_count_apliay)
    EditText etCountApliay;
    @BindView(R.id.et_id_count)
    EditText etIdCount;
    @BindView(R.id.btn_ok)
    Button btnOk;
    /**
     * Watches the three input fields for the confirm button. It is created in initView and must be
     * released with removeViews in onDestroy.
     */
    private TextInputHelper mInputHelper;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_cash_set_alipay;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Utils.setStatusBarWhite(mContext);
        setTitle(getString(R.string.pay_set));
        setVisibleLeft(true);
        mInputHelper = new TextInputHelper(btnOk);
        mInputHelper.addViews(etCountRealName, etCountApliay, etIdCount);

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
        // The signature is taken from map.toString(), so every parameter must be put into the map
        // before this line or it would go unsigned.
        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi()
                .getPayDetail(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.<BaseHttpResult<CashListBean>>switchSchedulers())
                .subscribe(new BaseObserver<CashListBean>() {
                    @Override
                    public void onSuccess(BaseHttpResult<CashListBean> cashBean) {
                        // Each field falls back to an empty string when the server value is null
                        // or empty, so setText never receives null and a partial record fills only
                        // what it has.
                        if (cashBean != null) {
                            if (cashBean.getData() != null) {
                                etCountRealName.setText(!TextUtils.isEmpty(cashBean.getData().getTrue_name()) ? cashBean.getData().getTrue_name() : "");
                                etCountApliay.setText(!TextUtils.isEmpty(cashBean.getData().getAccount_number()) ? cashBean.getData().getAccount_number() : "");
                                etIdCount.setText(!TextUtils.isEmpty(cashBean.getData().getId_card()) ? cashBean.getData().getId_card() : "");
                            }

                        }

                    }

                    @Override
                    public void onErrorMessage(String msg) {
                        // A failed load only shows the message. The fields stay as they were and
                        // the user can still type and submit.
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
        // type 1 marks this form's account kind; the bank form sends 2 in the same addPayType
        // request.
        map.put("type", 1);
        map.put("true_name", etCountRealName.getText().toString().trim());
        map.put("account_number", etCountApliay.getText().toString().trim());
        map.put("id_card", etIdCount.getText().toString().trim());
        // Sending the same id that the detail request used ties the save to the record that was
        // loaded.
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

    @OnClick(R.id.btn_ok)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                // Fields are checked top to bottom and the first blank one stops the submit, with
                // that field's hint used as the message. For example, a filled name with a blank
                // account shows the account hint and sends nothing.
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
    protected void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy so the helper drops its hold on the views when the screen
        // goes away.
        mInputHelper.removeViews();
    }
}
