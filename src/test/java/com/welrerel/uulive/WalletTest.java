/*
 * Checks the wallet screens against the test server. It covers the balance and where the income
 * row leads before and after verification, and turning charm into gold while both open screens
 * update. It also covers the paged, tabbed transaction detail list and its filter screen. Balances
 * and flow records are written straight into the server store; the flow and filter helpers seed
 * records and drive the filter screen.
 */
package com.welrerel.uulive;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.welrerel.uulive.http.bean.MyWalletListBean;
import com.welrerel.uulive.http.bean.SelectOptionBean;
import com.welrerel.uulive.ui.activity.ExchangeActivity;
import com.welrerel.uulive.ui.activity.MyWalletActivity;
import com.welrerel.uulive.ui.activity.MyWalletIncomeActivity;
import com.welrerel.uulive.ui.activity.PayDetailActivity;
import com.welrerel.uulive.ui.activity.RealNameAuthenticationActivity;
import com.welrerel.uulive.ui.activity.RechargeActivity;
import com.welrerel.uulive.ui.activity.SelectWalletActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WalletTest extends AppTestSupport {

    @Test
    public void walletShowsBalanceAndOpensItsScreens() {
        Store.User u = signInNew();
        u.gold = 120;
        MyWalletActivity a = start(MyWalletActivity.class);
        TextView auth = a.findViewById(R.id.tv_auth);
        waitUntil(() -> "120".contentEquals(((TextView) a.findViewById(R.id.tv_money)).getText()));
        assertEquals("去认证", auth.getText().toString());
        // Unverified, the income row sends the user to real-name verification.
        a.findViewById(R.id.rl_my_income).performClick();
        assertEquals(RealNameAuthenticationActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        a.findViewById(R.id.tv_recharge).performClick();
        assertEquals(RechargeActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        clickText(a.getWindow().getDecorView(), "明细");
        assertEquals(PayDetailActivity.class.getName(), nextStarted(a).getComponent().getClassName());

        u.authenticated = "Y";
        u.charm = 300;
        // A new wallet screen is started so it loads the now verified user with 300 charm.
        MyWalletActivity b = start(MyWalletActivity.class);
        waitUntil(() -> "300魅力值".contentEquals(((TextView) b.findViewById(R.id.tv_auth)).getText()));
        b.findViewById(R.id.rl_my_income).performClick();
        assertEquals(MyWalletIncomeActivity.class.getName(), nextStarted(b).getComponent().getClassName());
    }

    @Test
    public void exchangeTurnsCharmIntoGoldThatTheWalletShows() {
        Store.User u = signInNew();
        u.authenticated = "Y";
        u.charm = 500;
        // The wallet is started first and kept open, so its balance can be seen refreshing after
        // the exchange.
        MyWalletActivity wallet = start(MyWalletActivity.class);
        MyWalletIncomeActivity income = start(MyWalletIncomeActivity.class);
        TextView charm = income.findViewById(R.id.tv_money);
        waitUntil(() -> "500".contentEquals(charm.getText()));
        tap(income.findViewById(R.id.tv_exchange));
        Intent next = nextStarted(income);
        // The exchange screen receives the current charm as a string extra.
        assertEquals("500", next.getStringExtra("value"));
        ExchangeActivity e = start(ExchangeActivity.class, next);
        tap(e.findViewById(R.id.tv_exchange));
        // An empty amount is refused at once, with no wait for the server.
        assertEquals("请输入兑换数量", ShadowToast.getTextOfLatestToast());
        ((EditText) e.findViewById(R.id.et_num)).setText("200");
        tap(e.findViewById(R.id.tv_exchange));
        waitForToast("兑换成功");
        assertTrue(e.isFinishing());
        // Exchanging 200 of 500 charm leaves 300 charm and adds 200 gold to the empty balance;
        // both open screens show it.
        waitUntil(() -> "300".contentEquals(charm.getText())
                && "200".contentEquals(((TextView) wallet.findViewById(R.id.tv_money)).getText()));
        assertEquals(300, u.charm);
        assertEquals(200, u.gold);
    }

    /**
     * Appends one +1 flow record for the user on the given tab, with the given kind and title.
     */
    private static void flow(Store.User u, int tab, int kind, String title) {
        Store.Flow f = new Store.Flow();
        f.uid = u.id;
        f.tab = tab;
        f.kind = kind;
        f.title = title;
        f.amount = "+1";
        server.store.flows.add(f);
    }

    private static ListAdapter rows(PayDetailActivity a, int tab) {
        // Fragments are taken by tab position, so this reads the list on that tab's page.
        Fragment f = a.getSupportFragmentManager().getFragments().get(tab);
        return ((ListView) f.getView().findViewById(R.id.mListView)).getAdapter();
    }

    /** Picks the option with the given title on the filter screen the detail screen opens. */
    private static void filter(PayDetailActivity a, String option) {
        assertShowsImage(a.findViewById(R.id.iv_select));
        tap(a.findViewById(R.id.iv_select));
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = nextStarted(a);
        List<SelectOptionBean> options = next.getParcelableArrayListExtra("bean");
        int i = 0;
        // Linear search for the option's position; an option that is not in the list runs past the
        // end and throws.
        while (!options.get(i).getTitle().equals(option)) {
            i++;
        }
        SelectWalletActivity s = start(SelectWalletActivity.class, next);
        assertShowsImage(s.findViewById(R.id.iv_cancel));
        // Tapping the row picks the option and must close the filter screen.
        tap(item(s.getWindow().getDecorView(), R.id.rv_select, i));
        assertTrue(s.isFinishing());
    }

    @Test
    public void flowDetailsPageAndFilter() {
        Store.User u = signInNew();
        // Eleven recharge flows plus one reward on tab 0 make 12 records; tab 1 gets two.
        for (int i = 0; i < 11; i++) {
            flow(u, 0, 1, "充值" + i);
        }
        flow(u, 0, 6, "首充奖励");
        flow(u, 1, 4, "订单收入");
        flow(u, 1, 5, "提现申请");
        PayDetailActivity a = start(PayDetailActivity.class);
        // The first page holds 10 of tab 0's 12 records, and the reward, added last, is listed
        // first.
        waitUntil(() -> rows(a, 0).getCount() == 10 && rows(a, 1).getCount() == 2);
        assertEquals("首充奖励", ((MyWalletListBean) rows(a, 0).getItem(0)).getTitle());
        ((SmartRefreshLayout) a.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.mSmartRefreshLayout)).autoLoadMore();
        // Loading more brings in the remaining two, 12 in all.
        waitUntil(() -> rows(a, 0).getCount() == 12);

        filter(a, "奖励");
        // Only the one reward remains under that filter.
        waitUntil(() -> rows(a, 0).getCount() == 1);
        ((TabLayout) a.findViewById(R.id.tab_layout)).getTabAt(1).select();
        filter(a, "提现");
        waitUntil(() -> rows(a, 1).getCount() == 1);
        assertEquals("提现申请", ((MyWalletListBean) rows(a, 1).getItem(0)).getTitle());
        // Filtering tab 1 leaves tab 0's filtered list of one untouched.
        assertEquals(1, rows(a, 0).getCount());
    }
}
