/*
 * Robolectric tests for game orders seen from both sides. The order helper makes the seller post a
 * skill and the buyer buy it through the same API calls the app makes, then returns the new store
 * record. Tests then change order state through clicks, API posts or direct field writes and check
 * list filters, row labels and detail panels. The states seen are 2 (refused), 3 (waiting for
 * service), 4 (in service) and 5 (after the buyer confirms).
 */
package com.welrerel.uulive;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.welrerel.uulive.base.MyApplication;
import com.welrerel.uulive.ui.activity.OrderDetailReceiptActivity;
import com.welrerel.uulive.ui.activity.OrderListActivity;
import com.welrerel.uulive.ui.activity.OrderListReceiptActivity;
import com.welrerel.uulive.ui.activity.UserInfoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import backend.Store;
import io.rong.imkit.RongIM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrdersTest extends AppTestSupport {

    /**
     * A fresh signed-in user with a nickname and an avatar file name set on its store record.
     */
    private static Store.User user(String nickname) {
        Store.User u = signInNew();
        u.nickname = nickname;
        u.image = "u1_a.png";
        return u;
    }

    /** The buyer orders the seller's skill (offered first if need be) as the app would; returns the order. */
    private static Store.GameOrder order(Store.User buyer, Store.User seller) {
        // Posts the seller's qualification: category 1, gift 1, two gifts, plus a description.
        postAs(seller, "Api/v1/user/editMyQualification", "UA", "2", "category_id", "1", "gift_id", "1",
                "gift_num", "2", "text_desc", "带你上分");
        // Keeps the id of the last seller-owned skill met in the map's iteration order; it stays
        // null if there is none.
        String qid = null;
        for (Store.Skill s : server.store.skills.values()) {
            qid = s.uid.equals(seller.id) ? s.id : qid;
        }
        // Adds 2 gold before every order, so each call to this helper can be paid for.
        buyer.gold += 2;
        postAs(buyer, "Api/v1/user/createUserGameOrder", "UA", "2", "uid", seller.id, "qid", qid, "num", "1");
        // Takes the last order in the map's iteration order as the one just created.
        Store.GameOrder last = null;
        for (Store.GameOrder g : server.store.gameOrders.values()) {
            last = g;
        }
        return last;
    }

    private static int rows(View root) {
        return ((RecyclerView) root.findViewById(R.id.mRecyclerView)).getAdapter().getItemCount();
    }

    /**
     * Opens the filter popup from the title's right button, clicks the option at that index, and
     * requires the popup to close.
     */
    private static void chooseFilter(View root, int option) {
        root.findViewById(R.id.tv_right).performClick();
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        item(p.getContentView(), R.id.rv_filter, option).performClick();
        assertFalse(p.isShowing());
    }

    @Test
    public void myOrdersFilterAndOpenDetailChatAndProfile() {
        Store.User seller = user("小白");
        Store.User buyer = user("阿黄");
        Store.GameOrder refused = order(buyer, seller);
        Store.GameOrder accepted = order(buyer, seller);
        // The seller refuses the first order by setting state 2.
        postAs(seller, "Api/v1/user/changeGameOrderState", "UA", "2", "oid", "" + refused.id, "state", "2");
        OrderListActivity a = start(OrderListActivity.class);
        View root = a.getWindow().getDecorView();
        waitUntil(() -> rows(root) == 2);
        // Row 0 is the newer, still pending order, because the list shows newest first.
        View row = item(root, R.id.mRecyclerView, 0);
        assertTrue(texts(row).contains("待接单"));
        clickText(row, "联系TA");
        Intent chat = nextStarted(a);
        assertEquals(seller.ryUid, chat.getData().getQueryParameter("targetId"));

        // Filter option 2 must leave only the refused order, which offers to order again.
        chooseFilter(root, 2);
        waitUntil(() -> rows(root) == 1);
        row = item(root, R.id.mRecyclerView, 0);
        assertTrue(texts(row).contains("已拒绝"));
        clickText(row, "再来一单");
        Intent profile = nextStarted(a);
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(seller.id, profile.getStringExtra("id"));
        // A click on the row body opens the detail with type "0", the buyer side; the seller side
        // uses "1".
        row.performClick();
        Intent detail = nextStarted(a);
        assertEquals(OrderDetailReceiptActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("" + refused.id, detail.getStringExtra("id"));
        assertEquals("0", detail.getStringExtra("type"));

        // State is changed directly in the store; filter option 3 must refetch the list and show
        // "待服务" without the reorder button.
        accepted.state = 3;
        chooseFilter(root, 3);
        waitUntil(() -> texts(item(root, R.id.mRecyclerView, 0)).contains("待服务"));
        assertFalse(texts(item(root, R.id.mRecyclerView, 0)).contains("再来一单"));
    }

    @Test
    public void receivedOrdersAcceptStartServiceAndRefuse() {
        Store.User buyer = user("阿黄");
        Store.User seller = user("小白");
        Store.GameOrder first = order(buyer, seller);
        Store.GameOrder second = order(buyer, seller);
        OrderListReceiptActivity a = start(OrderListReceiptActivity.class);
        View root = a.getWindow().getDecorView();
        waitUntil(() -> rows(root) == 2);
        // Row 0 is the second, newer order: accepting moves it to state 3, starting service moves
        // it to 4, and refusing row 1 moves the first order to 2.
        clickText(item(root, R.id.mRecyclerView, 0), "接单");
        waitForToast("接单成功");
        waitUntil(() -> second.state == 3 && texts(item(root, R.id.mRecyclerView, 0)).contains("待服务"));
        clickText(item(root, R.id.mRecyclerView, 0), "开始服务");
        waitUntil(() -> second.state == 4 && texts(item(root, R.id.mRecyclerView, 0)).contains("服务中"));
        clickText(item(root, R.id.mRecyclerView, 1), "拒绝");
        clickText(latestDialog().getWindow().getDecorView(), "确认拒绝");
        waitUntil(() -> first.state == 2 && texts(item(root, R.id.mRecyclerView, 1)).contains("已拒绝"));
        // The buyer gained 2 gold before each of the two orders, and after one refusal it holds 2.
        assertEquals(2, buyer.gold);
    }

    @Test
    public void detailPanelsFollowTheStateOnBothSides() {
        Store.User buyer = user("阿黄");
        Store.User seller = user("小白");
        Store.GameOrder g = order(buyer, seller);
        // The seller, signed in last, is the session here, so type "1" shows the seller's panels
        // for the buyer's order.
        OrderDetailReceiptActivity s = start(OrderDetailReceiptActivity.class, detail(g, "1"));
        waitUntil(() -> s.findViewById(R.id.ll_order_wait).isShown());
        assertTrue(texts(s.getWindow().getDecorView()).contains("阿黄"));
        s.findViewById(R.id.tv_order_immediately).performClick();
        waitUntil(() -> g.state == 3 && s.findViewById(R.id.rl_start_service).isShown());
        s.findViewById(R.id.tv_start_service).performClick();
        waitUntil(() -> g.state == 4 && s.findViewById(R.id.rl_go_service).isShown());
        s.findViewById(R.id.tv_go_service).performClick();
        waitUntil(() -> shadowOf(s).peekNextStartedActivity() != null);
        assertEquals(buyer.ryUid, nextStarted(s).getData().getQueryParameter("targetId"));
        // Opening the chat also gives the IM client the buyer's nickname for the buyer's IM id.
        assertEquals("阿黄", RongIM.getInstance().getUserInfo(buyer.ryUid).getName());

        // Switches the session to the buyer by saving the buyer's token, so the next detail screen
        // acts as the buyer.
        MyApplication.saveToken(buyer.token);
        OrderDetailReceiptActivity b = start(OrderDetailReceiptActivity.class, detail(g, "0"));
        waitUntil(() -> b.findViewById(R.id.rl_sure_order).isShown());
        b.findViewById(R.id.tv_sure_order).performClick();
        waitUntil(() -> g.state == 5 && b.findViewById(R.id.rl_order_second).isShown());
        // The buyer's confirmation moves the order to state 5 and gives the seller a charm of 2.
        assertEquals(2, seller.charm);
    }

    /**
     * The detail screen takes the order id and side as string extras.
     */
    private static Intent detail(Store.GameOrder g, String type) {
        return new Intent().putExtra("id", "" + g.id).putExtra("type", type);
    }
}
