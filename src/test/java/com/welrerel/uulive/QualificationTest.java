/*
 * Robolectric tests that drive the qualification screens against the test backend's Store. They
 * cover the hub that routes to the real-name and profile steps and turns on order taking, the list
 * of the user's skills with its on/off switch, the edit screen for gift, count and text, and
 * playback of a stored voice clip. Each test signs in a fresh user and edits that user's Store
 * records directly to set up a case. It then starts an activity and checks both on-screen text and
 * the Store fields the app writes back. Changing a field between taps changes what the next
 * request sees.
 */
package com.welrerel.uulive;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welrerel.uulive.ui.activity.InfoEditActivity;
import com.welrerel.uulive.ui.activity.OrderListReceiptActivity;
import com.welrerel.uulive.ui.activity.QualificationAuthActivity;
import com.welrerel.uulive.ui.activity.QualificationAuthAlreadyActivity;
import com.welrerel.uulive.ui.activity.QualificationSetActivity;
import com.welrerel.uulive.ui.activity.RealNameAuthIDCardActivity;
import com.welrerel.uulive.util.switchbutton.SwitchButton;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QualificationTest extends AppTestSupport {

    /**
     * Adds a skill for the user and forces its state to "0", so each test starts with the
     * qualification switched off; the tests later expect "1" once the app turns it on.
     */
    private static Store.Skill skillOf(Store.User u) {
        Store.Skill s = addSkill(u, "s" + u.id, "1", "", "0");
        s.state = "0";
        return s;
    }

    @Test
    public void hubRoutesOpenStepsThenStartsTakingOrders() {
        Store.User u = signInNew();
        QualificationAuthActivity a = start(QualificationAuthActivity.class);
        TextView auth = a.findViewById(R.id.tv_auth);
        // The hub fills its labels after loading the user's status, so the test waits for 去认证
        // before asserting on the other label.
        waitUntil(() -> "去认证".contentEquals(auth.getText()));
        assertEquals("去完善", ((TextView) a.findViewById(R.id.tv_perfect)).getText().toString());
        assertShowsImage(a.findViewById(R.id.im_back));
        tap(auth);
        assertEquals(RealNameAuthIDCardActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        tap(a.findViewById(R.id.tv_perfect));
        assertEquals(InfoEditActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        // While the user is not authenticated, the go-receipt button only toasts and opens no
        // dialog.
        tap(a.findViewById(R.id.tv_go_receipt));
        assertEquals("请先完成实名认证哦～", ShadowToast.getTextOfLatestToast());

        // Marking the user authenticated and complete in the Store only affects a freshly started
        // hub, so a new activity b is started rather than reusing a.
        u.authenticated = "Y";
        u.complate = "Y";
        u.openingOrder = "0";
        QualificationAuthActivity b = start(QualificationAuthActivity.class);
        waitUntil(() -> "已完善".contentEquals(((TextView) b.findViewById(R.id.tv_perfect)).getText()));
        assertEquals("已认证", ((TextView) b.findViewById(R.id.tv_auth)).getText().toString());
        tap(b.findViewById(R.id.tv_go_receipt));
        // Confirming the dialog makes the app set openingOrder to "1" in the Store and close the
        // hub.
        clickText(latestDialog().getWindow().getDecorView(), "确定");
        waitUntil(b::isFinishing);
        assertEquals("1", u.openingOrder);

        // Resetting openingOrder to "0" lets the back-key path reach the same choice: back shows a
        // dialog whose 开启接单 button turns order taking on before finishing.
        u.openingOrder = "0";
        QualificationAuthActivity c = start(QualificationAuthActivity.class);
        waitUntil(() -> "已认证".contentEquals(((TextView) c.findViewById(R.id.tv_auth)).getText()));
        c.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        clickText(latestDialog().getWindow().getDecorView(), "开启接单");
        waitUntil(c::isFinishing);
        assertEquals("1", u.openingOrder);
    }

    @Test
    public void myQualificationsListSwitchAndLinks() {
        Store.User u = signInNew();
        Store.Skill s = skillOf(u);
        QualificationAuthAlreadyActivity a = start(QualificationAuthAlreadyActivity.class);
        RecyclerView rv = a.findViewById(R.id.mRecyclerView);
        // The list is filled from the server, so the test waits until the adapter reports five
        // rows.
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 5);
        // RecyclerView creates view holders only after measure and layout, so it is laid out on
        // 1080x1920 before row 0 is fetched.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(texts(row).contains("王者荣耀"));
        SwitchButton open = row.findViewById(R.id.switch_open);
        // The skill has no gift yet, so switching it on is refused with a toast and the switch
        // stays off.
        tap(open);
        waitForToast("请先完善资质信息");
        assertFalse(open.isChecked());

        // With a gift id and count set, the same tap succeeds: the toast says 已开启, the switch
        // turns on and the Store state becomes "1".
        s.giftId = "2";
        s.giftNum = "3";
        tap(open);
        waitForToast("已开启");
        assertTrue(open.isChecked());
        assertEquals("1", s.state);
        // Clearing giftId makes the next toggle be refused again, and the switch keeps its on
        // position instead of flipping.
        s.giftId = "";
        tap(open);
        waitForToast("请先完善资质信息");
        assertTrue(open.isChecked());

        tap(row.findViewById(R.id.tv_set));
        Intent edit = nextStarted(a);
        assertEquals(QualificationSetActivity.class.getName(), edit.getComponent().getClassName());
        // The row opens the edit screen with the skill's id in the "id" extra, the same extra the
        // next test passes by hand.
        assertEquals(s.id, edit.getStringExtra("id"));
        tap(a.findViewById(R.id.tv_right));
        assertEquals(OrderListReceiptActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    @Test
    public void editQualificationPicksGiftCountAndText() {
        Store.User u = signInNew();
        Store.Skill s = skillOf(u);
        QualificationSetActivity a = start(QualificationSetActivity.class, new Intent().putExtra("id", s.id));
        waitUntil(() -> "王者荣耀".contentEquals(((TextView) a.findViewById(R.id.tv_type)).getText()));
        // Saving before a gift is chosen only toasts 请选择礼物.
        tap(a.findViewById(R.id.tv_right));
        assertEquals("请选择礼物", ShadowToast.getTextOfLatestToast());

        tap(a.findViewById(R.id.tv_gift));
        // The gift picker is a PopupWindow, reached through the application shadow's latest popup
        // once one exists.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        RecyclerView gifts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.rv_gift);
        assertEquals(6, gifts.getAdapter().getItemCount());
        // The picker lists six gifts; its RecyclerView is measured exactly at 1080x600 so the
        // holder at position 2 exists to be tapped.
        gifts.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        gifts.layout(0, 0, 1080, 600);
        tap(gifts.findViewHolderForAdapterPosition(2).itemView);
        // Tapping the third gift fills tv_gift at once, and the giftId later saved as "3" comes
        // from this row.
        assertEquals("奶茶", ((TextView) a.findViewById(R.id.tv_gift)).getText().toString());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(popup.getContentView().findViewById(R.id.tv_sure));
        // Reopening the picker shows the same PopupWindow instance, and confirming again keeps the
        // chosen gift.
        tap(a.findViewById(R.id.tv_gift));
        waitUntil(popup::isShowing);
        tap(popup.getContentView().findViewById(R.id.tv_sure));
        ((EditText) a.findViewById(R.id.et_gift_count)).setText("");
        tap(a.findViewById(R.id.tv_right));
        assertEquals("请选择礼物", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        ((EditText) a.findViewById(R.id.et_gift_count)).setText("4");
        ((EditText) a.findViewById(R.id.et_skill)).setText("带你上分");
        tap(a.findViewById(R.id.tv_right));
        // A valid save finishes the screen and writes gift "3", count "4", the text and state "1"
        // into the Store skill.
        waitUntil(a::isFinishing);
        assertEquals("3", s.giftId);
        assertEquals("4", s.giftNum);
        assertEquals("带你上分", s.text);
        assertEquals("1", s.state);
    }

    @Test
    public void storedVoicePlaysWithoutHoldingTheScreen() {
        Store.User u = signInNew();
        Store.Skill s = skillOf(u);
        // The voice path is relative; the player gets server.url() plus this path, which
        // ShadowMediaPlayer is told lasts 15000 ms and takes 3000 ms to prepare.
        s.voicePath = "files/voice_" + s.id + ".mp3";
        s.voiceTime = "15";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url() + s.voicePath),
                new ShadowMediaPlayer.MediaInfo(15000, 3000));
        QualificationSetActivity a = start(QualificationSetActivity.class, new Intent().putExtra("id", s.id));
        TextView voice = a.findViewById(R.id.tv_voice);
        waitUntil(() -> "15''".contentEquals(voice.getText()));
        long before = SystemClock.uptimeMillis();
        tap(voice);
        assertTrue(SystemClock.uptimeMillis() - before < 3000); // preparing the 3 s load in place would take it
        // With 3000 ms of preparation, 4500 ms of looper time leaves 1500 ms of playback, enough
        // for the label to count down from 15'' to 14''.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        assertEquals("14''", voice.getText().toString());
    }
}
