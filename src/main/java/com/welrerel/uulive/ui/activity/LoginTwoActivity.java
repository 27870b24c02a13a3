/*
 * Phone-entry step of the login flow. On start it requests the login page config, and tapping the
 * underlined texts opens that config's policy or agreement title and link in WebViewActivity. The
 * next button checks the number's format and calls sendCode. On success it opens
 * LoginCodeActivity, passing the trimmed number under "type" along with the url and title extras
 * this screen received.
 */
package com.welrerel.uulive.ui.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.welrerel.uulive.R;
import com.welrerel.uulive.base.BaseActivity;
import com.welrerel.uulive.http.bean.ConfigBean;
import com.welrerel.uulive.http.utils.ScheduleTransformer;
import com.welrerel.uulive.http.wrap.BaseHttpResult;
import com.welrerel.uulive.http.wrap.BaseObserver;
import com.welrerel.uulive.http.wrap.RetrofitManager;
import com.welrerel.uulive.util.ButtonUtils;
import com.welrerel.uulive.util.Utils;

import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class LoginTwoActivity extends BaseActivity {
    @BindView(R.id.tv_left)
    TextView tvLeft;
    @BindView(R.id.et_tel)
    EditText etTel;
    @BindView(R.id.tv_user)
    TextView tvUser;
    @BindView(R.id.tv_hide)
    TextView tvHide;
    @BindView(R.id.tv_next)
    TextView tvNext;
    /**
     * Stays null until getConfig succeeds. While it is null, taps on the policy and agreement
     * texts do nothing, and a failed request leaves it null with no message.
     */
    private ConfigBean configBean = null;
    private String urlKN95 = "", title = "";

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_login_two;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Utils.setStatusBarWhite(mContext);
        // setFlags replaces the paint's existing flags with only the underline flag.
        tvUser.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvHide.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Forwarded unchanged to LoginCodeActivity; both are null when the caller passed no
        // extras, as LoginActivity does.
        urlKN95 = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        getConfig();
    }

    @OnClick({R.id.iv_back, R.id.tv_hide, R.id.tv_user, R.id.tv_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_hide:
                if (configBean != null) {
                    Bundle bundleH = new Bundle();
                    // Title and url are added only when non-empty, so WebViewActivity may receive
                    // a bundle without one or both keys.
                    if (!TextUtils.isEmpty(configBean.getPolicy().getTitle())) {
                        bundleH.putString("BUNDLE_KEY_TITLE", configBean.getPolicy().getTitle());
                    }
                    if (!TextUtils.isEmpty(configBean.getPolicy().getLink_path())) {
                        bundleH.putString("BUNDLE_KEY_URL", configBean.getPolicy().getLink_path());
                    }
                    readyGo(WebViewActivity.class, bundleH);
                }
                break;
            case R.id.tv_next:
                // The repeat-tap check is keyed by the view id, and a tap it reports as repeated
                // is only logged.
                if (!ButtonUtils.isFastDoubleClick(R.id.tv_next)) {
                    // An empty field shows its hint as the toast. This check must come first
                    // because the format check below reads the first character with substring(0,
                    // 1).
                    if (TextUtils.isEmpty(etTel.getText().toString())) {
                        showToast(etTel.getHint().toString());
                        return;
                    }
                    //判断校验手机号格式合法
                    if (etTel.getText().toString().substring(0, 1).equalsIgnoreCase("1") && etTel.getText().toString().length() == 11) {
                        // Accepted numbers start with 1 and have exactly 11 characters:
                        // 13800000000 passes, while 23800000000 and 1380000000 fail. The check
                        // uses the untrimmed text, but the request sends the trimmed value.
                        getCode();
                    } else {
                        showToast("手机号填写错误，请重新输入");
                    }
                } else {
                    Log.e("发送消息多次点击2", "===");
                }
                break;
            case R.id.tv_user:
                if (configBean != null) {
                    Bundle bundleU = new Bundle();
                    if (!TextUtils.isEmpty(configBean.getAgreement().getTitle())) {
                        bundleU.putString("BUNDLE_KEY_TITLE", configBean.getAgreement().getTitle());
                    }
                    if (!TextUtils.isEmpty(configBean.getAgreement().getLink_path())) {
                        bundleU.putString("BUNDLE_KEY_URL", configBean.getAgreement().getLink_path());
                    }
                    readyGo(WebViewActivity.class, bundleU);
                }
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        // The sign is derived from the map's toString, so all three entries must be added before
        // it is computed.
        map.put("mobile", etTel.getText().toString().trim());
        map.put("type", 1);
        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi()
                .sendCode(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.switchSchedulers())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onSuccess(BaseHttpResult t) {
                        // The phone number travels under the "type" key, which LoginCodeActivity
                        // reads as the number to show and log in with.
                        Bundle bundle = new Bundle();
                        bundle.putString("type", etTel.getText().toString().trim());
                        bundle.putString("url", urlKN95);
                        bundle.putString("title", title);
                        readyGo(LoginCodeActivity.class, bundle);
                    }

                    @Override
                    public void onErrorMessage(String errorMessage) {
                        showToast(errorMessage);
                    }
                });
    }

    /**
     * 获取协议
     */
    private void getConfig() {
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        // The "page" value asks for the login page config, the source of the policy and agreement
        // entries used by the click handler.
        map.put("page", "login");
        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi()
                .getConfig(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.switchSchedulers())
                .subscribe(new BaseObserver<ConfigBean>() {
                    @Override
                    public void onSuccess(BaseHttpResult<ConfigBean> t) {
                        if (t != null && t.getData() != null) {
                            configBean = t.getData();
                        }
                    }

                    @Override
                    public void onErrorMessage(String errorMessage) {

                    }
                });
    }
}
