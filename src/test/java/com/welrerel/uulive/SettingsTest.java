/*
 * Covers the settings area against the test server. Each settings row opens its own screen, and
 * the real-name row stops opening anything once the account is verified. Logout clears the session
 * and sends the main screen to login, feedback is validated and stored, and the blacklist lists
 * users and unblocks them. Server-side user objects are edited directly, and the app is told to
 * reload through an event bus post.
 */
package com.welrerel.uulive;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.welrerel.uulive.base.MyApplication;
import com.welrerel.uulive.ui.activity.AboutActivity;
import com.welrerel.uulive.ui.activity.BlackListActivity;
import com.welrerel.uulive.ui.activity.FeedBackActivity;
import com.welrerel.uulive.ui.activity.LoginTwoActivity;
import com.welrerel.uulive.ui.activity.MainActivity;
import com.welrerel.uulive.ui.activity.RealNameAuthenticationActivity;
import com.welrerel.uulive.ui.activity.SetActivity;

import com.kernel.library.eventbus.EventCenter;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTestSupport {

    @Test
    public void settingsRowsOpenTheirScreensAndLogoutReturnsToLogin() {
        Store.User me = signInNew();
        MainActivity main = start(MainActivity.class);
        // Consumes the main screen's own start, so the later check sees only the login screen that
        // logout starts.
        nextStarted(main);
        SetActivity set = start(SetActivity.class);
        assertEquals(View.GONE, set.findViewById(R.id.tv_already).getVisibility());
        int[] rows = {R.id.tv_black_list, R.id.rl_auth, R.id.tv_feedback, R.id.tv_about_us};
        // Parallel to rows: entry i is the screen that row i must open.
        Class<?>[] screens = {BlackListActivity.class, RealNameAuthenticationActivity.class,
                FeedBackActivity.class, AboutActivity.class};
        for (int i = 0; i < rows.length; i++) {
            View row = set.findViewById(rows[i]);
            // the real-name row answers once the state has loaded
            waitUntil(() -> {
                row.performClick();
                return shadowOf(set).peekNextStartedActivity() != null;
            });
            settle();
            assertEquals(screens[i].getName(), nextStarted(set).getComponent().getClassName());
        }
        // Marking the server user verified and posting this event makes the screen reload its
        // real-name state; the verified label then shows and the auth row starts nothing.
        me.authenticated = "Y";
        EventBus.getDefault().post(new EventCenter(19));
        waitUntil(() -> set.findViewById(R.id.tv_already).getVisibility() == View.VISIBLE);
        tap(set.findViewById(R.id.rl_auth));
        assertNull(nextStarted(set));
        me.authenticated = null;
        EventBus.getDefault().post(new EventCenter(19));
        waitUntil(() -> set.findViewById(R.id.tv_already).getVisibility() == View.GONE);
        set.findViewById(R.id.tv_logout).performClick();
        waitForToast("退出成功");
        assertTrue(set.isFinishing());
        // Logout clears both the server-side token and the token the app stores.
        assertNull(me.token);
        assertEquals(LoginTwoActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(MyApplication.getToken() == null || MyApplication.getToken().isEmpty());
    }

    @Test
    public void feedbackIsSentAndEmptyTextGetsTheHint() {
        Store.User me = signInNew();
        FeedBackActivity feedback = start(FeedBackActivity.class);
        feedback.findViewById(R.id.tv_submission).performClick();
        waitForToast("请输入您的意见或建议");
        ((EditText) feedback.findViewById(R.id.et_skill)).setText("希望多些活动");
        // The counter counts characters: the six-character text gives 6 of 500.
        assertTrue(texts(feedback.getWindow().getDecorView()).contains("6/500"));
        feedback.findViewById(R.id.tv_submission).performClick();
        waitForToast("提交成功，感谢您的反馈");
        assertTrue(feedback.isFinishing());
        // The newest feedback record is the one just submitted, tied to the signed-in user.
        Store.Record last = server.store.feedbacks.get(server.store.feedbacks.size() - 1);
        assertEquals(me.id, last.uid);
        assertEquals("希望多些活动", last.fields.get("content"));
        assertTrue(texts(start(AboutActivity.class).getWindow().getDecorView()).containsAll(
                java.util.Arrays.asList("关于我们", "UU")));
    }

    @Test
    public void blacklistShowsBlockedUsersAndRemovesOne() {
        // Signed in first only to create a second account; the next sign-in makes me the current
        // user.
        Store.User other = signInNew();
        other.nickname = "黑名单甲";
        Store.User me = signInNew();
        // Blacklist entries are blocker>blocked strings, so this blocks other for me.
        server.store.blacklist.add(me.id + ">" + other.id);
        BlackListActivity black = start(BlackListActivity.class);
        RecyclerView rv = black.findViewById(R.id.rv_black_list);
        waitUntil(() -> texts(rv).contains("黑名单甲"));
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_remove).performClick();
        // Removal waits for confirmation in a dialog.
        clickText(latestDialog().getWindow().getDecorView(), "确定");
        waitForToast("已移出黑名单");
        assertFalse(server.store.blocked(me.id, other.id));
        assertFalse(texts(rv).contains("黑名单甲"));
        // With its only row gone, the list shows its empty view.
        assertEquals(View.VISIBLE, black.findViewById(R.id.tv_empty).getVisibility());
    }
}
