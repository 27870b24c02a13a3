/*
 * Drives the report screen against the local test server for a seeded user. The submit button
 * first asks for a reason, then for a photo, and only a complete report is stored; sending it also
 * blocks the reported user. The test answers the photo picker's result through Robolectric, fills
 * in the free-text reason, and checks the stored record field by field before the confirm dialog
 * closes the screen.
 */
package com.welrerel.uulive;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.luck.picture.lib.config.PictureConfig;
import com.welrerel.uulive.ui.activity.ReportActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReportTest extends AppTestSupport {

    @Test
    public void reportNeedsReasonAndPhotoThenSendsAndBlocks() throws IOException {
        Store.User me = signInNew();
        Store.User fox = server.store.userByPhone("13800000002");
        // The name extra shows up in the prompt text checked next.
        final ReportActivity report = start(ReportActivity.class, new Intent().putExtra("id", fox.id).putExtra("name", "阿杰"));
        final View root = report.getWindow().getDecorView();
        assertTrue(texts(root).contains("请选择举报阿杰的原因"));
        waitUntil(() -> ((RecyclerView) report.findViewById(R.id.rv_report)).getAdapter().getItemCount() == 5);
        tap(report.findViewById(R.id.tv_report));
        waitForToast("请选择举报原因");
        // The assertion below expects category_id 3 for this zero-based position 2.
        item(root, R.id.rv_report, 2).performClick();
        tap(report.findViewById(R.id.tv_report));
        waitForToast("请上传举报凭证");

        // The first photo cell opens the picker for a result; its intent is captured so the result
        // can be answered by hand.
        item(root, R.id.rv_photo, 0).findViewById(R.id.fiv).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(report).getNextStartedActivityForResult();
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            File f = File.createTempFile("proof", ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                // The last byte is the loop index, so the four files differ in content.
                out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', (byte) i});
            }
            paths.add(f.getPath());
        }
        shadowOf(report).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, paths));
        settle();
        assertEquals(4, ((RecyclerView) report.findViewById(R.id.rv_photo)).getAdapter().getItemCount());
        ((EditText) report.findViewById(R.id.et_reason)).setText("冒充客服要红包");
        tap(report.findViewById(R.id.tv_report));
        waitUntil(() -> latestDialog() != null && findText(latestDialog().getWindow().getDecorView(), "确定") != null);
        // The newest report is the one just sent.
        Store.Record r = server.store.reports.get(server.store.reports.size() - 1);
        assertEquals(me.id + "/" + fox.id + "/3/冒充客服要红包", r.uid + "/" + r.fields.get("uid") + "/"
                + r.fields.get("category_id") + "/" + r.fields.get("reasons"));
        // Four uploaded proofs come back as a comma-separated list of four entries.
        assertEquals(4, r.fields.get("images").split(",").length);
        assertTrue(server.store.blocked(me.id, fox.id));
        clickText(latestDialog().getWindow().getDecorView(), "确定");
        assertTrue(report.isFinishing());
    }
}
