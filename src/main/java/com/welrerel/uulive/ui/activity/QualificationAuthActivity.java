/*
 * Shows whether real-name verification and profile completion are done, and routes the user to
 * finish them or to turn on order taking. getQualification loads the status into qualificationBean
 * and the static Configs fields, then sets the two labels. It runs on the first data load and
 * again when event code 19 or 38 arrives. Every click and back decision reads qualificationBean,
 * so before the first successful load, label and receipt taps do nothing and back shows the
 * give-up dialog. Order taking is changed through setState, which on success posts event 1 and
 * closes the screen.
 */
package com.welrerel.uulive.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.welrerel.uulive.R;
import com.welrerel.uulive.base.BaseActivity;
import com.welrerel.uulive.http.api.Configs;
import com.welrerel.uulive.http.bean.QualificationBean;
import com.welrerel.uulive.http.utils.ScheduleTransformer;
import com.welrerel.uulive.http.wrap.BaseHttpResult;
import com.welrerel.uulive.http.wrap.BaseObserver;
import com.welrerel.uulive.http.wrap.RetrofitManager;
import com.welrerel.uulive.util.AlertDialog;
import com.welrerel.uulive.util.Utils;
import com.kernel.library.eventbus.EventCenter;
import com.kernel.library.utils.AbDensityUtils;

