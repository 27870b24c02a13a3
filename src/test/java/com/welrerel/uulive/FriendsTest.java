/*
 * Robolectric tests for the friends and likes screen and for the visitors screen, run against an
 * in-process backend whose store the tests fill directly. Each test writes likes or visits into
 * server.store, builds the activity, waits for a pager tab's list to reach an expected row count,
 * then checks row texts and the intents that clicks queue. Both tests end by recreating the
 * activity and reading the restored pager page, which is found by its fragment tag.
 */
package com.welrerel.uulive;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welrerel.uulive.base.MyApplication;
import com.welrerel.uulive.ui.activity.FriendLikeActivity;
import com.welrerel.uulive.ui.activity.MemberPayActivity;
import com.welrerel.uulive.ui.activity.VisitorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FriendsTest extends AppTestSupport {

    /** The view of the pager's page at the index, once its list has the given number of rows. */
    private static View page(ViewPager vp, int index, int rows) {
        // The tab is selected and settle is called before the page's view is read, so the pager
        // has attached that fragment.
        vp.setCurrentItem(index);
        settle();
        View page = ((FragmentPagerAdapter) vp.getAdapter()).getItem(index).getView();
        RecyclerView rv = page.findViewById(R.id.mRecyclerView);
        // The row count is the readiness signal: the list fills only after the server answers, so
        // reading it earlier would see an empty adapter.
        waitUntil(() -> rv.getAdapter().getItemCount() == rows);
        return page;
    }

    /** The page at the index of the recreated activity, once its list has the given number of rows. */
    private static View restoredPage(FragmentActivity a, int index, int rows) {
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<index>", and after
        // recreate the restored fragment is found under that tag.
        View page = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp + ":" + index).getView();
        RecyclerView rv = page.findViewById(R.id.mRecyclerView);
        waitUntil(() -> rv.getAdapter().getItemCount() == rows);
        return page;
    }

    private static Store.User user(String phone) {
        return server.store.userByPhone(phone);
    }

    @Test
    public void friendsHeartsAndHeartedTabsOpenChats() {
        Store.User me = signInNew();
        me.image = "u3_a.png";
        Store.User friend = user("13800000001");
        server.store.likes.add(me.id + ">" + friend.id);
        server.store.likes.add(friend.id + ">" + me.id);
        server.store.likes.add(me.id + ">" + user("13800000002").id);
        server.store.likes.add(user("13800000003").id + ">" + me.id);
        ActivityController<FriendLikeActivity> c = Robolectric.buildActivity(FriendLikeActivity.class,
                new Intent().putExtra("type", 2)).setup();
        settle();
        FriendLikeActivity act = c.get();
        ViewPager vp = act.findViewById(R.id.vp);
        assertEquals(2, vp.getCurrentItem());
        String[] names = {"小鹿", "阿杰", "糖糖"};
        String[] tabs = {"好友", "心动", "被心动"};
        // Walks from the opened tab down to the first one; index 0 expects one row and the other
        // two tabs expect two.
        for (int i = 2; i >= 0; i--) {
            View page = page(vp, i, i == 0 ? 1 : 2);
            assertTrue(texts(item(page, R.id.mRecyclerView, 0)).contains(names[i]));
            assertTrue(texts(act.findViewById(R.id.tab_layout)).contains(tabs[i]));
        }
        // Drains intents already queued, so the nextStarted call after the click returns the chat
        // intent.
        while (nextStarted(act) != null) {
        }
        item(page(vp, 0, 1), R.id.mRecyclerView, 0).performClick();
        Intent chat = nextStarted(act);
        // The chat intent carries the friend's ryUid and nickname as URI query parameters, and the
        // click also records the friend in MyApplication.
        assertEquals(friend.ryUid, chat.getData().getQueryParameter("targetId"));
        assertEquals("小鹿", chat.getData().getQueryParameter("title"));
        assertEquals(friend.id, MyApplication.getOtherUid());
        assertEquals(friend.ryUid, MyApplication.getRYUidOther());

        c.recreate();
        settle();
        assertTrue(texts(item(restoredPage(c.get(), 0, 1), R.id.mRecyclerView, 0)).contains("小鹿"));
    }

    @Test
    public void visitorsNeedMembershipThenListWhoViewedMeAndMyVisits() {
        Store.User me = signInNew();
        // Three visits come from one account and one from another; the header counts distinct
        // visitors, so it reads 2 people.
        Store.User[] visitors = {user("13800000001"), user("13800000001"), user("13800000001"), user("13800000002")};
        for (Store.User v : visitors) {
            visit(v, me);
        }
        visit(me, user("13800000003"));
        VisitorActivity act = start(VisitorActivity.class);
        ViewPager vp = act.findViewById(R.id.vp);
        View page = ((FragmentPagerAdapter) vp.getAdapter()).getItem(0).getView();
        waitUntil(() -> texts(page).contains("最近浏览过2人"));
        while (nextStarted(act) != null) {
        }
        // Without membership the page offers an upgrade button, and tapping it leads to
        // MemberPayActivity.
        page.findViewById(R.id.tv_up_level).performClick();
        assertEquals(MemberPayActivity.class.getName(), nextStarted(act).getComponent().getClassName());

        // Setting memberExpire one day (86400000 ms) ahead makes the account a member; a fresh
        // activity is built so the list loads again with that status.
        me.memberExpire = System.currentTimeMillis() + 86400000L;
        ActivityController<VisitorActivity> c = Robolectric.buildActivity(VisitorActivity.class).setup();
        settle();
        act = c.get();
        vp = act.findViewById(R.id.vp);
        List<String> viewedMe = texts(item(page(vp, 0, 1), R.id.mRecyclerView, 0));
        // The three visits from one account appear in its row as a visit count of 3.
        assertTrue(viewedMe.toString(), viewedMe.contains("阿杰") && viewedMe.contains("天呀，他都来过3次了"));
        List<String> myVisits = texts(item(page(vp, 1, 1), R.id.mRecyclerView, 0));
        assertTrue(myVisits.toString(), myVisits.contains("糖糖") && myVisits.contains("今天第1次访问"));
        assertTrue(texts(act.findViewById(R.id.tab_layout)).containsAll(java.util.Arrays.asList("谁看过我", "我的足迹")));

        c.recreate();
        settle();
        assertEquals(viewedMe, texts(item(restoredPage(c.get(), 0, 1), R.id.mRecyclerView, 0)));
    }

    /**
     * Appends one visit record from one user to another, so repeated calls count as repeat visits.
     */
    private static void visit(Store.User from, Store.User to) {
        Store.Visit v = new Store.Visit();
        v.from = from.id;
        v.to = to.id;
        server.store.visits.add(v);
    }
}
