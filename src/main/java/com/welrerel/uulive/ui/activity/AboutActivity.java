/*
 * Static about screen that shows a back button, the about-us title and a white status bar; it
 * loads no data.
 */
package com.welrerel.uulive.ui.activity;

import android.os.Bundle;

import com.welrerel.uulive.R;
import com.welrerel.uulive.base.BaseActivity;
import com.welrerel.uulive.util.Utils;

//关于我们
public class AboutActivity  extends BaseActivity{



    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        setTitle(getString(R.string.about_us));
        Utils.setStatusBarWhite(mContext);
    }

    /**
     * No data is fetched for this screen.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {

    }
}