import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class QualificationAuthActivity extends BaseActivity {

    @BindView(R.id.im_back)
    ImageButton imBack;
    @BindView(R.id.tv_auth)
    TextView tvAuth;
    @BindView(R.id.tv_perfect)
    TextView tvPerfect;
    @BindView(R.id.tv_go_receipt)
    TextView tvGoReceipt;
    /**
     * Null until the first successful load and replaced on each reload; it is the only source for
     * the click and back decisions.
     */
    private QualificationBean qualificationBean = null;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_qualification_auth;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Utils.setStatusBarWhite(mContext);
        imBack.setVisibility(View.VISIBLE);

        setTitle(getString(R.string.qualification_certification));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        getQualification();
    }

    /**
     * 我的接口 获取用户接单状态等信息
     *
     */
    protected void getQualification() {
        Map<String, Object> requestBodyMap = new HashMap<>();
        // UA is the only field, so the signed text is the map string {UA=2}, which is sent along
        // with the map.
        requestBodyMap.put("UA", 2);

        String sign = Utils.getSign(requestBodyMap.toString());
        RetrofitManager.getInstance().getApi().getQualification(requestBodyMap, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.switchSchedulers())
                .subscribe(new BaseObserver<QualificationBean>() {
                    @Override
                    public void onSuccess(BaseHttpResult<QualificationBean> result) {
                        // A result without data leaves the previous bean, the Configs values and
                        // the labels in place.
                        if (result != null && result.getData() != null) {
                            qualificationBean = result.getData();

                            // Configs fields are static, so the values written here are what this
                            // screen's auth click reads, and they stay set after the screen
                            // closes.
                            Configs.REAL_NAME_TYPE = qualificationBean.getRealname_check_type();

                            // CHECK_DATA is overwritten only when check data is present, so a
                            // missing block keeps whatever an earlier load stored. Its type is
                            // then set to "1" on that shared object.
                            if (qualificationBean.getCheck_data() != null) {
                                Configs.CHECK_DATA = qualificationBean.getCheck_data();
                                Configs.CHECK_DATA.setType("1");
                            }

                            // Only a case-insensitive "Y" counts as done. Empty, null or any other
                            // value shows the prompt text with a right arrow, padded 9dp from the
                            // text.
                            if (!TextUtils.isEmpty(result.getData().getReal_name_complate()) &&
                                    result.getData().getReal_name_complate().equalsIgnoreCase("Y")) {
                                tvAuth.setText("已认证");
                                tvAuth.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                        null, null);
                            } else {
                                tvAuth.setText("去认证");
                                Drawable drawableRight = getResources().getDrawable(R.mipmap.jiantou_wo_2_2);
                                tvAuth.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                        drawableRight, null);
                                tvAuth.setCompoundDrawablePadding(AbDensityUtils.dip2px(mContext, 9));
                            }

                            // Profile completion follows the same rule: only a case-insensitive
                            // "Y" removes the arrow.
                            if (!TextUtils.isEmpty(result.getData().getUinfo_complate()) &&
                                    result.getData().getUinfo_complate().equalsIgnoreCase("Y")) {
                                tvPerfect.setText("已完善");
                                tvPerfect.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                        null, null);
                            } else {
                                tvPerfect.setText("去完善");
                                Drawable drawableRight2 = getResources().getDrawable(R.mipmap.jiantou_wo_2_2);
                                tvPerfect.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                        drawableRight2, null);
                                tvPerfect.setCompoundDrawablePadding(AbDensityUtils.dip2px(mContext, 9));
                            }

                        }
                    }


                    @Override
                    public void onErrorMessage(String msg) {
                        showToast(msg);
                    }
                });
    }

    @OnClick({R.id.im_back, R.id.tv_auth, R.id.tv_perfect, R.id.tv_go_receipt})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.im_back:
                initBack();
                break;
            case R.id.tv_auth:
                // The tap is acted on only when real-name status is "N"; "Y", empty or any other
                // value does nothing.
                if (qualificationBean != null && !TextUtils.isEmpty(qualificationBean.getReal_name_complate()) &&
                        qualificationBean.getReal_name_complate().equalsIgnoreCase("N")) {
                    // Type 1 opens one verification screen directly; any other type is routed by
                    // the status of the stored check data.
                    if (Configs.REAL_NAME_TYPE == 1) {
                        readyGo(RealNameAuthenticationActivity.class);
                    } else {
                        if (Configs.CHECK_DATA != null) {
                            // Status "" and "1" open the ID-card form, and "0" and "2" open the
                            // in-progress screen; any other status string opens nothing.
                            switch (Configs.CHECK_DATA.getStatus()) {
                                case "":
                                    Log.e("状态", "status空");
                                    readyGo(RealNameAuthIDCardActivity.class);
                                    break;
                                case "0":
                                    readyGo(RealNameAuthIDCardIngActivity.class);
                                    break;
                                case "1":
                                    readyGo(RealNameAuthIDCardActivity.class);
                                    break;
                                case "2":
                                    readyGo(RealNameAuthIDCardIngActivity.class);
                                    break;
                            }
                        } else {
                            // With no check data stored, the ID-card form is opened.
                            readyGo(RealNameAuthIDCardActivity.class);
                            Log.e("状态", "bean空");
                        }
                    }
                }
                break;
            case R.id.tv_perfect:
                if (qualificationBean != null && !TextUtils.isEmpty(qualificationBean.getUinfo_complate()) &&
                        qualificationBean.getUinfo_complate().equalsIgnoreCase("N")) {
                    // Only an "N" profile status opens the editor.
                    readyGo(InfoEditActivity.class);
                }
                break;
            case R.id.tv_go_receipt:
                if (qualificationBean != null) {
                    // Branch order matters. With both statuses "Y", the congratulation dialog
                    // leads to setState(1). Otherwise a pending real-name check is reported before
                    // a pending profile, and when neither status is "N" and they are not both "Y"
                    // (for example both empty), nothing is shown.
                    if (!TextUtils.isEmpty(qualificationBean.getUinfo_complate()) &&
                            qualificationBean.getUinfo_complate().equalsIgnoreCase("Y") &&
                            !TextUtils.isEmpty(qualificationBean.getReal_name_complate()) &&
                            qualificationBean.getReal_name_complate().equalsIgnoreCase("Y")) {
                        showDialogGiveOrder2();
                    } else if (!TextUtils.isEmpty(qualificationBean.getReal_name_complate()) &&
                            qualificationBean.getReal_name_complate().equalsIgnoreCase("N")) {
                        showToast("请先完成实名认证哦～");
                    } else if (!TextUtils.isEmpty(qualificationBean.getUinfo_complate()) &&
                            qualificationBean.getUinfo_complate().equalsIgnoreCase("N")) {
                        showToast("完善资料才能开启资质哦～");
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is consumed and goes through the same logic as the toolbar back
        // button, so it never simply pops the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            initBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 左上角 返回键界面处理逻辑
     */
    private void initBack() {
        // Event 39 is posted on every back press, whatever the checks below decide, including when
        // the screen stays open.
        EventBus.getDefault().post(new EventCenter(39));

        // With both statuses "Y", opening_order decides the outcome: "0" or "1" asks whether to
        // start taking orders, while "2" or an empty value closes the screen at once, and any
        // other value leaves it open. If either status is not "Y", the give-up dialog is shown
        // instead.
        if (qualificationBean != null && !TextUtils.isEmpty(qualificationBean.getUinfo_complate()) &&
                qualificationBean.getUinfo_complate().equalsIgnoreCase("Y") &&
                !TextUtils.isEmpty(qualificationBean.getReal_name_complate()) &&
                qualificationBean.getReal_name_complate().equalsIgnoreCase("Y")) {

            if (!TextUtils.isEmpty(qualificationBean.getOpening_order())) {
                switch (qualificationBean.getOpening_order()) {
                    case "0":
                        showDialogGiveOrder();
                        break;
                    case "1":
                        showDialogGiveOrder();
                        break;
                    case "2":
                        finish();
                        break;
                }
            } else {
                finish();
            }

        } else {
            showDialog();
        }


    }

    private void showDialog() {

        new AlertDialog(mContext).builder()
                .setTitle("资质认证完成后即可开启接单赚钱哦～\n确定要放弃么？")
                .setNegativeButton("放弃", "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Giving up closes the screen without any request; the continue button
                        // adds no action of its own.
                        finish();
                    }
                })
                .setPositiveButton("继续认证", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                    }
                }).show();
    }


    private void showDialogGiveOrder2() {

        new AlertDialog(mContext).builder()
                .setTitle("恭喜您完成资质认证，开启接单赚钱之旅～")
                .setPositiveButton("确定", "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This dialog offers only turning orders on, since it is reached from the
                        // receipt button after both checks pass.
                        setState(1);
                    }
                })
                .setMsgShow(false)
                .show();
    }

    private void showDialogGiveOrder() {

        new AlertDialog(mContext).builder()
                .setTitle("您已经完成资质认证，是否立即开启接单")
                .setNegativeButton("暂不开启",  new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Either choice sends a request, and the screen closes only once that
                        // request succeeds; a failed request leaves it open with a toast.
                        setState(0);
                    }
                })
                .setPositiveButton("开启接单", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setState(1);
                    }
                })
                .setMsgShow(false)
                .show();
    }

    /**
     * Sends the state passed in by the dialogs, 0 from the decline choice and 1 from the accept
     * choices, with a signature over the map string of UA and state.
     */
    private void setState(int state) {
        Map<String, Object> requestBodyMap = new HashMap<>();
        requestBodyMap.put("UA", 2);
        requestBodyMap.put("state", state);
        String sign = Utils.getSign(requestBodyMap.toString());
        RetrofitManager.getInstance().getApi().changeOrderState(requestBodyMap, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.switchSchedulers())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onSuccess(BaseHttpResult result) {

                        if (result != null && !TextUtils.isEmpty(result.getMsg())) {
                            showToast(result.getMsg());
                        }

                        // Event 1 is posted only after success and before finish, so listeners
                        // hear of the change as this screen closes.
                        EventBus.getDefault().post(new EventCenter(1));

                        finish();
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

        // Every event code first goes to the base handler; only 19 and 38 trigger a fresh
        // getQualification here, which re-reads the bean and resets both labels.
        if (eventCenter.getEventCode() == 19) {
            Log.e("关闭实名认证确认界面", "==");
            getQualification();
        } else if (eventCenter.getEventCode() == 38) {
            getQualification();//刷新资质界面
        }

    }
}
