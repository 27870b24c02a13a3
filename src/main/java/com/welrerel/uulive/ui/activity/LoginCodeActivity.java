/*
 * Second step of the SMS login. It shows the phone number passed in the "type" extra, grouped with
 * spaces, and starts the resend countdown at once, since the previous screen has just sent a code.
 * Digits typed on the embedded SystemKeyboard go into the VerifyCodeView, whose completion
 * callback triggers goLogin. A successful login stores the returned tokens and registers the phone
 * number as a push alias. It then either opens the "url" extra in WebViewActivity or routes on the
 * complate flag. Tapping the timer text after the countdown ends calls getCode, which restarts the
 * countdown on success.
 */
package com.welrerel.uulive.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.welrerel.uulive.R;
import com.welrerel.uulive.base.AppManager;
import com.welrerel.uulive.base.BaseActivity;
import com.welrerel.uulive.base.MyApplication;
import com.welrerel.uulive.http.bean.UserDataBean;
import com.welrerel.uulive.http.utils.ScheduleTransformer;
import com.welrerel.uulive.http.wrap.BaseHttpResult;
import com.welrerel.uulive.http.wrap.BaseObserver;
import com.welrerel.uulive.http.wrap.RetrofitManager;
import com.welrerel.uulive.jpush.TagAliasOperatorHelper;
import com.welrerel.uulive.util.CountDownTimer;
import com.welrerel.uulive.util.Utils;
import com.welrerel.uulive.widget.code.VerifyCodeView;
import com.jay.easykeyboard.SystemKeyboard;
import com.jay.easykeyboard.action.IKeyBoardUIChange;
import com.jay.easykeyboard.action.KeyBoardActionListener;
import com.jay.easykeyboard.util.Util;

