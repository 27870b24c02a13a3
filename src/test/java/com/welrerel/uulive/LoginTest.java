/*
 * Robolectric tests for phone login: the entry screens, the code screen with its own digit
 * keyboard, and the first-profile form. Phone numbers are built from a fixed prefix plus a rising
 * counter, so each test uses an account the backend store has not seen. Codes are read from
 * server.store.lastCode and typed through the on-screen keys. The tests then check which activity
 * the login starts and what session data MyApplication keeps.
 */
package com.welrerel.uulive;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welrerel.uulive.base.MyApplication;
import com.welrerel.uulive.ui.activity.LoginActivity;
import com.welrerel.uulive.ui.activity.LoginCodeActivity;
import com.welrerel.uulive.ui.activity.LoginTwoActivity;
import com.welrerel.uulive.ui.activity.MainActivity;
import com.welrerel.uulive.ui.activity.PerfectInfoActivity;
import com.welrerel.uulive.util.ButtonUtils;
import com.welrerel.uulive.util.CountDownTimer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.nio.file.Files;

import backend.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestSupport {

    /**
     * Seven digits that, together with the four-digit counter, make an 11-digit phone number; for
     * example 1370000 + 1000 gives 13700001000.
     */
    private static final String PHONE_PREFIX = "1370000";
    /**
     * Shared by all tests in the class and incremented on each use, so no two tests log in with
     * the same phone.
     */
    private static int seq = 1000;

    private static Class<?> classOf(Intent i) {
        try {
            // Resolves the started intent's target to a class so tests can compare it with the
            // activity class itself; an unknown name fails the test.
            return Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Enters the phone on LoginTwoActivity and opens the code screen it starts. */
    private static LoginCodeActivity codeScreen(String phone) {
        LoginTwoActivity two = start(LoginTwoActivity.class);
        ((EditText) two.findViewById(R.id.et_tel)).setText(phone);
        sendCode(two);
        waitUntil(() -> shadowOf(two).peekNextStartedActivity() != null);
        return start(LoginCodeActivity.class, nextStarted(two));
    }

    /** Taps 下一步 as a fresh tap (not a double tap of the last one). */
    private static void sendCode(LoginTwoActivity two) {
        // A click on View.NO_ID is recorded first, so the following tap on tv_next is not treated
        // as a repeat of an earlier tap on the same button.
        ButtonUtils.isFastDoubleClick(View.NO_ID);
        tap(two.findViewById(R.id.tv_next));
    }

    private static void type(LoginCodeActivity a, String digits) {
        View keyboard = a.findViewById(R.id.system_keyboard);
        for (char c : digits.toCharArray()) {
            // Each digit is entered by clicking the keyboard key whose text is that digit.
            clickText(keyboard, String.valueOf(c));
        }
    }

    @Test
    public void phoneEntryLoadsLinksAndSendsCode() {
        LoginActivity first = start(LoginActivity.class);
        tap(first.findViewById(R.id.tv_login_next));
        assertEquals(LoginTwoActivity.class, classOf(nextStarted(first)));
        LoginTwoActivity two = start(LoginTwoActivity.class);
        // The links arrive from the server, so the tap is repeated until it starts an activity.
        waitUntil(() -> {
            tap(two.findViewById(R.id.tv_hide));
            return shadowOf(two).peekNextStartedActivity() != null;
        });
        assertOpensPage(nextStarted(two), "隐私政策", server.url() + "pages/policy.html");
        tap(two.findViewById(R.id.tv_user));
        assertOpensPage(nextStarted(two), "用户协议", server.url() + "pages/agreement.html");

        EditText tel = two.findViewById(R.id.et_tel);
        String phone = PHONE_PREFIX + (seq++);
        // Three bad inputs: empty, a number whose first digit is changed to 2, and a number one
        // digit short; only the empty one gets its own toast.
        for (String bad : new String[]{"", "2" + phone.substring(1), phone.substring(1)}) {
            tel.setText(bad);
            ShadowToast.reset();
            sendCode(two);
            waitForToast(bad.isEmpty() ? "请输入手机号" : "手机号填写错误，请重新输入");
        }
        // None of the bad numbers got a code sent.
        assertNull(server.store.lastCode(phone));
        tel.setText(phone);
        sendCode(two);
        waitUntil(() -> shadowOf(two).peekNextStartedActivity() != null);
        Intent code = nextStarted(two);
        assertEquals(LoginCodeActivity.class, classOf(code));
        // The code screen receives the phone number in the "type" extra, and the server has stored
        // a 4-digit code for it.
        assertEquals(phone, code.getStringExtra("type"));
        assertEquals(4, server.store.lastCode(phone).length());
    }

    @Test
    public void codeLoginNewAccountWrongCodeAndResend() throws Exception {
        String phone = PHONE_PREFIX + (seq++);
        LoginCodeActivity a = codeScreen(phone);
        // The number is shown split 3-4-4; for example 13700001001 appears as "137 0000 1001".
        assertEquals(phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7),
                ((TextView) a.findViewById(R.id.tv_tel_num)).getText().toString());
        TextView time = a.findViewById(R.id.tv_time);
        waitUntil(() -> !time.isEnabled() && time.getText().toString().endsWith("s"));
        String sent = server.store.lastCode(phone);
        // The wrong code differs from the sent one in its first digit: 0000 if the sent code
        // starts with 9, otherwise 9999.
        type(a, sent.charAt(0) == '9' ? "0000" : "9999");
        waitForToast("验证码错误");
        // A wrong code leaves the app signed out.
        assertFalse(MyApplication.checkLogin());

        // the countdown runs out (60 s of real time): its listener is told so
        for (int i = 1; ; i++) {
            Class<?> c = Class.forName(LoginCodeActivity.class.getName() + "$" + i);
            if (CountDownTimer.CountDownListener.class.isAssignableFrom(c)) {
                Constructor<?> k = c.getDeclaredConstructors()[0];
                k.setAccessible(true);
                ((CountDownTimer.CountDownListener) k.newInstance(a)).onFinish();
                break;
            }
        }
        // After onFinish the time view is enabled again and reads 重新发送, so tapping it requests a
        // new code.
        waitUntil(() -> time.isEnabled() && "重新发送".equals(time.getText().toString()));
        tap(time);
        waitUntil(() -> !time.isEnabled());
        String resent = server.store.lastCode(phone);
        assertNotSame(sent, resent);

        View keyboard = a.findViewById(R.id.system_keyboard);
        // The erase key (U+232B) is long-pressed before the new code is typed.
        findText(keyboard, "\u232B").performLongClick();
        type(a, resent);
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        // A new account goes to PerfectInfoActivity, and the login saves the stored user's token,
        // uuid, ryToken and ryUid.
        assertEquals(PerfectInfoActivity.class, classOf(nextStarted(a)));
        Store.User u = server.store.userByPhone(phone);
        assertEquals(u.token, MyApplication.getToken());
        assertEquals(u.uuid, RuntimeEnvironment.getApplication().getSharedPreferences("uulive", 0).getString("uuid", ""));
        assertEquals(u.ryToken, MyApplication.getRYToken());
        assertEquals(u.ryUid, MyApplication.getRYUid());
    }

    @Test
    public void codeLoginCompletedAccountOpensMain() {
        Store.User u = signInNew();
        // Marking the profile finished and logging out makes the next code login a returning,
        // completed account, which opens MainActivity.
        u.complate = "Y";
        MyApplication.logout();
        LoginCodeActivity a = codeScreen(u.phone);
        type(a, server.store.lastCode(u.phone));
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class, classOf(nextStarted(a)));
        assertEquals(u.token, MyApplication.getToken());
    }

    @Test
    public void firstProfileAsksEachFieldThenSaves() throws Exception {
        Store.User u = signInNew();
        // Granting storage and camera up front lets the avatar tap go straight to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        PerfectInfoActivity a = start(PerfectInfoActivity.class);
        View next = a.findViewById(R.id.tv_next);
        // Each tap of next reports the first field still missing, in the order avatar, nickname,
        // gender, birthday.
        tap(next);
        waitForToast("请先上传头像哦～");

        tap(a.findViewById(R.id.iv_head));
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        // A 4x4 PNG written to the cache is returned as the picker's result URI.
        File image = new File(a.getCacheDir(), "head.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        tap(next);
        waitForToast("填一个好听的昵称可以让你更受欢迎哦～");

        ((EditText) a.findViewById(R.id.et_nick)).setText("小雨");
        tap(next);
        waitForToast("尚未选择性别，一旦选择不可修改，请谨慎选择");

        tap(a.findViewById(R.id.rb_nv));
        tap(next);
        waitForToast("选择生日后就可以进入UU世界啦～");

        tap(a.findViewById(R.id.tv_birthday));
        Dialog picker = latestDialog();
        // Finishing the date picker without moving it sets the birthday to 1998-01-01.
        tap(picker.findViewById(R.id.tv_finish));
        assertEquals("1998-01-01", ((TextView) a.findViewById(R.id.tv_birthday)).getText().toString());
        tap(next);
        waitForToast("保存成功");
        assertEquals(MainActivity.class, classOf(nextStarted(a)));
        assertEquals("小雨", u.nickname);
        // Choosing rb_nv is saved as gender "2".
        assertEquals("2", u.gender);
        assertEquals("1998-01-01", u.birthday);
        assertEquals("Y", u.complate);
        // The avatar bytes stored under the user's image key must match the picked file.
        assertArrayEquals(Files.readAllBytes(image.toPath()), server.store.files.get(u.image));
    }
}
