/*
 * Activity that shows a back button and loads a fixed web page into the bound WebView with a
 * default WebChromeClient.
 */
package com.welrerel.uulive.ui.activity;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import butterknife.BindView;

import com.welrerel.uulive.R;
import com.welrerel.uulive.base.BaseActivity;

public class ACeshi extends BaseActivity {
    @Override
    protected int getContentViewLayoutId() {
        // This layout must contain the web_view view for the @BindView field to bind.
        return R.layout.rc_item_conversation;
    }

    @BindView(R.id.web_view)
    WebView mWebView;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        mWebView.loadUrl("https://web.example/login");

        mWebView.setWebChromeClient(new WebChromeClient());

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }
}
