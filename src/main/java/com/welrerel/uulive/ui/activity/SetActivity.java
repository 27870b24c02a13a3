/*
 * Settings screen that links to the blacklist, feedback, about and real-name verification screens
 * and performs logout. When data loads, and again whenever event code 19 arrives, it fetches the
 * verification record into bean. That record toggles the "already" label and gates the
 * verification link. Logout calls the server, shows its message, posts event code 18 and closes.
 * Both requests send the one-entry map {UA=2} with a sign computed from the map's string form.
 */
package com.welrerel.uulive.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.welrerel.uulive.R;
import com.welrerel.uulive.base.BaseActivity;
import com.welrerel.uulive.http.bean.QualificationBean;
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

public class SetActivity extends BaseActivity {


    @BindView(R.id.tv_black_list)
    TextView tvBlackList;
    @BindView(R.id.tv_real_name)
    TextView tvRealName;
    @BindView(R.id.tv_logout)
    TextView tvLogout;
    @BindView(R.id.tv_feedback)
    TextView tvFeedback;
    @BindView(R.id.tv_about_us)
    TextView tvAboutUs;
    @BindView(R.id.tv_already)
    TextView tvAlready;
    @BindView(R.id.tv_cache)
    TextView tvCache;
    @BindView(R.id.rl_clear_cache)
    RelativeLayout rlClearCache;
    /**
     * Stays null until the first successful qualification response, so a verification tap before
     * then does nothing.
     */
    private QualificationBean bean = null;


    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_set;
    }

    @Override
    protected boolean isBindEventBus() {
        // Returning true asks the base class to connect this screen to EventBus, which the code-19
        // refresh in onEventComing relies on.
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Utils.setStatusBarWhite(mContext);
        setTitle(getString(R.string.set));
        setVisibleLeft(true);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        getQualification();
    }


    @OnClick({R.id.tv_black_list, R.id.rl_auth, R.id.tv_logout, R.id.tv_feedback, R.id.tv_about_us,R.id.rl_clear_cache})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_black_list:
                readyGo(BlackListActivity.class);
                break;
            case R.id.rl_auth:
                // Opens verification only when the record is loaded and its flag equals "N" in any
                // case; "Y", an empty flag or any other value leave the tap without effect.
                if (bean != null && !TextUtils.isEmpty(bean.getReal_name_complate()) && bean.getReal_name_complate().equalsIgnoreCase("N")){
                    readyGo(RealNameAuthenticationActivity.class);
                }
                break;
            case R.id.tv_logout:
                setAppLogout();
                break;
            case R.id.tv_feedback:
                readyGo(FeedBackActivity.class);
                break;
            case R.id.tv_about_us:
                 readyGo(AboutActivity.class);
                break;
            case R.id.rl_clear_cache:
                break;
        }
    }

    /**
     * 查询主播认证信息
     */
    protected void getQualification() {
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        // The sign is computed from map.toString(), which is "{UA=2}" for this single entry;
        // adding keys changes that input, and a HashMap does not fix their order.
        String sign = Utils.getSign(map.toString());

        // Subscription starts on a new thread; ScheduleTransformer is applied before the observer,
        // whose callbacks update views.
        RetrofitManager.getInstance().getApi().getQualification(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.<QualificationBean>switchSchedulers())
                .subscribe(new BaseObserver<QualificationBean>() {
                    @Override
                    public void onSuccess(BaseHttpResult<QualificationBean> value) {

                        // A null result or null data at any level ends here silently, leaving bean
                        // and the label as they were.
                        if (value != null){
                            if (value.getData() != null){
                                bean = value.getData();
                                if (bean != null){
                                    // "Y" (any case) shows the already-verified label; any other
                                    // value, or none, hides it.
                                    if ("Y".equalsIgnoreCase(bean.getReal_name_complate())) {
                                        tvAlready.setVisibility(View.VISIBLE);
                                    }else {
                                        tvAlready.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onErrorMessage(String message) {
                        // On failure only a toast appears; bean keeps its previous value.
                        showToast(message);
                    }
                });
    }

    /**
     * 退出登录
     */
    protected void setAppLogout() {
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        String sign = Utils.getSign(map.toString());

        RetrofitManager.getInstance().getApi().appLogout(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.<String>switchSchedulers())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onSuccess(BaseHttpResult<String> value) {

                        // The toast appears only for a non-empty message; event 18 and finish()
                        // follow on every success regardless.
                        if (value != null && !TextUtils.isEmpty(value.getMsg())) {
                            showToast(value.getMsg());
                        }
                        EventBus.getDefault().post(new EventCenter(18));
                        finish();
                    }

                    @Override
                    public void onErrorMessage(String message) {
                        // On failure the screen stays open and no event is posted.
                        showToast(message);
                    }
                });
    }


    @Override
    protected void onEventComing(EventCenter eventCenter) {
        super.onEventComing(eventCenter);
        switch (eventCenter.getEventCode()) {
            // Code 19 reloads the verification record; other codes get only the base handling.
            case 19:
                getQualification();
                break;
        }


    }
}
