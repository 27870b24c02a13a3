/*
 * Robolectric tests for the mine tab and the level screen. The first test seeds a like and two
 * visits, checks the profile header and counters, then clicks each row through the opened helper
 * and compares the started screen with the expected class, including qualification targets that
 * follow store flags and a customer service link resolved through the package manager. The second
 * test checks that level progress and the level table derive from the user's recharge total.
 */
package com.welrerel.uulive;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welrerel.uulive.ui.activity.CustomServiceActivity;
import com.welrerel.uulive.ui.activity.FriendLikeActivity;
import com.welrerel.uulive.ui.activity.InfoEditActivity;
import com.welrerel.uulive.ui.activity.MainActivity;
import com.welrerel.uulive.ui.activity.MemberActivity;
import com.welrerel.uulive.ui.activity.MyLevelActivity;
import com.welrerel.uulive.ui.activity.MyWalletActivity;
import com.welrerel.uulive.ui.activity.OrderListActivity;
import com.welrerel.uulive.ui.activity.QualificationAuthActivity;
import com.welrerel.uulive.ui.activity.QualificationAuthAlreadyActivity;
import com.welrerel.uulive.ui.activity.SetActivity;
import com.welrerel.uulive.ui.activity.VisitorActivity;
import com.welrerel.uulive.ui.activity.WebViewActivity;
import com.welrerel.uulive.ui.fragment.MineFragment;

import org.junit.Test;

import java.util.Arrays;
import java.util.Calendar;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineTest extends AppTestSupport {

    /**
     * Clicks, waits until an activity start is recorded, lets pending work settle, then consumes
     * and returns that intent, so each call sees only its own click.
     */
    private static Intent opened(MainActivity main, View v) {
        v.performClick();
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        settle();
        return nextStarted(main);
    }

    @Test
    public void mineTabShowsTheAccountAndOpensEachRow() {
        Store.User fan = signInNew();
        Store.User me = signInNew();
        me.nickname = "小美";
        me.gender = "2";
        // A birthday of January 1st thirty years back has already passed in the current year, so
        // the shown age is "30" on any run date.
        me.birthday = (Calendar.getInstance().get(Calendar.YEAR) - 30) + "-01-01";
        server.store.likes.add(fan.id + ">" + me.id);
        // Two visits from the fan to me, expected as "2" on the visitor counter.
        for (int i = 0; i < 2; i++) {
            Store.Visit visit = new Store.Visit();
            visit.from = fan.id;
            visit.to = me.id;
            server.store.visits.add(visit);
        }
        MainActivity main = start(MainActivity.class);
        // Discards whatever the main screen started on launch, so later intents come only from
        // clicks.
        nextStarted(main);
        tap(main.findViewById(R.id.ll_mine));
        View mine = main.getSupportFragmentManager().findFragmentByTag(MineFragment.class.getSimpleName()).getView();
        waitUntil(() -> "小美".contentEquals(((TextView) mine.findViewById(R.id.tv_name)).getText()));
        assertTrue(texts(mine).containsAll(Arrays.asList("ID:" + me.uuid, "30", "未认证", "资质设置")));
        // Expected by index: tv_like_my "0", tv_like "1" (the single fan like), tv_visitor "2"
        // (the two visits).
        int[] counts = {R.id.tv_like_my, R.id.tv_like, R.id.tv_visitor};
        for (int i = 0; i < counts.length; i++) {
            assertEquals(String.valueOf(i), ((TextView) mine.findViewById(counts[i])).getText().toString());
        }
        // Gender "2" must put the xingbie_nv drawable at the start of the age label.
        assertEquals(R.mipmap.xingbie_nv, shadowOf(((TextView) mine.findViewById(R.id.tv_age))
                .getCompoundDrawablesRelative()[0]).getCreatedFromResId());

        assertShowsImage(mine.findViewById(R.id.iv_set));
        // Parallel with screens: row i must open screens[i].
        int[] rows = {R.id.iv_set, R.id.ll_like_my, R.id.ll_like, R.id.ll_visitor, R.id.tv_info, R.id.tv_my_level,
                R.id.tv_wallet, R.id.tv_order_list, R.id.tv_member, R.id.tv_invitation_friends};
        Class<?>[] screens = {SetActivity.class, FriendLikeActivity.class, FriendLikeActivity.class, VisitorActivity.class,
                InfoEditActivity.class, MyLevelActivity.class, MyWalletActivity.class, OrderListActivity.class,
                MemberActivity.class, WebViewActivity.class};
        Intent last = null;
        for (int i = 0; i < rows.length; i++) {
            last = opened(main, mine.findViewById(rows[i]));
            assertEquals(screens[i].getName(), last.getComponent().getClassName());
            // Both like rows open the same screen; the ll_like row must pass type 2.
            if (rows[i] == R.id.ll_like) {
                assertEquals(2, last.getIntExtra("type", 0));
            }
        }
        // The last row is the invitation link, built as the server base URL + "invite/" + the
        // user's uuid.
        assertEquals(server.url() + "invite/" + me.uuid, last.getStringExtra("BUNDLE_KEY_URL"));

        View qualification = mine.findViewById(R.id.tv_qualification);
        assertEquals(QualificationAuthActivity.class.getName(), opened(main, qualification).getComponent().getClassName());
        // With both flags set to "Y", the qualification row switches to the already-authenticated
        // screen.
        me.complate = "Y";
        me.authenticated = "Y";
        assertEquals(QualificationAuthAlreadyActivity.class.getName(),
                opened(main, qualification).getComponent().getClassName());

        Intent chat = opened(main, mine.findViewById(R.id.tv_my_customer));
        // Customer service is opened through an implicit URI whose second path segment is
        // "customer_service", and the package manager must resolve it to CustomServiceActivity.
        assertEquals("customer_service", chat.getData().getPathSegments().get(1));
        assertEquals(CustomServiceActivity.class.getName(),
                main.getPackageManager().resolveActivity(chat, 0).activityInfo.name);
    }

    @Test
    public void myLevelShowsProgressAndTableAndOpensTheIntroduction() {
        Store.User me = signInNew();
        me.nickname = "升级者";
        // A recharge total of 150 falls below the 500 shown for LV3, so the bar is scaled by 100:
        // max 500.00 × 100 = 50000 and progress 150 × 100 = 15000.
        me.rechargeTotal = 150;
        MyLevelActivity level = start(MyLevelActivity.class);
        View root = level.getWindow().getDecorView();
        waitUntil(() -> texts(root).contains("升级者"));
        assertTrue(texts(root).containsAll(Arrays.asList("LV2", "LV3", "150.00", "500.00")));
        ProgressBar bar = level.findViewById(R.id.progress_bar);
        assertEquals(50000, bar.getMax());
        assertEquals(15000, bar.getProgress());
        RecyclerView table = level.findViewById(R.id.rv_level);
        assertEquals(5, table.getAdapter().getItemCount());
        // The table has five levels; the last row, index 4, is LV5 with the range "10000-50000元".
        assertTrue(texts(item(root, R.id.rv_level, 4)).containsAll(Arrays.asList("LV5", "10000-50000元")));
        tap(level.findViewById(R.id.tv_right));
        Intent intro = nextStarted(level);
        assertEquals(WebViewActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals(server.url() + "pages/level.html", intro.getStringExtra("BUNDLE_KEY_URL"));
    }
}
