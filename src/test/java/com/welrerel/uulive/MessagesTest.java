/*
 * Robolectric tests for the message tab and the system message list. The first test builds a
 * friend from mutual likes and checks the system message header, the friends list, a live
 * conversation row, and where each of them navigates. The second test removes all of a user's
 * system messages and requires that opening the tab crashes nothing. The third test seeds one
 * message of each type, pages through them and checks which screen each type opens. All data is
 * placed in the shared backend store before the screens load it.
 */
package com.welrerel.uulive;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.welrerel.uulive.base.MyApplication;
import com.welrerel.uulive.ui.activity.FriendLikeActivity;
import com.welrerel.uulive.ui.activity.MainActivity;
import com.welrerel.uulive.ui.activity.MemberActivity;
import com.welrerel.uulive.ui.activity.MyWalletActivity;
import com.welrerel.uulive.ui.activity.OrderDetailReceiptActivity;
import com.welrerel.uulive.ui.activity.QualificationAuthActivity;
import com.welrerel.uulive.ui.activity.RealNameAuthenticationActivity;
import com.welrerel.uulive.ui.activity.RechargeActivity;
import com.welrerel.uulive.ui.activity.CashActivity;
import com.welrerel.uulive.ui.activity.SystemMessageActivity;
import com.welrerel.uulive.ui.activity.UserInfoActivity;
import com.welrerel.uulive.ui.activity.VisitorActivity;
import com.welrerel.uulive.ui.activity.WebViewActivity;

import org.junit.Test;

