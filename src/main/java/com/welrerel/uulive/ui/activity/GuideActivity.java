/*
 * Activity that gives layout id 0 to BaseActivity and does no work in its view or data setup
 * hooks.
 */
package com.welrerel.uulive.ui.activity;

import android.os.Bundle;

import com.welrerel.uulive.base.BaseActivity;

/**
 * 引导页面
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected int getContentViewLayoutId() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }
}
