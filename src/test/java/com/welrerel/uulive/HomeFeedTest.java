/*
 * Robolectric tests for the home feed tabs, the category screen and the discover tab, driven
 * against the in-process backend. Tests add players to server.store, save a location, start
 * MainActivity and reach the pager pages inside HomeFragment through its child fragment manager.
 * rows lays a RecyclerView out tall enough that every adapter position has a bound view, then
 * turns the list into labels that the assertions check for size, order, duplicates and content.
 * Paging runs through SmartRefreshLayout's autoRefresh and autoLoadMore and is waited on through
 * its loading and refreshing flags. One test also points the API host property at a closed port to
 * make requests fail.
 */
package com.welrerel.uulive;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.welrerel.uulive.base.MyApplication;
import com.welrerel.uulive.ui.activity.AddressActivity;
import com.welrerel.uulive.ui.activity.KindActivity;
import com.welrerel.uulive.ui.activity.MainActivity;
import com.welrerel.uulive.ui.activity.SelectTypeActivity;
import com.welrerel.uulive.ui.activity.UserInfoActivity;
import com.welrerel.uulive.ui.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeFeedTest extends AppTestSupport {

    /** Twelve more players of the default category in Hangzhou, so the feed runs to a second page. */
    private static List<String> addPlayers() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            Store.User u = signInNew();
            // The four fields and the skill are written while the store's lock is held, so code
            // synchronizing on the same store never sees a half-filled player.
            synchronized (server.store) {
                u.nickname = "玩家" + u.id;
                u.city = "杭州市";
                u.complate = "Y";
                addSkill(u, "feed" + u.id, "1", "1", "1");
            }
            names.add(u.nickname);
        }
        return names;
    }

    private static void locate() {
        // The saved city matches the players' city, so the same-city tab can list them as well.
        MyApplication.saveCity("杭州市");
        MyApplication.saveLatitude("30.27");
        MyApplication.saveLongitude("120.15");
    }

    /** What the list shows, row by row: a card's name, or "banner". */
    private static List<String> rows(RecyclerView rv) {
        // Measuring at 1080 by 100000 pixels and laying out at that size makes the RecyclerView
        // bind a holder for every position; with a small height, findViewHolderForAdapterPosition
        // would return null for rows off screen.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 100000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View item = rv.findViewHolderForAdapterPosition(i).itemView;
            TextView name = item.findViewById(R.id.tv_name);
            // A row with a banner view is labelled "banner", a row without tv_name is labelled
            // "head", and any other row is labelled by its name text.
            out.add(item.findViewById(R.id.mBanner) != null ? "banner" : name == null ? "head" : name.getText().toString());
        }
        return out;
    }

    private static Fragment page(Fragment host, int i) {
        // The pager sits inside HomeFragment, so its pages live in that fragment's child manager
        // under the FragmentPagerAdapter tag "android:switcher:<pager id>:<index>".
        return host.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp + ":" + i);
    }

    @Test
    public void homeTabsPageThroughFeedAndOpenCardAndBanner() {
        List<String> players = addPlayers();
        signInNew();
        locate();
        MainActivity main = start(MainActivity.class);
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("HomeFragment");
        ViewPager vp = home.getView().findViewById(R.id.vp);
        TabLayout tabs = home.getView().findViewById(R.id.tab_layout);
        List<String> titles = new ArrayList<>();
        // Each of the four tabs goes through the same cycle: first page, load more until the end,
        // then refresh back to the first page.
        for (int i = 0; i < 4; i++) {
            vp.setCurrentItem(i);
            settle();
            titles.add(texts(tabs.getTabAt(i).getCustomView()).get(0));
            final RecyclerView rv = page(home, i).getView().findViewById(R.id.mRecyclerView);
            final SmartRefreshLayout refresh = page(home, i).getView().findViewById(R.id.mSmartRefreshLayout);
            waitUntil(() -> rv.getAdapter().getItemCount() > 0);
            // A first page shows 11 rows here; tab 0 starts with a head row, and the other tabs
            // carry a banner at position 4.
            assertEquals(11, rows(rv).size());
            assertEquals(i == 0 ? "head" : "banner", rows(rv).get(i == 0 ? 0 : 4));
            // Load-more is tried at most three times; the assert after the loop requires the end
            // of the feed to be reached by then, and the bound stops a feed that never ends from
            // looping forever.
            for (int n = 0; n < 3 && !refresh.isNoMoreData(); n++) {
                assertTrue(refresh.autoLoadMore());
                waitUntil(() -> !refresh.isLoading());
            }
            assertTrue(refresh.isNoMoreData());
            List<String> all = rows(rv);
            // The message names the tab and its labels, so a failure shows which tab missed a
            // player.
            assertTrue(i + " " + all, all.containsAll(players));
            // Comparing with a HashSet catches a card shown twice across pages: if page 2 repeated
            // one card, 20 labels would shrink to 19 distinct ones.
            assertEquals(all.size(), new HashSet<>(all).size());
            // A refresh drops the loaded pages: the list goes back to 11 rows and the no-more-data
            // flag clears, so paging can start again.
            refresh.autoRefresh();
            waitUntil(() -> !refresh.isRefreshing());
            assertEquals(11, rows(rv).size());
            assertFalse(refresh.isNoMoreData());
        }
        assertEquals("[心动, 推荐, 同城, 新人]", titles.toString());

        RecyclerView rv = page(home, 3).getView().findViewById(R.id.mRecyclerView);
        // A positive height for rl_info shows that the card's info block was laid out and not only
        // bound.
        assertTrue(rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_info).getHeight() > 0);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent card = nextStarted(main);
        assertEquals(UserInfoActivity.class.getName(), card.getComponent().getClassName());
        // The card intent's "id" extra names the user whose nickname the tapped row shows.
        assertEquals(rows(rv).get(0), server.store.users.get(card.getStringExtra("id")).nickname);
        ViewGroup pager = (ViewGroup) rv.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.mBanner);
        ((ViewGroup) pager.getChildAt(0)).getChildAt(0).performClick();
        Intent banner = nextStarted(main);
        assertEquals(WebViewActivity.class.getName(), banner.getComponent().getClassName());
        assertEquals("新人福利", banner.getStringExtra("BUNDLE_KEY_TITLE"));
        vp.setCurrentItem(1);
    }

    @Test
    public void kindButtonPicksCategoryAndShowsItsThreeTabs() {
        signInNew();
        locate();
        MainActivity main = start(MainActivity.class);
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("HomeFragment");
        // The kind and search icons must both show an image before the kind icon is tapped.
        assertShowsImage(home.getView().findViewById(R.id.iv_kind), home.getView().findViewById(R.id.iv_search));
        tap(home.getView().findViewById(R.id.iv_kind));
        // The tap starts the pick screen asynchronously, so the test waits for the intent before
        // taking it.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent pick = nextStarted(main);
        assertEquals(SelectTypeActivity.class.getName(), pick.getComponent().getClassName());
        SelectTypeActivity select = start(SelectTypeActivity.class, pick);
        // Position 3 of the category grid is the cell showing 语音聊天, the category the test then
        // opens.
        View cell = item(select.getWindow().getDecorView(), R.id.rv, 3);
        assertEquals("[语音聊天]", texts(cell).toString());
        cell.performClick();
        // Picking a category finishes the pick screen and starts KindActivity, which is built from
        // that started intent.
        assertTrue(select.isFinishing());
        ActivityController<KindActivity> kc = Robolectric.buildActivity(KindActivity.class, nextStarted(select)).setup();
        settle();
        KindActivity kind = kc.get();
        TabLayout tabs = kind.findViewById(R.id.tab_layout);
        ViewPager vp = kind.findViewById(R.id.vp);
        for (int i = 0; i < 3; i++) {
            vp.setCurrentItem(i);
            settle();
            assertEquals(new String[]{"推荐", "同城", "新人"}[i], texts(tabs.getTabAt(i).getCustomView()).get(0));
            final RecyclerView rv = kind.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.vp + ":" + i).getView().findViewById(R.id.mRecyclerView);
            waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
            // On each of the three tabs the test expects the picked category to list 小鹿 and leave
            // out 阿杰.
            assertTrue(rows(rv).contains("小鹿"));
            assertFalse(rows(rv).contains("阿杰"));
        }
        kc.recreate();
        settle();
        final RecyclerView restored = kc.get().getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp + ":2").getView().findViewById(R.id.mRecyclerView);
        waitUntil(() -> restored.getAdapter().getItemCount() > 0);
        assertTrue(rows(restored).contains("小鹿"));
        assertFalse(rows(restored).contains("阿杰"));
    }

    @Test
    public void homeKeepsItsTabAndListsWhenRecreated() {
        addPlayers();
        signInNew();
        locate();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        Fragment home = c.get().getSupportFragmentManager().findFragmentByTag("HomeFragment");
        ((ViewPager) home.getView().findViewById(R.id.vp)).setCurrentItem(3);
        settle();
        final RecyclerView rv = page(home, 3).getView().findViewById(R.id.mRecyclerView);
        waitUntil(() -> rv.getAdapter().getItemCount() > 0);
        List<String> newest = rows(rv);
        c.recreate();
        settle();
        Fragment again = c.get().getSupportFragmentManager().findFragmentByTag("HomeFragment");
        TabLayout tabs = again.getView().findViewById(R.id.tab_layout);
        for (int i = 0; i < 4; i++) {
            // After recreation only the selected tab, index 3, shows its iv_dot; the other three
            // are GONE.
            assertEquals(i == 3 ? View.VISIBLE : View.GONE,
                    tabs.getTabAt(i).getCustomView().findViewById(R.id.iv_dot).getVisibility());
        }
        final RecyclerView restored = page(again, 3).getView().findViewById(R.id.mRecyclerView);
        waitUntil(() -> restored.getAdapter().getItemCount() > 0);
        // The restored list must match the one read before recreation label for label, including
        // order.
        assertEquals(newest, rows(restored));
        ((ViewPager) again.getView().findViewById(R.id.vp)).setCurrentItem(1);
    }

    @Test
    public void feedGetsOverFailedAnswersAndShowsAnEmptyRefresh() {
        List<String> players = addPlayers();
        Store.User me = signInNew();
        locate();
        MainActivity main = start(MainActivity.class);
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("HomeFragment");
        ((ViewPager) home.getView().findViewById(R.id.vp)).setCurrentItem(3);
        settle();
        final RecyclerView rv = page(home, 3).getView().findViewById(R.id.mRecyclerView);
        final SmartRefreshLayout refresh = page(home, 3).getView().findViewById(R.id.mSmartRefreshLayout);
        waitUntil(() -> rv.getAdapter().getItemCount() > 0);
        List<String> first = rows(rv);
        // The configured host is kept so the finally block can put it back; otherwise later tests
        // would inherit the dead address.
        String host = System.getProperty("uulive.api.host");
        try {
            // Nothing listens on port 1, so every request made meanwhile fails as with no network.
            System.setProperty("uulive.api.host", "http://127.0.0.1:1/");
            ShadowToast.reset();
            // The refresh fails: a toast reports the network error and the list keeps its first
            // page unchanged.
            assertTrue(refresh.autoRefresh());
            waitUntil(() -> !refresh.isRefreshing());
            assertEquals("网络连接失败,请重试！", ShadowToast.getTextOfLatestToast());
            assertEquals(first, rows(rv));
            // This load-more also fails, so the page it asked for is still not loaded when the
            // host is restored.
            assertTrue(refresh.autoLoadMore());
            waitUntil(() -> !refresh.isLoading());
            System.setProperty("uulive.api.host", host);
            // The page that failed comes next: the newest players fill page 1 and start page 2.
            assertTrue(refresh.autoLoadMore());
            waitUntil(() -> !refresh.isLoading());
            assertTrue(rows(rv).containsAll(players));
            assertTrue(refresh.autoRefresh());
            // The list answers; the banner request that follows it fails.
            System.setProperty("uulive.api.host", "http://127.0.0.1:1/");
            waitUntil(() -> !refresh.isRefreshing());
            // Without the banner, the refreshed page has one row fewer than the first page did.
            assertEquals(first.size() - 1, rows(rv).size());
            assertFalse(rows(rv).contains("banner"));
        } finally {
            System.setProperty("uulive.api.host", host);
        }
        // With everyone blocked the refresh answers an empty list.
        synchronized (server.store) {
            for (Store.User o : server.store.users.values()) {
                server.store.blacklist.add(me.id + ">" + o.id);
            }
        }
        assertTrue(refresh.autoRefresh());
        waitUntil(() -> !refresh.isRefreshing());
        // With nobody left to show, the refresh leaves the adapter with no rows at all, not even a
        // head or banner.
        assertEquals(0, rv.getAdapter().getItemCount());
        ((ViewPager) home.getView().findViewById(R.id.vp)).setCurrentItem(1);
    }

    @Test
    public void discoverBannersOpenPagesAndMoreOpensAddresses() {
        signInNew();
        MainActivity main = start(MainActivity.class);
        // Tapping ll_find switches MainActivity to the discover fragment, which is then found by
        // its tag.
        tap(main.findViewById(R.id.ll_find));
        final View find = main.getSupportFragmentManager().findFragmentByTag("FindFragment").getView();
        final ListView list = find.findViewById(R.id.mListView);
        // Three list items mean the discover content has arrived from the server.
        waitUntil(() -> list.getAdapter().getCount() == 3);
        item(find, R.id.rv_head, 1).performClick();
        // Item 1 of the header list opens a web page with its title and the server's page URL.
        assertOpensPage(nextStarted(main), "口罩领取", server.url() + "pages/kn95.html");
        // ListView creates child views only during layout, so the list is measured and laid out
        // before getChildAt reads its third row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        assertEquals("陪玩攻略", texts(list.getChildAt(2)).get(0));
        list.getChildAt(2).performClick();
        Intent bottom = nextStarted(main);
        assertEquals(WebViewActivity.class.getName(), bottom.getComponent().getClassName());
        assertEquals(server.url() + "pages/guide.html", bottom.getStringExtra("BUNDLE_KEY_URL"));
        // iv_more must show an image, and tapping it opens AddressActivity.
        assertShowsImage(find.findViewById(R.id.iv_more));
        tap(find.findViewById(R.id.iv_more));
        assertEquals(AddressActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }
}
