// Stand-in for the share SDK's WeChat callback screen (cn.sharesdk.wechat.utils.WechatHandlerActivity).
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

/** Has nothing to handle here, since nothing is ever shared: it closes at once. */
public class WechatHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
