/*
 * Collects free-text feedback. A TextWatcher keeps a live "n/500" counter under the input, updated
 * after every edit. Submit rejects blank text with the input's hint, then sends the trimmed text
 * as content through the signed goFeedBack request. On success it shows the server message and
 * closes.
 */
package com.welrerel.uulive.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.welrerel.uulive.R;
import com.welrerel.uulive.base.BaseActivity;
import com.welrerel.uulive.http.utils.ScheduleTransformer;
import com.welrerel.uulive.http.wrap.BaseHttpResult;
import com.welrerel.uulive.http.wrap.BaseObserver;
import com.welrerel.uulive.http.wrap.RetrofitManager;
import com.welrerel.uulive.util.Utils;

import io.reactivex.schedulers.Schedulers;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

public class FeedBackActivity extends BaseActivity {
    @BindView(R.id.et_skill)
    EditText etSkill;
    @BindView(R.id.tv_submission)
    TextView tvSubmission;
    @BindView(R.id.tv_count)
    TextView tvCount;
    /**
     * Holds the latest text passed to onTextChanged. afterTextChanged reads it and relies on
     * Android calling onTextChanged first for each edit, so it is set before use.
     */
    private CharSequence mText;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_feed_back;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        setTitle(getString(R.string.feedback));
        Utils.setStatusBarWhite(mContext);
        etSkill.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mText = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the raw length, spaces included; for example 12 characters show "12/500".
                // MessageFormat with a "{0}" pattern passes the formatted string through
                // unchanged.
                tvCount.setText(MessageFormat.format("{0}", String.format("%s/500", String.valueOf(mText.length()))));
            }
        });

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @OnClick(R.id.tv_submission)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_submission:
                // Blank or all-space text shows the input's hint as the message and sends nothing.
                if (TextUtils.isEmpty(etSkill.getText().toString().trim())) {
                    showToast(etSkill.getHint().toString());
                    return;
                }
                goFeedBack();
                break;
        }
    }

    /**
     * 意见反馈
     */
    private void goFeedBack() {
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        // The text is trimmed before sending, so the number on the counter can be larger than what
        // is submitted.
        map.put("content", etSkill.getText().toString().trim());
        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi()
                .goFeedBack(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.<BaseHttpResult>switchSchedulers())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onSuccess(BaseHttpResult result) {
                        showToast(result.getMsg());
                        finish();
                    }

                    // Errors are shown as a toast and the form stays open for another try.
                    @Override
                    public void onErrorMessage(String msg) {
                        showToast(msg);
                    }
                });
    }
}
