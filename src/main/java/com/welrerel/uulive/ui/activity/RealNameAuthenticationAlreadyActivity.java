/*
 * Shows, read-only, the real name and ID number of an identity that is already verified. They come
 * from an AuthResultBean passed as the Parcelable intent extra "bean".
 */
package com.welrerel.uulive.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;

import com.welrerel.uulive.R;
import com.welrerel.uulive.base.BaseActivity;
import com.welrerel.uulive.http.bean.AuthResultBean;
import com.welrerel.uulive.util.Utils;

/**
 * 实名信息 身份信息已被认证
 */
public class RealNameAuthenticationAlreadyActivity extends BaseActivity {
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_id_card)
    TextView tvIdCard;
    /**
     * 已经被实名认证的信息
     */
    private AuthResultBean bean = null;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_real_name_authentication_already;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        setTitle(getString(R.string.real_name_authentication));
        Utils.setStatusBarWhite(mContext);
        // If the extra is missing, both text views keep their layout text. A present bean with an
        // empty name or number shows an empty string.
        bean = getIntent().getParcelableExtra("bean");
        if (bean != null) {
            tvName.setText(!TextUtils.isEmpty(bean.getTrue_name()) ? bean.getTrue_name() : "");
            tvIdCard.setText(!TextUtils.isEmpty(bean.getId_card()) ? bean.getId_card() : "");
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }
}
