package com.welrerel.uulive;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.welrerel.uulive.base.MyApplication;
import com.welrerel.uulive.ui.activity.WebViewActivity;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.security.Permission;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.Store;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against one backend stand-in shared by all tests. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    protected static BackendServer server;
    private static int phoneSeq = 1000;

    @BeforeClass
    public static void startServer() throws IOException {
        if (server == null) {
            server = BackendServer.start();
            System.setProperty("uulive.api.host", server.url());
        }
    }

    /** Runs the main looper (and lets the network threads answer) until the condition holds. */
    protected static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    /** Idles the main looper a few times while pending calls answer. */
    protected static void settle() {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    protected static void waitForToast(final String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent());
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        settle();
        return c.get();
    }

    /** The next activity the given one started, or null. */
    protected static Intent nextStarted(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Signs in a new account (or the given phone's) as the app's login does, and saves it in the app. */
    protected static Store.User signIn(String phone) {
        postAs(null, "Api/v1/index/sendSMSCode", "UA", "2", "mobile", phone, "type", "1");
        postAs(null, "Api/v1/index/register", "UA", "2", "mobile", phone, "code", server.store.lastCode(phone));
        Store.User u = server.store.userByPhone(phone);
        MyApplication.saveToken(u.token);
        MyApplication.saveUuid(u.uuid);
        MyApplication.saveRYToken(u.ryToken);
        MyApplication.saveRYUid(u.ryUid);
        return u;
    }

    protected static Store.User signInNew() {
        return signIn("1390000" + (phoneSeq++));
    }

    /** The texts of the visible TextViews under the view, in order. */
    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Clicks the first visible view under the root whose text is the given one. */
    protected static void clickText(View root, String text) {
        View v = findText(root, text);
        if (v == null) {
            fail("no view with text " + text + " in " + texts(root));
        }
        v.performClick();
        settle();
    }

    protected static View findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = findText(g.getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The item view at the position of the RecyclerView with the given id (laid out first if it has none). */
    protected static View item(View root, int rvId, int position) {
        android.support.v7.widget.RecyclerView rv = root.findViewById(rvId);
        if (rv.findViewHolderForAdapterPosition(position) == null) {
            rv.scrollToPosition(position);
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 1920);
        }
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Runs the action with System.exit stopped; fails unless the action calls System.exit(0). */
    protected static void assertExits(Runnable action) {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            fail("did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
    }

    /** Runs the action and returns what the main thread threw meanwhile, each of which would end the app on a phone. */
    protected static List<Throwable> crashesDuring(Runnable action) {
        List<Throwable> crashes = new ArrayList<>();
        Thread main = Thread.currentThread();
        Thread.UncaughtExceptionHandler before = main.getUncaughtExceptionHandler();
        main.setUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            action.run();
        } finally {
            main.setUncaughtExceptionHandler(before);
        }
        return crashes;
    }

    /** Puts a skill of the user into the backend, as the qualification screen saves one. */
    protected static Store.Skill addSkill(Store.User u, String id, String cateId, String giftId, String giftNum) {
        Store.Skill s = new Store.Skill();
        s.id = id;
        s.uid = u.id;
        s.cateId = cateId;
        s.giftId = giftId;
        s.giftNum = giftNum;
        server.store.skills.put(s.id, s);
        return s;
    }

    /** Runs the action with the server out of reach and waits for the network error's toast. */
    protected static void offline(Runnable action) {
        System.setProperty("uulive.api.host", "http://127.0.0.1:9/");
        try {
            action.run();
            waitForToast("网络连接失败,请重试！");
        } finally {
            System.setProperty("uulive.api.host", server.url());
        }
    }

    /** Posts a signed form to the backend as the given user (or no one) would; returns the answer's body. */
    protected static String postAs(Store.User u, String path, String... kv) {
        Map<String, String> map = new HashMap<>();
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
            body.add(kv[i], kv[i + 1]);
        }
        body.add("sign", BackendServer.md5(map.toString()));
        Request.Builder r = new Request.Builder().url(server.url() + path).post(body.build());
        if (u != null) {
            r.header("token", u.token);
        }
        try (okhttp3.Response res = new OkHttpClient().newCall(r.build()).execute()) {
            return res.body().string();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Fails unless each view is an image that has something to show. */
    protected static void assertShowsImage(View... views) {
        for (View v : views) {
            assertTrue(v.getResources().getResourceEntryName(v.getId()) + " shows nothing",
                    ((android.widget.ImageView) v).getDrawable() != null);
        }
    }

    /** Lays the screen out as a 1080×1920 phone would. */
    protected static void layOut(Activity a) {
        View d = a.getWindow().getDecorView();
        d.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 1080, 1920);
    }

    /** Clicks the view and idles, so that ButterKnife's debounce lets the next click through. */
    protected static void tap(View v) {
        v.performClick();
        settle();
    }

    /** ButterKnife's click debounce is switched back on by a posted task, which the looper reset between tests drops. */
    @org.junit.Before
    public void enableClicks() throws Exception {
        java.lang.reflect.Field f = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        f.setAccessible(true);
        f.setBoolean(null, true);
    }

    /** Opens the page the intent asks WebViewActivity for, and checks the title shown and the URL loaded. */
    protected static void assertOpensPage(Intent intent, String title, String url) {
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        WebViewActivity web = start(WebViewActivity.class, intent);
        assertTrue(texts(web.getWindow().getDecorView()).contains(title));
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
