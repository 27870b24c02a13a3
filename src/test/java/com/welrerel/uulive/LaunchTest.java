/*
 * Robolectric tests for the launch flow of SplashActivity: the agreement dialog, its two links,
 * the permission request and where the app goes next. The tests start the splash screen, wait for
 * the dialog through agreement and act on it by its visible texts. Results are read from the
 * intents the splash queues and from the "uulive" shared preferences, where the first-run flags
 * are kept.
 */
package com.welrerel.uulive;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.welrerel.uulive.base.MyApplication;
import com.welrerel.uulive.ui.activity.LoginActivity;
import com.welrerel.uulive.ui.activity.MainActivity;
import com.welrerel.uulive.ui.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTestSupport {

    /**
     * The three permissions the splash requests after agreement, listed in the order the request
     * must use.
     */
    private static final String[] PERMS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE};

    private static Dialog agreement() {
        // The dialog appears after the splash starts, so the helper waits until the latest dialog
        // is showing before checking its title text.
        waitUntil(() -> latestDialog() != null && latestDialog().isShowing());
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("用户协议与隐私政策"));
        return latestDialog();
    }

    private static boolean flag(String key) {
        // Reads with a default of true, so a false result proves the key was written as false and
        // is not simply missing.
        return MyApplication.getInstance().readBoolean(key, true);
    }

    @Test
    public void firstRunAgreesGrantsAndOpensLogin() {
        SplashActivity splash = start(SplashActivity.class);
        Dialog dialog = agreement();
        TextView msg = null;
        // Finds the message TextView by the text that contains the first link's bracketed name;
        // its link spans are then read from that Spanned text.
        for (String t : texts(dialog.getWindow().getDecorView())) {
            if (t.contains("《用户协议》")) {
                msg = (TextView) findText(dialog.getWindow().getDecorView(), t);
            }
        }
        Spanned text = (Spanned) msg.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        for (ClickableSpan link : links) {
            String name = text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString();
            link.onClick(msg);
            // The page title is the link text without its first and last characters, the brackets;
            // for example 《用户协议》 (6 characters) gives 用户协议. Each link opens its own regulations
            // page.
            assertOpensPage(nextStarted(splash), name.substring(1, name.length() - 1),
                    "http://app.demo-host.example/mobile/index/regulations/type/" + (name.equals("《用户协议》") ? "yhxy" : "yszc") + ".html");
        }
        clickText(dialog.getWindow().getDecorView(), "同意");
        // Agreeing starts a runtime permission request for exactly PERMS.
        assertArrayEquals(PERMS, shadowOf(splash).getLastRequestedPermission().requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        int g = PackageManager.PERMISSION_GRANTED;
        // The grants are set in the shadow application before the result arrives with request code
        // 1, so any check the activity makes agrees with the result array.
        splash.onRequestPermissionsResult(1, PERMS, new int[]{g, g, g});
        assertEquals(LoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        // Going through agreement and permissions clears both first-run flags.
        assertFalse(flag("isFirstOpen"));
        assertFalse(flag("isFirstOpenAgree"));
    }

    @Test
    public void permissionsDeniedForGoodStillOpenLogin() {
        SplashActivity splash = start(SplashActivity.class);
        clickText(agreement().getWindow().getDecorView(), "同意");
        int d = PackageManager.PERMISSION_DENIED;
        // Even with all three permissions denied, the flow still ends at the login screen.
        splash.onRequestPermissionsResult(1, PERMS, new int[]{d, d, d});
        assertEquals(LoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void declineResetsFlagsAndExits() {
        SplashActivity splash = start(SplashActivity.class);
        Dialog dialog = agreement();
        // Declining shuts the app down; assertExits catches that exit so the test can go on
        // checking.
        assertExits(() -> clickText(dialog.getWindow().getDecorView(), "暂不使用"));
        assertTrue(splash.isFinishing());
        Map<String, ?> prefs = RuntimeEnvironment.getApplication().getSharedPreferences("uulive", 0).getAll();
        // Declining writes both flags as true, so the next launch shows the agreement again.
        assertEquals(true, prefs.get("isFirstOpen"));
        assertEquals(true, prefs.get("isFirstOpenAgree"));
    }

    @Test
    public void laterLaunchRoutesByLoginState() {
        // Marking the first open as done and granting the permissions up front skips the dialog,
        // so the splash routes at once.
        MyApplication.getInstance().writeBoolean("isFirstOpen", false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        SplashActivity out = start(SplashActivity.class);
        waitUntil(() -> shadowOf(out).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), nextStarted(out).getComponent().getClassName());
        // Once an account is signed in, the next splash goes to MainActivity instead of login and
        // finishes itself.
        signInNew();
        SplashActivity in = start(SplashActivity.class);
        waitUntil(() -> shadowOf(in).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), nextStarted(in).getComponent().getClassName());
        assertTrue(in.isFinishing());
    }
}