import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class LoginCodeActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_tel_num)
    TextView tvTelNum;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.verify_code)
    VerifyCodeView verifyCode;
    @BindView(R.id.system_keyboard)
    SystemKeyboard systemKeyboard;
    /**
     * Holds one countdown at a time: startTimer replaces it, and onDestroy cancels and clears it
     * so no callback outlives the activity.
     */
    private CountDownTimer mTimer;
    private String TAG = "LoginCodeActivity";
    private final String WHITE_SPACE = " ";
    /**
     * Optional url and title extras from LoginTwoActivity; when url is non-empty, a successful
     * login opens it instead of the normal next screen.
     */
    private String urlKN95 = "", title = "";

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_login_code;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initView(Bundle savedInstanceState) {
        Utils.setStatusBarWhite(mContext);
        urlKN95 = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        //这里应该是解析传过来的手机号码
        String phone = getIntent().getStringExtra("type");
        // Inserts a space after the 3rd and 7th characters but never after the last one. For
        // example, 13812345678 becomes "138 1234 5678", while a 3-character input stays "138".
        int len = phone.length();
        StringBuilder phoneNumBuilder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            phoneNumBuilder.append(phone.charAt(i));
            if ((i == 2 || i == 6) && i != len - 1) {
                //按 3 4 4 分组插入空格
                phoneNumBuilder.append(WHITE_SPACE);
            }
        }

        tvTelNum.setText(phoneNumBuilder);
        /*
         *注册自定义键盘输入完成监听
         * */
        verifyCode.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                Log.e(TAG, verifyCode.getEditContent());
                //输入完成后登录
                goLogin();
            }

            @Override
            public void invalidContent() {
            }
        });

        /*
         *自定义系统键盘绑定
         * */
        systemKeyboard.setEditText(verifyCode.getEditText());
        // Keyboard key labels are drawn in white at 16dp converted to pixels.
        systemKeyboard.setKeyboardUI(new IKeyBoardUIChange() {
            @Override
            public Paint setPaint(Paint paint) {
                paint.setColor(Color.WHITE);
                paint.setTextSize(Util.dpToPx(getApplicationContext(), 16));
                return paint;
            }
        });
        systemKeyboard.setOnKeyboardActionListener(new KeyBoardActionListener() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onTextChange(Editable text) {
                Log.e("输入验证码", text.toString());
            }

            @Override
            public void onClear() {

            }

            @Override
            public void onClearAll() {

            }
        });
        // The countdown begins immediately because LoginTwoActivity opens this screen only after
        // its sendCode call succeeds.
        startTimer();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @OnClick({R.id.iv_back, R.id.tv_time})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // tvTime is disabled while the countdown runs, so this resend path is reachable only
            // after onFinish enables it again.
            case R.id.tv_time:
                getCode();
                break;
        }
    }

    /**
     * 登录
     */
    private void goLogin() {
        // The login request carries UA, the mobile from the "type" extra (an empty string if
        // missing) and the entered code. The sign is computed from the map's toString, so every
        // entry must be in place before the sign is built.
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        map.put("mobile", !TextUtils.isEmpty(getIntent().getStringExtra("type")) ? getIntent().getStringExtra("type") : "");
        map.put("code", verifyCode.getEditContent());
        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi()
                .goLogin(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.switchSchedulers())
                .subscribe(new BaseObserver<UserDataBean>() {
                    @Override
                    public void onSuccess(BaseHttpResult<UserDataBean> t) {
                        // Each credential is saved only when non-empty, so a blank field in the
                        // response causes no save call for that value.
                        if (t != null && t.getData() != null) {
                            if (!TextUtils.isEmpty(t.getData().getToken())) {
                                MyApplication.saveToken(t.getData().getToken());
                            }
                            if (!TextUtils.isEmpty(t.getData().getUuid())) {
                                MyApplication.saveUuid(t.getData().getUuid());
                            }
                            if (!TextUtils.isEmpty(t.getData().getRy_token())) {
                                MyApplication.saveRYToken(t.getData().getRy_token());
                            }
                            if (!TextUtils.isEmpty(t.getData().getRy_uid())) {
                                MyApplication.saveRYUid(t.getData().getRy_uid());
                            }
                            //设置别名
                            TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
                            // The shared static sequence is incremented before use, so this alias
                            // request gets a new number. The alias set is the raw phone number,
                            // with action 2 and isAliasAction true.
                            TagAliasOperatorHelper.sequence++;
                            tagAliasBean.action = 2;
                            tagAliasBean.isAliasAction = true;
                            tagAliasBean.alias = getIntent().getStringExtra("type");
                            TagAliasOperatorHelper.getInstance().handleAction(getApplicationContext(), TagAliasOperatorHelper.sequence, tagAliasBean);
                            // A pending url takes precedence: the web page opens with type 1,
                            // AppManager.finishAll runs, and the return skips the complate routing
                            // below.
                            if (!TextUtils.isEmpty(urlKN95)) {
                                Bundle bundle = new Bundle();
                                if (!TextUtils.isEmpty(title)) {
                                    bundle.putString("BUNDLE_KEY_TITLE", title);
                                }
                                bundle.putString("BUNDLE_KEY_URL", urlKN95);
                                bundle.putInt("type", 1);
                                readyGo(WebViewActivity.class, bundle);
                                AppManager.finishAll();
                                return;
                            }

                            // For "N" and "Y", the next screen starts in a new task that clears
                            // the old one, so Back cannot return to the login screens. Any other
                            // value, or an empty one, leaves the user on this screen.
                            if (!TextUtils.isEmpty(t.getData().getComplate())) {
                                switch (t.getData().getComplate()) {
                                    case "N": //完善个人资料
                                        Intent intentPerfectInfo = new Intent(LoginCodeActivity.this, PerfectInfoActivity.class);
                                        intentPerfectInfo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intentPerfectInfo);
                                        break;
                                    case "Y": //不完善个人资料
                                        Intent intentMain = new Intent(LoginCodeActivity.this, MainActivity.class);
                                        intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intentMain);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }

                    @Override
                    public void onErrorMessage(String errorMessage) {
                        // Server or network failures are reported only as a toast.
                        showToast(errorMessage);
                    }
                });
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        // Same request shape as LoginTwoActivity's sendCode call, but the mobile comes from the
        // "type" extra instead of an input field.
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        map.put("mobile", !TextUtils.isEmpty(getIntent().getStringExtra("type")) ? getIntent().getStringExtra("type") : "");
        map.put("type", 1);
        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi()
                .sendCode(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.switchSchedulers())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onSuccess(BaseHttpResult t) {
                        startTimer();
                    }

                    @Override
                    public void onErrorMessage(String errorMessage) {
                        showToast(errorMessage);
                    }
                });
    }

    /**
     * 验证码倒数
     */
    private void startTimer() {
        // A countdown still running from an earlier send is cancelled before it is replaced.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new CountDownTimer(1000, 60000);
        mTimer.start(new CountDownTimer.CountDownListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onStart(final long countTimeMillis) {
                // Listener callbacks are posted to the UI thread because they change tvTime, and
                // each runnable skips the update if tvTime is null.
                runOnUiThread(new Runnable() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void run() {
                        if (tvTime == null) {
                            return;
                        }
                        // Integer division drops the remainder, so for example 59999 ms is shown
                        // as "59s".
                        String strTime = String.valueOf(countTimeMillis / 1000) + "s";
                        tvTime.setText(strTime);
                        tvTime.setTextColor(ContextCompat.getColor(mContext, R.color.color_7e));
                        // Disabling the view blocks resend taps until onFinish enables it again.
                        tvTime.setEnabled(false);
                    }
                });
            }

            @Override
            public void onTick(final long leftTimeMillis) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (tvTime == null) {
                            return;
                        }
                        String strTime = String.valueOf(leftTimeMillis / 1000) + "s";
                        tvTime.setTextColor(ContextCompat.getColor(mContext, R.color.color_7e));
                        tvTime.setText(strTime);
                    }
                });
            }

            @Override
            public void onFinish() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (tvTime == null) {
                            return;
                        }
                        // The end state shows the resend text in the accent color and makes the
                        // view tappable again.
                        String strTime = "重新发送";
                        tvTime.setText(strTime);
                        tvTime.setTextColor(ContextCompat.getColor(mContext, R.color.color_fd6a67));
                        tvTime.setEnabled(true);
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops further ticks that would otherwise post view updates for a
        // destroyed activity.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

}
