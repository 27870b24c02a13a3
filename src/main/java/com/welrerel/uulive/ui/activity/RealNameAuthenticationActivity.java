/*
 * First step of real-name verification. It checks that a name and an ID number were entered and
 * sends them, with a sign, to getRealNameAuth. When the response carries data, it passes the order
 * id, name, number and need-pay flag in a Bundle to RealNameAuthenticationSureActivity. This
 * screen stays underneath and listens on EventBus, finishing itself when event 19 or 33 arrives.
 */
package com.welrerel.uulive.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.welrerel.uulive.R;
import com.welrerel.uulive.base.BaseActivity;
import com.welrerel.uulive.http.bean.OrderIdBean;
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
 *  实名认证填写姓名和身份证
 */
public class RealNameAuthenticationActivity extends BaseActivity {
    @BindView(R.id.im_back)
    ImageButton imBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.im_right)
    ImageButton imRight;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.im_right_two)
    ImageButton imRightTwo;
    @BindView(R.id.layout_top)
    LinearLayout layoutTop;
    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.et_real_name)
    EditText etRealName;
    @BindView(R.id.et_id_num)
    EditText etIdNum;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_real_name_authentication;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        setTitle(getString(R.string.real_name_authentication));
        Utils.setStatusBarWhite(mContext);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @OnClick(R.id.tv_next)
    public void onViewClicked(View view) {
        // Trimming means input made only of spaces counts as empty. The field's hint is used as
        // the toast text, and name is checked before number.
        if (view.getId() == R.id.tv_next) {
            if (TextUtils.isEmpty(etRealName.getText().toString().trim())) {
                this.showToast(etRealName.getHint().toString().trim());
                return;
            }
            if (TextUtils.isEmpty(etIdNum.getText().toString().trim())) {
                this.showToast(etIdNum.getHint().toString().trim());
                return;
            }
            getRealNameAuth();
        }
    }

    /**
     * 实名认证进入第二步
     */
    private void getRealNameAuth() {
        // The same map is both sent and signed. The sign comes from map.toString() of a HashMap,
        // whose entry order follows hashing, so the sign covers exactly these three entries in
        // that order.
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        map.put("true_name", etRealName.getText().toString().trim());
        map.put("id_card", etIdNum.getText().toString().trim());
        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi().getRealNameAuth(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.<OrderIdBean>switchSchedulers())
                .subscribe(new BaseObserver<OrderIdBean>() {
                    @Override
                    public void onSuccess(BaseHttpResult<OrderIdBean> result) {
                        // A null result or null data does nothing: no toast and no navigation.
                        if (result != null && result.getData() != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("id", result.getData().getOrder_id()); //订单id
                            // Name and number are read from the fields again, untrimmed, whereas
                            // the values that were sent were trimmed.
                            bundle.putString("name", etRealName.getText().toString());//真实姓名
                            bundle.putString("value", etIdNum.getText().toString());//实名号码
                            // is_pay is the need_pay string, or "" when that is empty or null, so
                            // the Bundle never holds null for it. The keys id, name, value and
                            // is_pay must match what the next screen reads.
                            bundle.putString("is_pay", !TextUtils.isEmpty(result.getData().getNeed_pay()) ? result.getData().getNeed_pay() : ""); //是否需要付款
                            readyGo(RealNameAuthenticationSureActivity.class, bundle);
                        }
                    }

                    @Override
                    public void onErrorMessage(String message) {
                        showToast(message);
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
        // Codes 19 and 33 both just log and finish. Any other code does nothing here beyond the
        // base handling.
        if (eventCenter.getEventCode() == 19) {
            Log.e("关闭实名认证1级界面", "==");
            this.finish();
        } else if (eventCenter.getEventCode() == 33) {
            Log.e("关闭实名认证1级界面" + "==认证失败", "==");
            this.finish();
        }
    }
}
