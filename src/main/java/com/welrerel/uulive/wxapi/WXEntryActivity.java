package com.welrerel.uulive.wxapi;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;

/**
 * 微信分享回调activity
 */

public class WXEntryActivity extends WechatHandlerActivity {

}
