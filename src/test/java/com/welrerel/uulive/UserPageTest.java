/*
 * Exercises another user's profile page as served by the test server. It covers the details and
 * skill list, liking and unliking, the voice countdown, opening chat, ordering with too little
 * gold, the share menu, and the photo banner with its full-screen viewer. Tests seed data by
 * editing the server store before opening the page, and they read popups and dialogs through
 * Robolectric shadows.
 */
package com.welrerel.uulive;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrerel.uulive.base.MyApplication;
import com.welrerel.uulive.ui.activity.FullViewActivity;
import com.welrerel.uulive.ui.activity.ReportActivity;
import com.welrerel.uulive.ui.activity.UserInfoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserPageTest extends AppTestSupport {

    private static Store.User deer() {
        return server.store.userByPhone("13800000001");
    }

    private static UserInfoActivity open(Store.User u) {
        final UserInfoActivity page = start(UserInfoActivity.class, new Intent().putExtra("id", u.id));
        // An empty name means the profile has not been shown yet.
        waitUntil(() -> ((TextView) page.findViewById(R.id.tv_name)).getText().length() > 0);
        return page;
    }

    private static View popup() {
        // Content of the most recent popup window, which is where the order and recharge sheets
        // appear.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void userPageShowsDetailsLikesPlaysVoiceAndOpensChat() {
        Store.User me = signInNew();
        me.image = "u3_a.png";
        Store.User deer = deer();
        // Gives each of deer's skills in category 4 a 15-second voice clip and tells the media
        // player shadow its duration is 15000 ms, so playback can start.
        for (Store.Skill s : server.store.skills.values()) {
            if (s.uid.equals(deer.id) && s.cateId.equals("4")) {
                s.voicePath = "files/voice_" + s.id + ".mp3";
                s.voiceTime = "15";
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url() + s.voicePath),
                        new ShadowMediaPlayer.MediaInfo(15000, 0));
            }
        }
        UserInfoActivity page = open(deer);
        View root = page.getWindow().getDecorView();
        assertTrue(texts(root).containsAll(Arrays.asList("1/2", "小鹿", "杭州市", "165", deer.uuid, "已实名认证", "学生", "金牛座",
                "王者荣耀", "荣耀王者，带你上分", "语音聊天", "声音甜美，陪你聊天")));
        // Lays the page out so child positions are real; the second skill card must end inside the
        // list's height.
        layOut(page);
        RecyclerView skills = page.findViewById(R.id.rv_skill);
        assertTrue(skills.getChildAt(1).getBottom() <= skills.getHeight());

        tap(page.findViewById(R.id.iv_collect));
        waitForToast("心动成功");
        assertTrue(server.store.likes(me.id, deer.id));
        // A second tap on the heart asks in a dialog before it removes the like.
        tap(page.findViewById(R.id.iv_collect));
        clickText(latestDialog().getWindow().getDecorView(), "不再心动");
        waitForToast("已取消心动");
        assertFalse(server.store.likes(me.id, deer.id));

        TextView voice = item(root, R.id.rv_skill, 1).findViewById(R.id.tv_voice);
        assertEquals("15''", voice.getText().toString());
        tap(voice);
        // Advancing the main looper 3.1 seconds counts the label down three whole seconds: 15
        // becomes 12.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals("12''", ((TextView) item(root, R.id.rv_skill, 1).findViewById(R.id.tv_voice)).getText().toString());

        // Opening another user's page must not change what the first page's message button
        // targets.
        open(server.store.userByPhone("13800000002"));
        tap(page.findViewById(R.id.tv_send_message));
        Intent chat = nextStarted(page);
        // The chat link targets deer's chat id, and the app records deer as the other party.
        assertEquals(deer.ryUid, chat.getData().getQueryParameter("targetId"));
        assertEquals(deer.id, MyApplication.getOtherUid());
    }

    @Test
    public void orderWithoutGoldOffersRechargeThatEndsUnpaid() {
        Store.User me = signInNew();
        UserInfoActivity page = open(deer());
        tap(page.findViewById(R.id.tv_order));
        View order = popup();
        // Picks the second order type, then one increase takes the count from 1 to 2; a total of
        // 40.00 at count 2 means 20.00 a unit.
        item(order, R.id.rv_type, 1).performClick();
        tap(order.findViewById(R.id.tv_add));
        assertEquals("2", ((TextView) order.findViewById(R.id.tv_num)).getText().toString());
        assertEquals("40.00U币", ((TextView) order.findViewById(R.id.tv_total)).getText().toString());
        // The first confirm runs with the network down and must leave no order behind; the second
        // runs online, finds no gold and offers recharge.
        offline(() -> tap(order.findViewById(R.id.tv_sure_order)));
        tap(order.findViewById(R.id.tv_sure_order));
        waitUntil(() -> latestDialog().isShowing() && findText(latestDialog().getWindow().getDecorView(), "立即充值") != null);
        clickText(latestDialog().getWindow().getDecorView(), "立即充值");
        final View recharge = popup();
        waitUntil(() -> ((RecyclerView) recharge.findViewById(R.id.rv_gold)).getAdapter().getItemCount() == 6);
        item(recharge, R.id.rv_gold, 1).performClick();
        item(recharge, R.id.rv_pay_type, 1).performClick();
        TextView pay = recharge.findViewById(R.id.tv_recharge);
        // The second package costs 30 yuan, shown on the pay button.
        assertEquals("支付30元", pay.getText().toString());
        tap(pay);
        // The payment is reported as cancelled, so exactly one unpaid order of 30 with pay id 2
        // and kind 1 exists, and gold stays 0.
        waitForToast("支付已取消");
        List<Store.PayOrder> mine = new ArrayList<>();
        for (Store.PayOrder o : server.store.payOrders.values()) {
            if (o.uid.equals(me.id)) {
                mine.add(o);
            }
        }
        assertEquals(1, mine.size());
        assertEquals("30/2/1/false", mine.get(0).money + "/" + mine.get(0).payId + "/" + mine.get(0).kind + "/" + mine.get(0).paid);
        assertEquals(0, me.gold);
        // Neither confirm, offline or short of gold, created a game order for this buyer.
        for (Store.GameOrder g : server.store.gameOrders.values()) {
            assertFalse(g.buyer.equals(me.id));
        }
    }

    @Test
    public void orderSheetPricesTheSkillItOpensAtAndKeepsTheCountOverAReload() {
        signInNew();
        UserInfoActivity page = open(deer());
        // Tapping the second skill card opens the order sheet for that skill rather than the
        // default one.
        tap(item(page.getWindow().getDecorView(), R.id.rv_skill, 1));
        View order = popup();
        TextView gift = order.findViewById(R.id.tv_gift);
        TextView total = order.findViewById(R.id.tv_total);
        assertEquals("奶茶*2/小时", gift.getText().toString());
        assertEquals("20.00U币", total.getText().toString());
        tap(order.findViewById(R.id.tv_add));
        tap(order.findViewById(R.id.iv_exit));
        tap(page.findViewById(R.id.iv_collect));
        waitForToast("心动成功");
        waitUntil(() -> "玫瑰*10/小时".equals(gift.getText().toString())); // the page has loaded again
        tap(page.findViewById(R.id.tv_order));
        // Reads the same sheet views again: the count of 2 survived the reload, and 20.00 at count
        // 2 (against 20.00 at count 1 before) shows the price now follows the skill shown after
        // the reload.
        assertEquals("2", ((TextView) order.findViewById(R.id.tv_num)).getText().toString());
        assertEquals("20.00U币", total.getText().toString());
    }

    @Test
    public void pageOfASkillWithoutGiftCountOffersTheOrder() {
        Store.User seller = signInNew();
        seller.nickname = "无数量";
        // Gives the seller one skill, then signs in as another user to view that seller's page.
        addSkill(seller, "n" + seller.id, "1", "1", "");
        signInNew();
        UserInfoActivity page = open(seller);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_message).getVisibility());
    }

    @Test
    public void shareMenuSharesCopiesLinkAndOpensReport() {
        signInNew();
        Store.User deer = deer();
        UserInfoActivity page = open(deer);
        assertShowsImage(page.findViewById(R.id.iv_back), page.findViewById(R.id.iv_more));
        tap(page.findViewById(R.id.iv_more));
        android.app.Dialog sheet = latestDialog();
        View menu = sheet.getWindow().getDecorView();
        clickText(menu, "朋友圈");
        clickText(menu, "微信好友");
        // Each of the two share targets logs one failure under this tag, and the menu stays open
        // after them.
        assertEquals(2, ShadowLog.getLogsForTag("分享失败").size());
        assertTrue(sheet.isShowing());
        clickText(menu, "复制链接");
        waitForToast("复制成功");
        ClipboardManager cm = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link is the server's invite path followed by the user's uuid.
        assertEquals(server.url() + "invite/" + deer.uuid, cm.getPrimaryClip().getItemAt(0).getText().toString());
        clickText(menu, "举报");
        Intent report = nextStarted(page);
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(deer.id + "/小鹿", report.getStringExtra("id") + "/" + report.getStringExtra("name"));
        // Choosing report starts the report screen with the user's id and name, and it closes the
        // menu.
        assertFalse(sheet.isShowing());
    }

    @Test
    public void bannerPhotoOpensFullViewThatPagesAndClosesOnTap() {
        signInNew();
        UserInfoActivity page = open(deer());
        ViewPager photos = (ViewPager) ((ViewGroup) page.findViewById(R.id.mBanner)).getChildAt(0);
        Map<Integer, Intent> byIndex = new HashMap<>();
        // Keys each started intent by its index extra, so the check does not depend on child
        // order.
        for (int i = 0; i < photos.getChildCount(); i++) {
            photos.getChildAt(i).performClick();
            Intent opened = nextStarted(page);
            byIndex.put(opened.getIntExtra("index", -1), opened);
        }
        assertEquals(new HashSet<>(Arrays.asList(0, 1)), byIndex.keySet());
        Intent second = byIndex.get(1);
        assertEquals(FullViewActivity.class.getName(), second.getComponent().getClassName());
        // The photo list carries the full server URLs of both photos, in order.
        assertEquals(Arrays.asList(server.url() + "files/u1_a.png", server.url() + "files/u1_b.png"),
                second.getStringArrayListExtra("photoList"));
        FullViewActivity full = start(FullViewActivity.class, second);
        com.bigkoo.convenientbanner.ConvenientBanner banner = full.findViewById(R.id.vp_banner);
        assertEquals(1, banner.getCurrentItem());
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        // With two photos, moving the pager one step past index 1 wraps the banner to 0.
        assertEquals(0, banner.getCurrentItem());
        pager.getChildAt(0).performClick();
        assertTrue(full.isFinishing());
    }
}
