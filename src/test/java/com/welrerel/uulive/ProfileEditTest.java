/*
 * Robolectric tests for the profile edit screen. The first test fills every field from the store,
 * rejects a blank nickname, picks an avatar twice and confirms each picker dialog, then saves
 * through the leave prompt and checks the stored values and uploaded bytes. The second test edits
 * the photo wall by deleting, adding, dragging and saving, and checks that the store keeps at most
 * four pictures. Picker results are fed back with pick, which answers the latest started intent,
 * so every pick must follow the tap that opened the picker.
 */
package com.welrerel.uulive;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.kernel.library.eventbus.EventCenter;
import com.luck.picture.lib.config.PictureConfig;
import com.welrerel.uulive.ui.activity.InfoEditActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileEditTest extends AppTestSupport {

    /** A picked picture: a file in the app's cache holding the given text. */
    private static String picked(String text) throws IOException {
        // a fixed relative path, so that the order the screen keeps its new pictures in is always the same
        File f = new File("target", text.replace(' ', '_') + ".jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        // Returns the absolute path, which the picker result carries back to the screen.
        return f.getAbsolutePath();
    }

    /** Hands the picker's answer back to the screen that asked for it. */
    private static void pick(Activity a, String... paths) {
        Intent data = new Intent().putStringArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, new ArrayList<>(Arrays.asList(paths)));
        // Answers the most recent started intent, the picker request, with RESULT_OK; nextStarted
        // also consumes it.
        shadowOf(a).receiveResult(nextStarted(a), Activity.RESULT_OK, data);
        settle();
    }

    /**
     * Opens the field's picker dialog and accepts its preselected value with the given button.
     */
    private static void confirmPicker(View field, String button) {
        tap(field);
        clickText(latestDialog().getWindow().getDecorView(), button);
    }

    @Test
    public void profileIsFilledEditedAndSavedOnLeaving() throws IOException {
        Store.User me = signInNew();
        me.nickname = "旧名";
        me.gender = "1";
        me.birthday = "1990-05-05";
        me.onstellation = "金牛座";
        me.height = "170cm";
        // The occupation is stored as a code; "12" is shown as "产品经理", and the value chosen later
        // is stored as "11".
        me.occupation = "12";
        me.province = "上海市";
        me.city = "上海市";
        me.area = "黄浦区";
        me.signature = "旧签名";
        InfoEditActivity edit = start(InfoEditActivity.class);
        View root = edit.getWindow().getDecorView();
        waitUntil(() -> texts(root).contains("旧名"));
        assertTrue(texts(root).containsAll(Arrays.asList("男", "1990-05-05", "金牛座", "170cm", "产品经理",
                "上海市 上海市 黄浦区", "旧签名")));

        EditText nick = edit.findViewById(R.id.et_nick);
        // A nickname of only spaces must be refused with a toast and leave the store unchanged.
        nick.setText("  ");
        tap(edit.findViewById(R.id.tv_right));
        waitForToast("请输入昵称");
        assertEquals("旧名", me.nickname);
        nick.setText("新名");

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        tap(edit.findViewById(R.id.tv_edit_head));
        pick(edit, picked("first avatar"));
        // The avatar is picked twice; only the second one's bytes may end up in the store.
        tap(edit.findViewById(R.id.tv_edit_head));
        pick(edit, picked("avatar"));
        confirmPicker(edit.findViewById(R.id.tv_date_of_birth), "完成");
        confirmPicker(edit.findViewById(R.id.tv_height), "确定");
        confirmPicker(edit.findViewById(R.id.tv_job), "确定");
        confirmPicker(edit.findViewById(R.id.tv_hometown), "确定");
        ((EditText) edit.findViewById(R.id.et_sign)).setText("新签名");
        // Accepting each default gives 1995-01-01 with its sign 摩羯座, 165cm, the job "信息技术 程序员" and
        // the Beijing hometown.
        assertTrue(texts(root).containsAll(Arrays.asList("1995-01-01", "摩羯座", "165cm", "信息技术 程序员",
                "北京市 北京市 东城区")));

        // Leaving with unsaved changes prompts; choosing save uploads everything and finishes the
        // screen.
        tap(edit.findViewById(R.id.im_back));
        View prompt = latestDialog().getWindow().getDecorView();
        assertTrue(texts(prompt).contains("当前资料有修改，是否保存修改内容"));
        clickText(prompt, "保存");
        waitForToast("保存成功");
        assertTrue(edit.isFinishing());
        assertEquals(Arrays.asList("新名", "1995-01-01", "摩羯座", "165cm", "11", "北京市", "北京市", "东城区", "新签名"),
                Arrays.asList(me.nickname, me.birthday, me.onstellation, me.height, me.occupation, me.province,
                        me.city, me.area, me.signature));
        assertArrayEquals("avatar".getBytes(StandardCharsets.UTF_8), server.store.files.get(me.image));
    }

    private static void drag(RecyclerView rv, int from, int to) {
        View a = rv.findViewHolderForAdapterPosition(from).itemView;
        View b = rv.findViewHolderForAdapterPosition(to).itemView;
        float x = a.getLeft() + a.getWidth() / 2f;
        float y = a.getTop() + a.getHeight() / 2f;
        // Moves a fifth past the horizontal offset between the two items, so the dragged item
        // clearly passes the target.
        float dx = (b.getLeft() - a.getLeft()) * 1.2f;
        long down = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advances the main looper 800 ms while the finger is held down, beyond the long-press
        // delay, so the drag can start.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        long now = SystemClock.uptimeMillis();
        // the first move hands the gesture from the item to the drag, the second one moves
        rv.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_MOVE, x + dx / 2, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_UP, x + dx, y, 0));
        settle();
    }

    @Test
    public void photoWallAddsDeletesAndReordersPictures() throws IOException {
        Store.User me = signInNew();
        // Three wall pictures stored as [id, file name] pairs, each file holding its id as bytes.
        for (String id : new String[]{"9001", "9002", "9003"}) {
            server.store.files.put("wall" + id + ".jpg", id.getBytes(StandardCharsets.UTF_8));
            me.pictures.add(new String[]{id, "wall" + id + ".jpg"});
        }
        InfoEditActivity edit = start(InfoEditActivity.class);
        View root = edit.getWindow().getDecorView();
        RecyclerView rv = edit.findViewById(R.id.rv_photo);
        waitUntil(() -> texts(root).contains("形象照（3/4）"));
        me.nickname = "重新载入";
        // Posting event 38 makes the screen reload the profile, which is shown by the nickname
        // changed after the first load.
        EventBus.getDefault().post(new EventCenter(38));
        waitUntil(() -> texts(root).contains("重新载入"));
        // Three pictures plus one add slot.
        assertEquals(4, rv.getAdapter().getItemCount());
        tap(edit.findViewById(R.id.tv_edit));
        // In edit mode, deleting 9001 leaves 9002, 9003 and the add slot at index 2; picking two
        // pictures there fills the wall back to four.
        tap(item(root, R.id.rv_photo, 0).findViewById(R.id.iv_del));
        tap(item(root, R.id.rv_photo, 2).findViewById(R.id.fiv));
        pick(edit, picked("red"), picked("blue"));
        assertEquals(4, rv.getAdapter().getItemCount());
        item(root, R.id.rv_photo, 0);
        drag(rv, 0, 1); // 9002 behind 9003
        tap(edit.findViewById(R.id.tv_save));
        waitForToast("保存成功");
        assertEquals(View.VISIBLE, edit.findViewById(R.id.tv_edit).getVisibility());
        // After the drag 9003 comes before 9002, and the new red and blue uploads follow in that
        // order.
        assertEquals(Arrays.asList("9003", "9002"), Arrays.asList(me.pictures.get(0)[0], me.pictures.get(1)[0]));
        assertEquals(4, me.pictures.size());
        assertArrayEquals("red".getBytes(StandardCharsets.UTF_8), server.store.files.get(me.pictures.get(2)[1]));
        assertArrayEquals("blue".getBytes(StandardCharsets.UTF_8), server.store.files.get(me.pictures.get(3)[1]));
        // The list compares String[] entries by reference, so an unchanged save must leave the
        // store holding the very same entries.
        List<String[]> saved = new ArrayList<>(me.pictures);
        // Clears earlier toasts so that waitForToast must see a new "保存成功".
        ShadowToast.reset();
        tap(edit.findViewById(R.id.tv_edit));
        tap(edit.findViewById(R.id.tv_save));
        waitForToast("保存成功");
        assertEquals(saved, me.pictures);

        InfoEditActivity again = start(InfoEditActivity.class);
        waitUntil(() -> texts(again.getWindow().getDecorView()).contains("形象照（4/4）"));
        tap(again.findViewById(R.id.tv_edit));
        tap(item(again.getWindow().getDecorView(), R.id.rv_photo, 0).findViewById(R.id.iv_del));
        tap(item(again.getWindow().getDecorView(), R.id.rv_photo, 3).findViewById(R.id.fiv));
        // With one slot free, the picker request must not allow multiple selection.
        assertFalse(shadowOf(again).peekNextStartedActivity().hasExtra(Intent.EXTRA_ALLOW_MULTIPLE));
        pick(again, picked("green"));
        // A fifth entry added in the store after the screen loaded makes this save exceed four, so
        // it must be refused with a toast and leave the store as it is.
        me.pictures.add(new String[]{"9004", "wall9001.jpg"}); // saved meanwhile from elsewhere
        List<String[]> wall = new ArrayList<>(me.pictures);
        tap(again.findViewById(R.id.tv_save));
        waitForToast("最多上传4张图片");
        assertEquals(wall, me.pictures);
    }
}
