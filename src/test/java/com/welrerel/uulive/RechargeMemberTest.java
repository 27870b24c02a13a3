/*
 * Robolectric tests for buying gold and membership through the pay screens against the test
 * server. Each purchase creates a pay order, and the tests read the newest order to check its
 * user, kind, pay type and amount. Pay-type row 1 yields payId "2" and ends in a cancelled-payment
 * toast, while row 0 yields payId "1" and asks for WeChat to be installed. The last test feeds
 * WeChat pay responses to WXPayEntryActivity and checks which open screen reacts.
 */
package com.welrerel.uulive;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelpay.PayResp;
import com.welrerel.uulive.ui.activity.MemberActivity;
import com.welrerel.uulive.ui.activity.MemberPayActivity;
import com.welrerel.uulive.ui.activity.RechargeActivity;
import com.welrerel.uulive.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RechargeMemberTest extends AppTestSupport {

    /**
     * Relies on payOrders iterating in insertion order so the last value is the order just
     * created; on an empty map get(-1) throws.
     */
    private static Store.PayOrder lastOrder() {
        List<Store.PayOrder> all = new ArrayList<>(server.store.payOrders.values());
        return all.get(all.size() - 1);
    }

    @Test
    public void rechargeReachesThePaymentAndShowsItsAnswer() {
        Store.User u = signInNew();
        u.gold = 50;
        RechargeActivity a;
        TextView pay;
        // Setup and the first tap run while holding the store's lock; the tap toasts 请选择充值金额
        // because no amount is chosen yet.
        synchronized (server.store) {
            a = Robolectric.buildActivity(RechargeActivity.class).setup().get();
            pay = a.findViewById(R.id.tv_recharge);
            pay.performClick();
            assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());
        }
        // The balance of 50 set in the Store appears once the user info arrives.
        waitUntil(() -> "50".contentEquals(((TextView) a.findViewById(R.id.tv_u_value)).getText()));
        View root = a.getWindow().getDecorView();
        // Choosing the second gold row sets the pay button to 支付30元.
        item(root, R.id.rv_gold, 1).performClick();
        assertEquals("支付30元", pay.getText().toString());
        item(root, R.id.rv_pay_type, 1).performClick();
        pay.performClick();
        waitForToast("支付已取消");
        Store.PayOrder o = lastOrder();
        // The order is checked as one joined string: this user, kind 1, payId 2, gold 300, unpaid.
        assertEquals(u.id + " 1 2 300 false", o.uid + " " + o.kind + " " + o.payId + " " + o.gold + " " + o.paid);
        // Switching to pay row 0 creates another order with payId "1"; gold stays 50 since neither
        // order is paid.
        item(root, R.id.rv_pay_type, 0).performClick();
        pay.performClick();
        waitForToast("请安装微信！");
        assertEquals("1", lastOrder().payId);
        assertEquals(50, u.gold);
    }

    @Test
    public void memberCentreAndPurchaseReachThePayment() {
        Store.User u = signInNew();
        // An expiry 86400000 ms (one day) ahead makes the centre show the 会员到期时间： hint.
        u.memberExpire = System.currentTimeMillis() + 86400000L;
        MemberActivity a = start(MemberActivity.class);
        View root = a.getWindow().getDecorView();
        waitUntil(() -> ((TextView) a.findViewById(R.id.tv_hint)).getText().toString().startsWith("会员到期时间："));
        assertTrue(texts(item(root, R.id.rv_vip, 0)).contains("尊贵标识"));
        a.findViewById(R.id.tv_open).performClick();
        assertEquals(MemberPayActivity.class.getName(), nextStarted(a).getComponent().getClassName());

        MemberPayActivity p = start(MemberPayActivity.class);
        View proot = p.getWindow().getDecorView();
        waitUntil(() -> ((TextView) p.findViewById(R.id.tv_content)).getText().length() > 0);
        // The package list is laid out so it has child views to count and click.
        layOut(p);
        assertTrue(((RecyclerView) p.findViewById(R.id.rv)).getChildCount() > 1);
        item(proot, R.id.rv, 1).performClick();
        item(proot, R.id.rv_pay_type, 1).performClick();
        p.findViewById(R.id.tv_ok).performClick();
        waitForToast("支付已取消");
        Store.PayOrder o = lastOrder();
        // The member order is kind 2 with pay type 2 and carries months "3" in its extra map for
        // the second package row.
        assertEquals(u.id + " 2 2 3 false", o.uid + " " + o.kind + " " + o.payId + " " + o.extra.get("months") + " " + o.paid);
    }

    /**
     * Packs a PayResp with the given errCode into an Intent together with the _mmessage extras,
     * for starting WXPayEntryActivity with a cancelled or successful result.
     */
    private static Intent payResult(int errCode) {
        Bundle b = new Bundle();
        PayResp r = new PayResp();
        r.errCode = errCode;
        r.toBundle(b);
        String content = "weixin://sendresp";
        return new Intent().putExtras(b).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", 1)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 1, "com.tencent.mm"));
    }

    @Test
    public void weChatPayResultPostsTheEventOfItsPayType() {
        signInNew();
        MemberPayActivity member = start(MemberPayActivity.class);
        waitUntil(() -> ((TextView) member.findViewById(R.id.tv_content)).getText().length() > 0);
        // Paying with the default type takes the WeChat branch, which only toasts here, and the
        // member screen stays open to receive the result.
        member.findViewById(R.id.tv_ok).performClick();
        waitForToast("请安装微信！");
        RechargeActivity recharge = start(RechargeActivity.class);
        // A cancel response toasts 支付取消 and closes the entry activity without touching the member
        // screen.
        WXPayEntryActivity cancelled = start(WXPayEntryActivity.class, payResult(PayResp.ErrCode.ERR_USER_CANCEL));
        waitForToast("支付取消");
        assertTrue(cancelled.isFinishing());
        assertFalse(member.isFinishing());
        // A success response closes the member screen, which started a WeChat payment, but leaves
        // the recharge screen open.
        start(WXPayEntryActivity.class, payResult(PayResp.ErrCode.ERR_OK));
        waitForToast("支付成功");
        assertTrue(member.isFinishing());
        assertFalse(recharge.isFinishing());
    }
}
