/*
 * Robolectric tests for real-name verification by two routes: a name and ID-number check paid
 * through a pay order, and an ID-card photo application that waits for review. Tests set the
 * user's realname fields and check map in the Store, enter a flow from the qualification hub or by
 * starting a screen directly, and assert which screen the app opens next and what it writes back.
 * From the hub, a user with no application gets the photo form, a pending or passed application
 * opens the status screen, and a rejected one is reopened in the form through the intent the hub
 * starts.
 */
package com.welrerel.uulive;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.TextView;

import com.luck.picture.lib.config.PictureConfig;
import com.welrerel.uulive.http.api.Configs;
import com.welrerel.uulive.ui.activity.QualificationAuthActivity;
import com.welrerel.uulive.ui.activity.RealNameAuthIDCardActivity;
import com.welrerel.uulive.ui.activity.RealNameAuthIDCardIngActivity;
import com.welrerel.uulive.ui.activity.RealNameAuthenticationActivity;
import com.welrerel.uulive.ui.activity.RealNameAuthenticationAlreadyActivity;
import com.welrerel.uulive.ui.activity.RealNameAuthenticationSureActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RealNameTest extends AppTestSupport {

    /**
     * An 18-character ID number shared by the tests and compared verbatim with what the app stores
     * and shows.
     */
    private static final String ID = "11010119900307123X";

    /**
     * Returns a TextView's text as a String so assertions compare plain strings, not
     * CharSequences.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the qualification hub for the signed-in account and taps 去认证; returns the screen it starts. */
    private static Intent authFromHub() {
        QualificationAuthActivity hub = start(QualificationAuthActivity.class);
        // The hub shows 去认证 only for a user who is not authenticated, and every caller here leaves
        // authenticated unset, so this wait can finish.
        waitUntil(() -> "去认证".contentEquals(((TextView) hub.findViewById(R.id.tv_auth)).getText()));
        tap(hub.findViewById(R.id.tv_auth));
        return nextStarted(hub);
    }

    @Test
    public void alipayCheckTakesNameAndIdGoesToPaymentAndShowsResult() {
        Store.User u = signInNew();
        RealNameAuthenticationActivity a = start(RealNameAuthenticationActivity.class);
        // Validation runs in order: an empty name is reported first, then an empty ID number, each
        // stopping the submit with its own toast.
        tap(a.findViewById(R.id.tv_next));
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_real_name)).setText("张三");
        tap(a.findViewById(R.id.tv_next));
        assertEquals("请输入身份证号码", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_id_num)).setText(ID);
        tap(a.findViewById(R.id.tv_next));
        // Submitting creates a pay order on the server asynchronously; the test waits for the next
        // screen, then looks the order up by the intent's id extra to check the ID card stored in
        // its extra map.
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent sure = nextStarted(a);
        Store.PayOrder order = server.store.payOrders.get(sure.getStringExtra("id"));
        assertEquals(ID, order.extra.get("id_card"));

        // The confirm screen is started with the exact intent the form produced, which is how it
        // gets the entered name.
        RealNameAuthenticationSureActivity b = start(RealNameAuthenticationSureActivity.class, sure);
        assertEquals("张三", text(b, R.id.tv_true_name));
        tap(b.findViewById(R.id.tv_next));
        // The payment attempt ends in a 支付已取消 toast and the order stays unpaid.
        waitForToast("支付已取消");
        assertFalse(order.paid);

        u.authenticated = "Y";
        // With the user now authenticated, a confirm screen started with a bare ACTION_VIEW intent
        // forwards to the already-verified screen, which shows the name and ID entered earlier.
        RealNameAuthenticationSureActivity c = start(RealNameAuthenticationSureActivity.class, new Intent(Intent.ACTION_VIEW));
        waitUntil(() -> shadowOf(c).peekNextStartedActivity() != null);
        RealNameAuthenticationAlreadyActivity d = start(RealNameAuthenticationAlreadyActivity.class, nextStarted(c));
        assertEquals("张三", text(d, R.id.tv_name));
        assertEquals(ID, text(d, R.id.tv_id_card));
    }

    @Test
    public void idCardCheckWaitsForReviewThenShowsPassed() throws IOException {
        Store.User u = signInNew();
        // Both permissions are granted up front so each photo tap starts the picker directly
        // instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        Intent form = authFromHub();
        assertEquals(RealNameAuthIDCardActivity.class.getName(), form.getComponent().getClassName());
        RealNameAuthIDCardActivity a = start(RealNameAuthIDCardActivity.class, form);
        assertShowsImage(a.findViewById(R.id.im_back));
        ((EditText) a.findViewById(R.id.et_name)).setText("李四");
        ((EditText) a.findViewById(R.id.et_id_count)).setText(ID);
        tap(a.findViewById(R.id.btn_ok));
        // Name and number alone are not enough: the first missing photo is reported and nothing is
        // sent.
        assertEquals("请选择身份证人像面", ShadowToast.getTextOfLatestToast());
        // A three-byte file is enough for the app to upload as each of the three photos.
        File photo = File.createTempFile("sfz", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        // For each image view the test taps it, takes the picker intent the app started, and
        // returns RESULT_OK with the file path under PictureConfig's selection key.
        for (int id : new int[]{R.id.iv_face, R.id.iv_country, R.id.iv_hand}) {
            tap(a.findViewById(id));
            shadowOf(a).receiveResult(nextStarted(a), Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                    PictureConfig.EXTRA_RESULT_SELECTION, new ArrayList<>(Collections.singletonList(photo.getPath()))));
        }
        tap(a.findViewById(R.id.btn_ok));
        // With all three photos the submit finishes the form; the server records status "0" and a
        // .jpg name under sfz_hold.
        waitUntil(a::isFinishing);
        assertEquals("0", u.check.get("status"));
        assertTrue(u.check.get("sfz_hold").endsWith(".jpg"));

        Intent state = authFromHub();
        // Re-entering from the hub now opens the status screen, which reads 审核中 while status is
        // "0".
        assertEquals(RealNameAuthIDCardIngActivity.class.getName(), state.getComponent().getClassName());
        assertEquals("审核中", text(start(RealNameAuthIDCardIngActivity.class, state), R.id.tv_state));

        // Setting status "2" in the Store makes a freshly started status screen show the passed
        // text.
        u.check.put("status", "2");
        assertEquals("恭喜您\n已通过身份认证审核", text(start(RealNameAuthIDCardIngActivity.class, authFromHub()), R.id.tv_state));
    }

    @Test
    public void formWithoutStoredApplicationOpensOnlyTheTappedPickerAndClosesOnBack() {
        signInNew();
        // Clearing Configs.CHECK_DATA leaves the form with no stored application to prefill.
        Configs.CHECK_DATA = null;
        RealNameAuthIDCardActivity a = start(RealNameAuthIDCardActivity.class);
        tap(a.findViewById(R.id.iv_country));
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        // Without permissions, the tap asks for them and also starts one activity for result whose
        // request code equals the permission request's code.
        assertEquals(asked.requestCode, shadowOf(a).getNextStartedActivityForResult().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // After the grant, exactly one more picker starts, with CHOOSE_REQUEST_COUNTRY, and none
        // for the other image views.
        assertEquals(RealNameAuthIDCardActivity.CHOOSE_REQUEST_COUNTRY, shadowOf(a).getNextStartedActivityForResult().requestCode);
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        tap(a.findViewById(R.id.im_back));
        assertTrue(a.isFinishing());
    }

    @Test
    public void rejectedIdCardCheckReopensWithRemarkToResubmit() {
        Store.User u = signInNew();
        // Type 2 with status "1", a remark and three photo URLs on the server make up a rejected
        // application for the hub to reopen.
        u.realnameType = 2;
        u.check = new LinkedHashMap<>();
        u.check.put("status", "1");
        u.check.put("remark", "照片不清晰");
        u.check.put("true_name", "王五");
        u.check.put("id_card", ID);
        for (String side : new String[]{"sfz_face", "sfz_back", "sfz_hold"}) {
            u.check.put(side, server.url() + "files/none.jpg");
        }
        RealNameAuthIDCardActivity a = start(RealNameAuthIDCardActivity.class, authFromHub());
        assertEquals("照片不清晰", text(a, R.id.tv_remark));
        assertEquals("王五", text(a, R.id.et_name));
        // The form is prefilled from the check, so resubmitting unchanged is accepted and resets
        // status to "0".
        tap(a.findViewById(R.id.btn_ok));
        waitUntil(a::isFinishing);
        assertEquals("0", u.check.get("status"));
    }
}