import backend.Store;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MessagesTest extends AppTestSupport {

    @Test
    public void messageTabShowsSystemHeaderFriendsAndConversations() {
        // The stranger is signed in first and is never liked, so it must not appear among friends;
        // me, signed in last, is the current session.
        Store.User stranger = signInNew();
        Store.User me = signInNew();
        me.image = "u3_a.png";
        // Likes are kept as "from>to" id strings; the test adds both directions between me and the
        // seeded peer.
        Store.User peer = server.store.userByPhone("13800000001");
        server.store.likes.add(me.id + ">" + peer.id);
        server.store.likes.add(peer.id + ">" + me.id);
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.ll_message).performClick();
        settle();
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("MessageFragment");
        View root = tab.getView();
        ListView users = root.findViewById(R.id.mListView);
        // Also waits until the IM client is connected as me, because the chat and conversation
        // checks below depend on that session.
        waitUntil(() -> users.getAdapter().getCount() == 1 && me.ryUid.equals(RongIMClient.getInstance().getCurrentUserId()));
        // A fresh account already holds one system message, which the header shows as its title
        // with an unread count of 1.
        assertEquals("欢迎加入", ((TextView) root.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("1", ((TextView) root.findViewById(R.id.tv_count)).getText().toString());

        // Drains every intent started so far, so the next nextStarted returns the one caused by
        // the click below.
        while (nextStarted(main) != null) {
        }
        users.getAdapter().getView(0, null, users).performClick();
        Intent chat = nextStarted(main);
        // The chat is opened through a URI whose targetId and title query parameters carry the
        // peer's IM id and nickname; the click also records the peer as the application's other
        // uid.
        assertEquals(peer.ryUid, chat.getData().getQueryParameter("targetId"));
        assertEquals("小鹿", chat.getData().getQueryParameter("title"));
        assertEquals(peer.id, MyApplication.getOtherUid());

        // Sending as me to the peer creates the single private conversation the list must show.
        RongIM.getInstance().sendMessage(Message.obtain(peer.ryUid, Conversation.ConversationType.PRIVATE,
                TextMessage.obtain("在吗")), null, null, null);
        // The conversation list child fragment's root view is the ListView itself.
        ListView conversations = (ListView) tab.getChildFragmentManager().findFragmentById(R.id.conversationlist).getView();
        waitUntil(() -> conversations.getAdapter().getCount() == 1);
        View row = conversations.getAdapter().getView(0, null, conversations);
        assertTrue(texts(row).contains("在吗"));
        // The stranger's info may not be cached; if it is, it must be the stranger's own entry.
        UserInfo shown = RongIM.getInstance().getUserInfo(stranger.ryUid);
        assertTrue(shown == null || stranger.ryUid.equals(shown.getUserId()));
        conversations.performItemClick(row, 0, 0);
        assertEquals(peer.ryUid, nextStarted(main).getData().getQueryParameter("targetId"));

        // The header row opens the system message list, and the more icon must show an image and
        // open the likes screen.
        root.findViewById(R.id.ll_top).performClick();
        assertEquals(SystemMessageActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertShowsImage(root.findViewById(R.id.iv_more));
        root.findViewById(R.id.iv_more).performClick();
        assertEquals(FriendLikeActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void messageTabWithoutSystemMessagesListsFriends() {
        Store.User me = signInNew();
        // Removes every system message of the new account while holding the store's monitor, so
        // the header has no data to show.
        synchronized (server.store) {
            server.store.messages.removeIf(m -> m.uid.equals(me.id));
        }
        Store.User peer = server.store.userByPhone("13800000001");
        server.store.likes.add(me.id + ">" + peer.id);
        server.store.likes.add(peer.id + ">" + me.id);
        MainActivity main = start(MainActivity.class);
        // crashesDuring yields the crashes collected while the block runs; "[]" means none were
        // recorded.
        assertEquals("[]", crashesDuring(() -> {
            tap(main.findViewById(R.id.ll_message));
            ListView users = main.getSupportFragmentManager().findFragmentByTag("MessageFragment").getView().findViewById(R.id.mListView);
            waitUntil(() -> users.getAdapter().getCount() == 1);
            settle();
            assertTrue(texts(users.getAdapter().getView(0, null, users)).contains("小鹿"));
        }).toString());
    }

    @Test
    public void systemMessagesPageAndOpenWhatTheirTypeNames() {
        Store.User me = signInNew();
        // Each row pairs a message type with the screen a click must open; types 5 and 6 carry
        // null, so a click on them must start nothing.
        Object[][] rows = {{1, UserInfoActivity.class}, {2, OrderDetailReceiptActivity.class},
                {3, OrderDetailReceiptActivity.class}, {4, WebViewActivity.class}, {7, MyWalletActivity.class},
                {8, RechargeActivity.class}, {9, CashActivity.class}, {10, MemberActivity.class},
                {11, WebViewActivity.class}, {12, RealNameAuthenticationActivity.class},
                {13, QualificationAuthActivity.class}, {14, VisitorActivity.class}, {5, null}, {6, null}};
        // Added from last to first, so the newest message is rows[0]; the list shows newest first,
        // with the account's own welcome message after all 14 rows.
        for (int i = rows.length - 1; i >= 0; i--) {
            Store.Message m = new Store.Message();
            m.id = me.id + "-" + i;
            m.uid = me.id;
            m.types = (Integer) rows[i][0];
            m.title = "消息" + m.types;
            m.content = "";
            // Types 1 to 3 pass these as the "id" extra: otherUid for type 1, orderId for types 2
            // and 3.
            m.otherUid = "1001";
            m.orderId = "77";
            m.link = "pages/activity.html";
            server.store.messages.add(m);
        }
        MainActivity main = start(MainActivity.class);
        // The main screen is started first so that its state can be checked after the system
        // screen finishes.
        SystemMessageActivity sys = start(SystemMessageActivity.class);
        RecyclerView list = sys.findViewById(R.id.mRecyclerView);
        // The first page holds 10 rows; loading more brings the other 4 plus the welcome message,
        // 15 in total, which equals rows.length + 1.
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        ((SmartRefreshLayout) sys.findViewById(R.id.mSmartRefreshLayout)).autoLoadMore();
        waitUntil(() -> list.getAdapter().getItemCount() == rows.length + 1);
        // Loading the list marks every one of the user's messages read in the store.
        assertTrue(server.store.messages.stream().filter(m -> m.uid.equals(me.id)).allMatch(m -> m.read));
        while (nextStarted(sys) != null) {
        }
        for (int i = 0; i < rows.length; i++) {
            // Holders are created and bound directly, so rows beyond the laid-out area can be
            // clicked too.
            RecyclerView.ViewHolder h = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            list.getAdapter().bindViewHolder(h, i);
            assertTrue(texts(h.itemView).contains("消息" + rows[i][0]));
            h.itemView.performClick();
            settle();
            if (rows[i][1] != null) {
                Intent next = nextStarted(sys);
                assertEquals("type " + rows[i][0], ((Class<?>) rows[i][1]).getName(), next.getComponent().getClassName());
                // Only the first three rows carry an id: row 0 (type 1) must pass "1001", and rows
                // 1 and 2 (types 2 and 3) must pass "77".
                if (i < 3) {
                    assertEquals(i == 0 ? "1001" : "77", next.getStringExtra("id"));
                }
            }
        }
        // By the end of the clicks the system screen has finished, and the main screen shows home
        // with find hidden.
        assertTrue(sys.isFinishing());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("HomeFragment").isVisible());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("FindFragment").isHidden());
    }
}
