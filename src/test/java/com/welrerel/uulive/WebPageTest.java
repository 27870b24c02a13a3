/*
 * Tests the in-app web page screen and the JavaScript bridge it exposes to pages served by the
 * test server. Each bridge method is called directly with the JSON a page would pass. The test
 * then checks what the method opens, copies, saves or stores, and the javascript: URL it loads to
 * answer the page. Helpers build the start intent, fetch the bridge from the WebView shadow, read
 * the last loaded URL and check the next started screen. Server calls go to the local test server,
 * whose store the test edits and inspects.
 */
package com.welrerel.uulive;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.welrerel.uulive.base.MyApplication;
import com.welrerel.uulive.ui.activity.LoginTwoActivity;
import com.welrerel.uulive.ui.activity.MainActivity;
import com.welrerel.uulive.ui.activity.RechargeActivity;
import com.welrerel.uulive.ui.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Store;
import io.reactivex.plugins.RxJavaPlugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebPageTest extends AppTestSupport {

    private static Intent page(String path, String title) {
        // The URL always points at the test server; another test shows that a page elsewhere gets
        // no bridge.
        return new Intent().putExtra(WebViewActivity.BUNDLE_KEY_URL, server.url() + path)
                .putExtra(WebViewActivity.BUNDLE_KEY_TITLE, title);
    }

    private static WebView web(WebViewActivity a) {
        return a.findViewById(R.id.web_view);
    }

    /** The bridge object the page calls. */
    private static WebViewActivity.NativeJsBridge bridge(WebViewActivity a) {
        // Null when the page has no interface registered under this name.
        return (WebViewActivity.NativeJsBridge) shadowOf(web(a)).getJavascriptInterface("handlerJsRoute");
    }

    private static String loaded(WebViewActivity a) {
        return shadowOf(web(a)).getLastLoadedUrl();
    }

    private static void assertOpens(WebViewActivity a, Class<?> type, String url, String title) {
        Intent next = nextStarted(a);
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Web screens read their own extra keys, while other screens read plain url and title.
        assertEquals(url, next.getStringExtra(type == WebViewActivity.class ? WebViewActivity.BUNDLE_KEY_URL : "url"));
        assertEquals(title, next.getStringExtra(type == WebViewActivity.class ? WebViewActivity.BUNDLE_KEY_TITLE : "title"));
    }

    @Test
    public void loadsThePageWithItsTitleAndBackGoesHomeWhenAsked() {
        WebViewActivity a = start(WebViewActivity.class, page("pages/activity.html", "官方活动"));
        assertEquals(server.url() + "pages/activity.html", loaded(a));
        assertTrue(texts(a.getWindow().getDecorView()).contains("官方活动"));
        assertShowsImage(a.findViewById(R.id.im_back));
        layOut(a);
        // The title bar must be at least 48 dp tall, converted to pixels with the screen density.
        assertTrue(((View) a.findViewById(R.id.title).getParent()).getHeight() >= 48 * a.getResources().getDisplayMetrics().density);
        a.findViewById(R.id.im_back).performClick();
        assertTrue(a.isFinishing());
        // Plain back finishes without opening anything.
        assertNull(nextStarted(a));

        // With type 1, the back key goes to the main screen instead.
        WebViewActivity b = start(WebViewActivity.class, page("pages/activity.html", "官方活动").putExtra("type", 1));
        b.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), nextStarted(b).getComponent().getClassName());
        assertTrue(b.isFinishing());
    }

    @Test
    public void bridgeSharesOpensPagesRechargeCopiesLinkAndGoesBack() {
        signInNew();
        WebViewActivity a = start(WebViewActivity.class, page("pages/guide.html", "陪玩攻略"));
        WebViewActivity.NativeJsBridge js = bridge(a);
        js.handlerJsShare("{\"shareType\":1,\"share_data\":{\"title\":\"来玩\",\"desc\":\"一起\",\"link_url\":\"http://x/\"}}");
        // The share attempt logs a failure under this tag.
        waitUntil(() -> !ShadowLog.getLogsForTag("分享失败").isEmpty());
        js.handlerJsMoreInvite("{\"title\":\"邀请好友\",\"more_link\":\"http://x/invite\"}");
        assertOpens(a, WebViewActivity.class, "http://x/invite", "邀请好友");
        js.goToLuckyMall("{\"title\":\"幸运币商城\",\"link_path\":\"http://x/mall\"}");
        assertOpens(a, WebViewActivity.class, "http://x/mall", "幸运币商城");
        // Opens the recharge screen with no page data.
        js.goToRecharge("");
        assertEquals(RechargeActivity.class.getName(), nextStarted(a).getComponent().getClassName());

        // Type 1 copies link_path to the clipboard; type 2 saves the base64 image.
        js.shareFriendToHelp("{\"type\":1,\"link_path\":\"http://x/help\"}");
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://x/help", cm.getPrimaryClip().getItemAt(0).getText().toString());
        js.shareFriendToHelp("{\"type\":2,\"base64_img\":\"" + PNG + "\"}");
        assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast());
        js.backBeforePage("");
        assertTrue(a.isFinishing());

        WebViewActivity other = start(WebViewActivity.class, new Intent()
                .putExtra(WebViewActivity.BUNDLE_KEY_URL, "http://x/invite").putExtra(WebViewActivity.BUNDLE_KEY_TITLE, "邀请好友"));
        // A page off the test server loads but gets no bridge.
        assertEquals("http://x/invite", loaded(other));
        assertNull(bridge(other));
    }

    @Test
    public void awardAndLuckyDrawAnswerThePage() {
        Store.User u = signInNew();
        // Creates a gold recharge order through the API for package 1 and pay id 2, then finds it
        // and marks it paid in the store.
        postAs(u, "Api/v1/user/goldRecharge", "UA", "2", "package_id", "1", "pay_id", "2");
        Store.PayOrder o = null;
        for (Store.PayOrder p : server.store.payOrders.values()) {
            o = p.uid.equals(u.id) ? p : o;
        }
        o.paid = true;
        WebViewActivity a = start(WebViewActivity.class, page("pages/first_recharge.html", "首充有礼"));
        WebViewActivity.NativeJsBridge js = bridge(a);
        // The award request uses the order id after its first 14 characters as recharge_log_id.
        String award = "{\"recharge_log_id\":" + o.id.substring(14) + ",\"button_index\":2}";
        js.handlerJsReceiveAwards(award);
        waitForToast("领取成功");
        // Claiming the first-recharge award raises gold from 0 to 6 and calls the page back with
        // code 1 for button 2.
        assertEquals(6, u.gold);
        assertTrue(loaded(a).startsWith("javascript:callBackSetButtonState("));
        assertTrue(loaded(a).contains("\"code\":1") && loaded(a).contains("\"button_index\":2"));
        // A second claim on the same order is refused, and the page gets code 0.
        js.handlerJsReceiveAwards(award);
        waitForToast("奖励已领取");
        assertTrue(loaded(a).contains("\"code\":0"));

        // With no gold, the draw answers the page and offers recharge in a dialog.
        js.goLuckyDraw("{\"num\":\"1\"}");
        waitUntil(() -> latestDialog() != null && latestDialog().isShowing());
        assertTrue(loaded(a).startsWith("javascript:luckyDrawCallback(") && loaded(a).contains("2024"));
        clickText(latestDialog().getWindow().getDecorView(), "立即充值");
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        PopupWindow recharge = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The recharge popup opened from the dialog shows a 6 yuan payment.
        assertTrue(texts(recharge.getContentView()).contains("支付6元"));
        recharge.dismiss();

        // With 10 gold the draw succeeds: the callback carries u_gold, and a -10 flow is recorded.
        u.gold = 10;
        js.goLuckyDraw("{\"num\":\"1\"}");
        waitUntil(() -> loaded(a).contains("u_gold"));
        assertTrue(loaded(a).startsWith("javascript:luckyDrawCallback("));
        assertTrue(server.store.flows.stream().anyMatch(f -> f.uid.equals(u.id) && "-10".equals(f.amount)));
    }

    @Test
    public void awardAndLuckyDrawOfflineOnlyTellTheError() {
        signInNew();
        WebViewActivity a = start(WebViewActivity.class, page("pages/first_recharge.html", "首充有礼"));
        WebViewActivity.NativeJsBridge js = bridge(a);
        List<Throwable> crashes = new ArrayList<>();
        // Errors that Rx cannot deliver are collected instead of thrown, so the final check can
        // prove none escaped.
        RxJavaPlugins.setErrorHandler(crashes::add);
        // Points the app's API host at a local port so the requests fail with a network error.
        System.setProperty("uulive.api.host", "http://127.0.0.1:9/");
        try {
            js.handlerJsReceiveAwards("{\"recharge_log_id\":1,\"button_index\":2}");
            waitForToast("网络连接失败,请重试！");
            js.goLuckyDraw("{\"num\":\"1\"}");
            // On failure the draw still answers the page, passing null.
            waitUntil(() -> "javascript:luckyDrawCallback('null')".equals(loaded(a)));
        } finally {
            System.setProperty("uulive.api.host", server.url());
            RxJavaPlugins.reset();
        }
        assertEquals(new ArrayList<Throwable>(), crashes);
    }

    @Test
    public void kn95SignAndBuyAskForLoginThenSignAndReturnTheOrderPage() {
        // Starts logged out, so both actions must ask for login first.
        MyApplication.logout();
        WebViewActivity a = start(WebViewActivity.class, page("pages/kn95.html", "口罩领取"));
        WebViewActivity.NativeJsBridge js = bridge(a);
        js.signKn95("");
        // The login screen is given this page's URL and title.
        assertOpens(a, LoginTwoActivity.class, server.url() + "pages/kn95.html", "口罩领取");
        js.buyKf94("{\"title\":\"购买\",\"link_path\":\"http://x/buy\"}");
        assertOpens(a, LoginTwoActivity.class, server.url() + "pages/kn95.html", "口罩领取");

        Store.User u = signInNew();
        js.signKn95("");
        waitForToast("报名成功");
        assertTrue(loaded(a).startsWith("javascript:signKn95Callback("));
        assertTrue(server.store.kn95Signs.stream().anyMatch(r -> r.uid.equals(u.id)));

        js.buyKf94("{\"title\":\"购买\",\"link_path\":\"" + server.url() + "pages/kn95_buy.html\"}");
        // Buying opens the order form as a page for result; it is started by hand from the
        // captured intent.
        ShadowActivity.IntentForResult buy = shadowOf(a).getNextStartedActivityForResult();
        WebViewActivity b = start(WebViewActivity.class, buy.intent);
        bridge(b).sureBuyKf94("{\"num\":\"2\",\"consignee_name\":\"张三\",\"consignee_tel\":\"13812345678\","
                + "\"consignee_address\":\"杭州市文三路1号\"}");
        waitUntil(b::isFinishing);
        // Takes the user's kind 4 pay order, which the form created unpaid.
        Store.PayOrder o = null;
        for (Store.PayOrder p : server.store.payOrders.values()) {
            o = p.uid.equals(u.id) && p.kind == 4 ? p : o;
        }
        assertFalse(o.paid);
        // Hands the form's result back to the first page, which then loads the order page for that
        // order id.
        shadowOf(a).receiveResult(buy.intent, shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
        assertEquals(server.url() + "kn95/order/" + o.id, loaded(a));
        assertTrue(texts(a.getWindow().getDecorView()).contains("确认订单"));
    }

    /** A 1x1 PNG, as the page sends a long-pressed image. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";
}
