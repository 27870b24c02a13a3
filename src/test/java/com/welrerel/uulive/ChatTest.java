package com.welrerel.uulive;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welrerel.uulive.base.MyApplication;
import com.welrerel.uulive.im.message.RCDTestMessage;
import com.welrerel.uulive.ui.activity.CustomServiceActivity;
import com.welrerel.uulive.ui.activity.MainActivity;
import com.welrerel.uulive.ui.activity.OrderDetailReceiptActivity;
import com.welrerel.uulive.ui.activity.UserInfoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.Store;
import io.rong.imkit.RongExtension;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChatTest extends AppTestSupport {

    /**
     * Set by openChat and read by the tests: the signed-in user, the seeded peer, and the intent
     * that opened the chat.
     */
    private Store.User me;
    private Store.User peer;
    private Intent chatIntent;

    /** Signs in, befriends 小鹿 and opens her chat from the message tab, as the app does. */
    private CustomServiceActivity openChat(long gold) {
        // Balance and avatar are set straight on the store's user object, so the backend sees them
        // in later requests.
        me = signInNew();
        me.image = "u3_a.png";
        me.gold = gold;
        peer = server.store.userByPhone("13800000001");
        // Likes in both directions make the two users friends, so the peer appears in the message
        // list.
        server.store.likes.add(me.id + ">" + peer.id);
        server.store.likes.add(peer.id + ">" + me.id);
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.ll_message).performClick();
        settle();
        ListView users = main.getSupportFragmentManager().findFragmentByTag("MessageFragment").getView().findViewById(R.id.mListView);
        // Waits until the list holds exactly the peer and the IM client is connected as this user;
        // sending later depends on that connection.
        waitUntil(() -> users.getAdapter().getCount() == 1 && me.ryUid.equals(RongIMClient.getInstance().getCurrentUserId()));
        // Drains every activity started so far, so that the next nextStarted returns the intent
        // the row click produces.
        while (nextStarted(main) != null) {
        }
        users.getAdapter().getView(0, null, users).performClick();
        chatIntent = nextStarted(main);
        return start(CustomServiceActivity.class, chatIntent);
    }

    /** The content of the popup shown last, while it shows; else null. */
    private static View popup() {
        // Asks Robolectric for the most recent popup; a dismissed one counts as none.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing() ? p.getContentView() : null;
    }

    private static String popupText(int id) {
        // An empty string, rather than null, when no popup shows or it lacks the view, so equals
        // checks inside waitUntil just fail and keep polling.
        View v = popup() == null ? null : popup().findViewById(id);
        return v == null ? "" : ((TextView) v).getText().toString();
    }

    private static String text(Activity a, int id) {
        // Searches only the activity's content, not the whole window.
        return text(a.findViewById(android.R.id.content), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        settle();
    }

    /** Taps the plugin at the index in the chat's input panel (picture, camera, gift, order). */
    private static void plugin(Activity chat, int index) {
        RongExtension ext = find(chat.getWindow().getDecorView(), RongExtension.class);
        // The plugin row is the first child of the extension's second child, and it must hold
        // exactly four plugins for the indexes 0 to 3 to mean picture, camera, gift and order.
        ViewGroup row = (ViewGroup) ((ViewGroup) ext.getChildAt(1)).getChildAt(0);
        assertEquals(4, row.getChildCount());
        row.getChildAt(index).performClick();
        settle();
    }

    /**
     * Depth-first, returning the first view of the type in child order, or null.
     */
    private static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * Reads up to 100 latest private messages with the target; the callback fills the list and
     * settle gives it time to answer. An error leaves the list empty.
     */
    private static List<Message> stored(String target) {
        List<Message> out = new ArrayList<>();
        RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, target, 100,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> list) {
                        out.addAll(list);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        settle();
        return out;
    }

    private static void rechargeOnShortGold(String title) {
        // Ordering without enough U-coins first shows a dialog with the given title; its recharge
        // button opens the recharge popup with the first package, priced at 6 yuan, selected.
        waitUntil(() -> dialogShows(title));
        clickText(latestDialog().getWindow().getDecorView(), "立即充值");
        waitUntil(() -> "支付6元".equals(popupText(R.id.tv_recharge)));
    }

    private static boolean dialogShows(String title) {
        // True only while the latest dialog is open and shows the title among its visible texts.
        return latestDialog() != null && latestDialog().isShowing()
                && texts(latestDialog().getWindow().getDecorView()).contains(title);
    }

    private static String shortGold() {
        // Read from resources, so the test follows the app's wording.
        return RuntimeEnvironment.getApplication().getString(R.string.uu_enough);
    }

    private static String orderOk() {
        return RuntimeEnvironment.getApplication().getString(R.string.order_ok);
    }

    @Test
    public void chatWithUserShowsSkillsOrdersAndSendsPictures() {
        // Zero balance, so the first order attempts below end at the recharge flow.
        CustomServiceActivity chat = openChat(0);
        // The peer's skill loads over the network; once it shows, the header is filled in.
        waitUntil(() -> "王者荣耀".equals(text(chat, R.id.tv_skill)));
        View root = chat.getWindow().getDecorView();
        assertEquals("小鹿", text(chat, R.id.tv_title2));
        // The customer service header stays hidden in an ordinary chat.
        assertEquals(View.GONE, chat.findViewById(R.id.rl_customer).getVisibility());
        // Tapping a preset phrase sends it as a text message to the peer.
        clickText(root, "小姐姐，一起开黑吗？");
        assertEquals("小姐姐，一起开黑吗？", ((TextMessage) stored(peer.ryUid).get(0).getContent()).getContent());

        click(chat.findViewById(android.R.id.content), R.id.tv_order);
        click(popup(), R.id.tv_sure_order);
        rechargeOnShortGold(shortGold());
        // Picking the second package changes the price from 6 to 30 yuan.
        item(popup(), R.id.rv_gold, 1).performClick();
        assertEquals("支付30元", popupText(R.id.tv_recharge));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        click(chat.findViewById(android.R.id.content), R.id.tv_order);
        click(popup(), R.id.tv_sure_order);
        rechargeOnShortGold(shortGold());
        // After the popup is reopened the first package is marked again and the second is not, so
        // a selection does not carry over between popups.
        int marked = chat.getResources().getColor(R.color.color_33);
        assertEquals(marked, ((TextView) item(popup(), R.id.rv_gold, 0).findViewById(R.id.tv_money)).getCurrentTextColor());
        assertTrue(marked != ((TextView) item(popup(), R.id.rv_gold, 1).findViewById(R.id.tv_money)).getCurrentTextColor());
        // A balance of 100 covers one unit at 10.00, so the next attempt can succeed.
        me.gold = 100;
        click(chat.findViewById(android.R.id.content), R.id.tv_order);
        // With the server unreachable the order fails with the network toast and the balance stays
        // 100.
        offline(() -> click(popup(), R.id.tv_sure_order));
        click(chat.findViewById(android.R.id.content), R.id.tv_order);
        assertEquals("10.00U币", text(popup(), R.id.tv_total));
        click(popup(), R.id.tv_sure_order);
        // The backend charges 10 of the 100, and the order records this user as buyer and the peer
        // as seller.
        waitUntil(() -> me.gold == 90);
        Store.GameOrder order = server.store.gameOrders.values().stream().filter(g -> g.buyer.equals(me.id)).findFirst().get();
        assertEquals(peer.id, order.seller);
        waitUntil(() -> dialogShows(orderOk()));

        // A chat reopened after an order shows the order bar, and its list leads to the order's
        // receipt detail.
        CustomServiceActivity again = start(CustomServiceActivity.class, chatIntent);
        waitUntil(() -> again.findViewById(R.id.ll_order).getVisibility() == View.VISIBLE);
        click(again.findViewById(android.R.id.content), R.id.tv_order_detail);
        RecyclerView orders = popup().findViewById(R.id.rv_order);
        // The popup's list may not be laid out, so a holder is created and bound by hand and row 0
        // is clicked directly.
        RecyclerView.ViewHolder h = orders.getAdapter().createViewHolder(orders, orders.getAdapter().getItemViewType(0));
        orders.getAdapter().bindViewHolder(h, 0);
        h.itemView.performClick();
        Intent detail = nextStarted(again);
        assertEquals(OrderDetailReceiptActivity.class.getName(), detail.getComponent().getClassName());
        // The order id goes into the extra as a string.
        assertEquals(String.valueOf(order.id), detail.getStringExtra("id"));

        plugin(again, 0);
        // Returning a picked file from the picture plugin sends it as an image message, which is
        // the latest one stored.
        shadowOf(again).receiveResult(nextStarted(again), Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/a.jpg")));
        settle();
        List<Message> sent = stored(peer.ryUid);
        assertEquals("file:///sdcard/a.jpg", ((ImageMessage) sent.get(sent.size() - 1).getContent()).getLocalUri().toString());
        // The more button opens the peer's profile by user id and finishes the chat.
        again.findViewById(R.id.iv_more).performClick();
        Intent user = nextStarted(again);
        assertEquals(UserInfoActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(peer.id, user.getStringExtra("id"));
        assertTrue(again.isFinishing());
    }

    @Test
    public void giftPluginGivesGiftsAndOwnBubbleGivesAgain() {
        // A balance of 3 allows two roses and then one more, after which the balance runs out.
        CustomServiceActivity chat = openChat(3);
        plugin(chat, 2);
        waitUntil(() -> "U币：3".equals(popupText(R.id.tv_uu)));
        // The gift sheet lists six gifts.
        assertEquals(6, ((RecyclerView) popup().findViewById(R.id.rv_gift)).getAdapter().getItemCount());
        item(popup(), R.id.rv_gift, 2).performClick();
        // The sheet's recharge button opens the recharge popup at 6 yuan, and the sheet's tv_u
        // shows the balance of 3.
        click(popup(), R.id.tv_recharge);
        waitUntil(() -> "支付6元".equals(popupText(R.id.tv_recharge)));
        assertEquals("3", text(popup(), R.id.tv_u));

        plugin(chat, 2);
        waitUntil(() -> "U币：3".equals(popupText(R.id.tv_uu)));
        ((EditText) popup().findViewById(R.id.et_count)).setText("2");
        // Giving two roses takes 2 U-coins, leaving 1, adds at least 2 charm to the peer, and
        // stores one gift message.
        click(popup(), R.id.tv_give);
        waitUntil(() -> me.gold == 1 && peer.charm >= 2 && stored(peer.ryUid).size() == 1);
        assertEquals("送出【玫瑰】", ((RCDTestMessage) stored(peer.ryUid).get(0).getContent()).getContent());
        // The conversation list holds the sent gift as a bubble on the sender's side.
        ListView list = find(chat.getSupportFragmentManager().findFragmentById(R.id.conversation).getView(), ListView.class);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        View bubble = list.getAdapter().getView(0, null, list);
        assertTrue(texts(bubble).contains("送出【玫瑰】"));

        // Tapping one's own gift bubble reopens the sheet, now showing the remaining balance of 1.
        bubble.findViewById(R.id.rc_gift_layout_right).performClick();
        waitUntil(() -> "U币：1".equals(popupText(R.id.tv_uu)));
        click(popup(), R.id.tv_give);
        // The second gift uses the last coin, which gives a second stored message.
        waitUntil(() -> me.gold == 0 && stored(peer.ryUid).size() == 2);
        bubble.findViewById(R.id.rc_gift_layout_right).performClick();
        waitUntil(() -> "U币：0".equals(popupText(R.id.tv_uu)));
        click(popup(), R.id.tv_give);
        // At zero balance, giving only shows the shortage toast and sends no third message.
        waitForToast("U币不足，请先充值");
        assertEquals(2, stored(peer.ryUid).size());
    }

    @Test
    public void orderPluginOrdersThePeersSkill() {
        CustomServiceActivity chat = openChat(0);
        plugin(chat, 3);
        // The order sheet starts at one unit of the peer's first skill type, at 10.00 U-coins.
        waitUntil(() -> "10.00U币".equals(popupText(R.id.tv_total)));
        View sheet = popup();
        // Adding one unit doubles the total to 20.00.
        click(sheet, R.id.tv_add);
        assertEquals("20.00U币", text(sheet, R.id.tv_total));
        // Two reductions from 2 stop at 1, so the count never drops below one.
        click(sheet, R.id.tv_reduce);
        click(sheet, R.id.tv_reduce);
        assertEquals("1", text(sheet, R.id.tv_num));
        assertShowsImage(sheet.findViewById(R.id.iv_exit));
        // item lays the list out, and the second type sitting right of the left edge shows the
        // list runs horizontally.
        View second = item(sheet, R.id.rv_type, 1);
        assertTrue(second.getLeft() > 0);
        second.performClick();
        // Choosing the second type at one unit also gives 20.00, so that type costs 20 a unit.
        assertEquals("20.00U币", text(sheet, R.id.tv_total));
        click(sheet, R.id.tv_sure_order);
        rechargeOnShortGold(shortGold());

        me.gold = 50;
        plugin(chat, 3);
        // A fresh sheet, not the earlier one, opens with the defaults of one unit at 10.00.
        waitUntil(() -> popup() != sheet && "10.00U币".equals(popupText(R.id.tv_total)));
        offline(() -> click(popup(), R.id.tv_sure_order));
        plugin(chat, 3);
        waitUntil(() -> popup() != sheet && "10.00U币".equals(popupText(R.id.tv_total)));
        click(popup(), R.id.tv_sure_order);
        // Balance 50 minus one unit at 10 leaves 40, and the stored order has num 1.
        waitUntil(() -> me.gold == 40);
        assertTrue(server.store.gameOrders.values().stream().anyMatch(g -> g.buyer.equals(me.id) && g.num == 1));
        waitUntil(() -> dialogShows(orderOk()));
    }

    @Test
    public void cameraPluginPhotoIsSentToThePeerOfAChatOpenedFromTheConversationList() {
        openChat(0);
        Store.User other = server.store.userByPhone("13800000002");
        // Rewrites the chat link's query so that it targets a second user, as a link from the
        // conversation list would.
        Uri listed = chatIntent.getData().buildUpon().clearQuery().appendQueryParameter("targetId", other.ryUid)
                .appendQueryParameter("title", "阿杰").build();
        CustomServiceActivity chat = start(CustomServiceActivity.class, new Intent(Intent.ACTION_VIEW, listed));
        // Opening the chat resolves the target's IM id to that user's app id and keeps it
        // app-wide.
        assertEquals(other.id, MyApplication.getOtherUid());
        // The camera plugin launches an image capture, and its result is sent to the user of the
        // chat actually opened.
        plugin(chat, 1);
        Intent camera = nextStarted(chat);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/photo.jpg")));
        settle();
        List<Message> sent = stored(other.ryUid);
        // Exactly one message, the photo, goes to that user.
        assertEquals(1, sent.size());
        assertEquals("file:///sdcard/photo.jpg", ((ImageMessage) sent.get(0).getContent()).getLocalUri().toString());
    }

    @Test
    public void customerServiceFromMineTabHasItsOwnLayout() {
        signInNew();
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.ll_mine).performClick();
        settle();
        // Drains activities the mine tab started, so the next one seen comes from the customer
        // service button.
        while (nextStarted(main) != null) {
        }
        main.getSupportFragmentManager().findFragmentByTag("MineFragment").getView().findViewById(R.id.tv_my_customer).performClick();
        settle();
        Intent intent = nextStarted(main);
        // The title travels as a query parameter of the chat link.
        assertEquals("在线客服", intent.getData().getQueryParameter("title"));
        CustomServiceActivity cs = start(CustomServiceActivity.class, intent);
        // The customer service variant shows its own header with a back image, hides the chat bar,
        // and carries the title from the link.
        assertEquals(View.VISIBLE, cs.findViewById(R.id.rl_customer).getVisibility());
        assertShowsImage(cs.findViewById(R.id.im_back));
        assertEquals(View.GONE, cs.findViewById(R.id.ll_chat).getVisibility());
        assertTrue(texts(cs.findViewById(R.id.rl_customer)).contains("在线客服"));
    }
}
