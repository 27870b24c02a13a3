/*
 * First login screen: it sets a white status bar and, when tv_login_next is tapped, opens
 * LoginTwoActivity through BaseActivity's readyGo.
 */
package com.welrerel.uulive.ui.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.welrerel.uulive.R;
import com.welrerel.uulive.base.BaseActivity;
import com.welrerel.uulive.util.Utils;

public class LoginActivity extends BaseActivity {

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Utils.setStatusBarWhite(mContext);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @OnClick({R.id.tv_login_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_login_next:
                // No extras are passed, so LoginTwoActivity's url and title extras are null when
                // reached from here.
                readyGo(LoginTwoActivity.class);
                break;
        }
    }
}
