/*
 * Launch screen that waits for a countdown and then decides where the app goes. On first open it
 * shows the agreement dialog; agreeing leads to the permission check, and declining resets both
 * flags and ends the process. Once storage, location and WiFi-state permissions are granted, or
 * storage is denied for good, the first-open flags are cleared. Login or main then opens,
 * depending on first open and login state. initPerms and onRequestPermissionsResult share the same
 * routing and the flags kept through MyApplication.
 */
package com.welrerel.uulive.ui.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;

import com.welrerel.uulive.R;
import com.welrerel.uulive.base.BaseActivity;
import com.welrerel.uulive.base.MyApplication;
import com.welrerel.uulive.util.CountDownTimer;
import com.welrerel.uulive.widget.AlterDialogHint;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class SplashActivity extends BaseActivity {

    /**
     * 定位权限
     */
    private static final int REQUEST_CODE_PERMISSION_LOCATION = 1;

    @BindView(R.id.tv_splash_timer)
    TextView tvSplashTimer;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Full screen is set before the countdown starts.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        goTime();
    }

    /**
     * Kept in a field so onDestroy can cancel it.
     */
    private CountDownTimer timer;

    /**
     * 获取权限
     */
    @AfterPermissionGranted(REQUEST_CODE_PERMISSION_LOCATION)
    private void initPerms() {
        String[] perms = {
                //存储权限
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                //定位权限
                Manifest.permission.ACCESS_FINE_LOCATION,
                // WiFi状态权限
                Manifest.permission.ACCESS_WIFI_STATE
        };
        if (EasyPermissions.hasPermissions(mContext, perms)) {

            // Both flags are cleared only once permissions are granted (or denied for good, in
            // onRequestPermissionsResult). After that, later launches skip the agreement dialog
            // and choose login or main by login state.
            if (MyApplication.getInstance().readBoolean("isFirstOpen", true)) {
                MyApplication.getInstance().writeBoolean("isFirstOpen", false);
                MyApplication.getInstance().writeBoolean("isFirstOpenAgree", false);
                // First open always lands on login, whatever the login state.
                readyGoThenKill(LoginActivity.class);
                finish();
            } else {
                if (!MyApplication.checkLogin()) {
                    readyGo(LoginActivity.class);
                    finish();
                } else {
                    readyGo(MainActivity.class);
                    finish();
                }
            }
        } else {
            // Not all permissions are held, so they are requested with a rationale message; the
            // outcome arrives in onRequestPermissionsResult.
            EasyPermissions.requestPermissions(this, "请开启相关权限！",
                    REQUEST_CODE_PERMISSION_LOCATION, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION_LOCATION: {
                // Only the first permission's result (storage) decides; the location and WiFi
                // results are not checked here. A denial the system will not ask about again
                // ("don't ask again") lets the launch go on as a grant does.
                if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED
                        || !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]))) {
                    if (MyApplication.getInstance().readBoolean("isFirstOpen", true)) {
                        MyApplication.getInstance().writeBoolean("isFirstOpen", false);
                        MyApplication.getInstance().writeBoolean("isFirstOpenAgree", false);
                        readyGoThenKill(LoginActivity.class);
                        finish();
                    } else {
                        // Same login or main choice as in initPerms.
                        if (!MyApplication.checkLogin()) {
                            readyGo(LoginActivity.class);
                            finish();
                        } else {
                            readyGo(MainActivity.class);
                            finish();
                        }
                    }
                } else {
                    // Any other denial goes back through initPerms, which requests the permissions
                    // again.
                    initPerms();
                }
            }
        }
    }


    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown started in goTime when the screen is destroyed; the field is null
        // only if goTime never ran.
        if (timer != null) {
            timer.cancel();
        }
    }

    public void goTime() {
        // All routing starts from onFinish, so the splash stays up until this countdown ends.
        timer = new CountDownTimer(1000, 500);
        timer.start(new CountDownTimer.CountDownListener() {
            @Override
            public void onStart(long countTimeMillis) {
                int t = (int) (countTimeMillis / 1000);
                String s = t + "s";
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onTick(long leftTimeMillis) {
                int t = (int) (leftTimeMillis / 1000);
                String s = t + "s";
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onFinish() {
                // If this is not the first open, the code skips the dialog and goes straight to
                // initPerms, which either routes or asks for permissions.
                if (MyApplication.getInstance().readBoolean("isFirstOpen", true)) {
                    // Dialog and span work is posted to the UI thread, where Android requires view
                    // and dialog calls to run.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (MyApplication.getInstance().readBoolean("isFirstOpenAgree", true)) {
                                // 提示
                                String hintStr = "请您务必审慎阅读、充分理解“用户协议”和“隐私政策”各条款，包括但不限于：为了向您提供及时通讯、内容分享等服务，我们需要收集您的设备信息、操作日志等个人信息。您可以在“设置”中查看、变更、删除个人信息并管理您的授权。" +
                                        "\n" +
                                        "您可以阅读《用户协议》和《隐私协议》了解详细信息" +
                                        "如您同意，请点击“同意”开始接受我们的服务";
                                SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(hintStr);
                                AbsoluteSizeSpan ts = new AbsoluteSizeSpan(40);
                                // A 40-pixel text size over the whole message.
                                spannableBuilder.setSpan(ts, 0, hintStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                ClickableSpan clickableSpanOne = new ClickableSpan() {
                                    @Override
                                    public void onClick(View view) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("BUNDLE_KEY_TITLE", "用户协议");
                                        bundle.putString("BUNDLE_KEY_URL", "http://app.demo-host.example/mobile/index/regulations/type/yhxy.html");
                                        readyGo(WebViewActivity.class, bundle);
                                    }

                                    @Override
                                    public void updateDrawState(TextPaint textPaint) {
                                        textPaint.setColor(getResources().getColor(R.color.actionsheet_blue));
                                        textPaint.setUnderlineText(false);
                                    }
                                };
                                // Covers the first 《 through the first 》 inclusive; the +1 is
                                // needed because the span end is exclusive. Tapping opens
                                // WebViewActivity with the title and URL keys.
                                spannableBuilder.setSpan(clickableSpanOne, hintStr.indexOf("《"), hintStr.indexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                ClickableSpan clickableSpanTwo = new ClickableSpan() {
                                    @Override
                                    public void onClick(View view) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("BUNDLE_KEY_TITLE", "隐私协议");
                                        bundle.putString("BUNDLE_KEY_URL", "http://app.demo-host.example/mobile/index/regulations/type/yszc.html");
                                        readyGo(WebViewActivity.class, bundle);
                                    }

                                    @Override
                                    public void updateDrawState(TextPaint textPaint) {
                                        textPaint.setColor(getResources().getColor(R.color.actionsheet_blue));
                                        textPaint.setUnderlineText(false);
                                    }
                                };

                                // Finds the second bracket pair by searching from one past the
                                // first 《 and 》; if the text had only one pair, indexOf would
                                // return -1 and setSpan would throw.
                                spannableBuilder.setSpan(clickableSpanTwo, hintStr.indexOf("《", hintStr.indexOf("《") + 1), hintStr.indexOf("》", hintStr.indexOf("》") + 1) + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                // Not cancelable, so back or an outside tap cannot dismiss it; the
                                // user must pick one of the two buttons.
                                new AlterDialogHint(mContext).builder().setCancelable(false).setTitle("用户协议与隐私政策").setMsg(
                                        spannableBuilder
                                ).setNegativeButton("暂不使用", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Declining sets both flags to true so the next launch
                                        // shows the dialog again; System.exit then ends the whole
                                        // process, not just this activity.
                                        MyApplication.getInstance().writeBoolean("isFirstOpen", true);
                                        MyApplication.getInstance().writeBoolean("isFirstOpenAgree", true);
                                        finish();
                                        System.exit(0);
                                    }
                                }).setPositiveButton("同意", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The flags are not changed here; they flip only after
                                        // permissions are granted or denied for good, so leaving
                                        // before that brings the dialog back next time.
                                        initPerms();
                                    }
                                }).show();

                            } else {
                                // On first open with the agreement flag already false, the code
                                // goes straight to login without the dialog or the permission
                                // check.
                                readyGoThenKill(LoginActivity.class);
                                finish();
                            }
                        }
                    });
                } else {
                    initPerms();
                }
            }
        });

    }

}
