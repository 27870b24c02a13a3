package com.welrerel.uulive;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.welrerel.uulive.ui.activity.AddressActivity;
import com.welrerel.uulive.ui.activity.AddressDetailActivity;
import com.welrerel.uulive.ui.activity.AddressEditActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AddressTest extends AppTestSupport {

    /**
     * Scans every stored address and keeps the last one whose owner is the user, or null if the
     * user has none.
     */
    private static Store.Record addressOf(Store.User u) {
        Store.Record found = null;
        for (Store.Record r : server.store.addresses.values()) {
            found = r.uid.equals(u.id) ? r : found;
        }
        return found;
    }

    /**
     * Sets the text directly, without simulating key presses.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The texts of the list's first row, none while the list is not shown. */
    private static List<String> firstRow(Activity a) {
        // The list may not exist yet or may not have bound a row, and either case yields an empty
        // list rather than null.
        RecyclerView rv = a.findViewById(R.id.rv_address);
        RecyclerView.ViewHolder h = rv != null ? rv.findViewHolderForAdapterPosition(0) : null;
        return h == null ? Collections.<String>emptyList() : texts(h.itemView);
    }

    @Test
    public void addThenListShowAndEditAddress() {
        Store.User u = signInNew();
        AddressActivity list = start(AddressActivity.class);
        list.findViewById(R.id.tv_add).performClick();
        AddressEditActivity add = start(AddressEditActivity.class, nextStarted(list));
        type(add, R.id.et_name, "张三");
        type(add, R.id.et_tel, "1381234");
        type(add, R.id.et_province, "浙江省");
        type(add, R.id.et_city, "杭州市");
        type(add, R.id.et_area, "西湖区");
        type(add, R.id.et_address, "文三路1号");
        add.findViewById(R.id.tv_save).performClick();
        // A seven-digit number fails the app's phone check, so a toast appears and nothing is
        // saved.
        assertEquals("手机号填写错误，请重新输入", ShadowToast.getTextOfLatestToast());
        // Lets the error's toast and any pending work pass before the corrected save.
        settle();
        type(add, R.id.et_tel, "13812345678");
        add.findViewById(R.id.tv_save).performClick();
        waitForToast("保存成功");
        assertTrue(add.isFinishing());
        assertEquals("文三路1号", addressOf(u).fields.get("address"));

        // The row joins province, city, area and street into one line, and the number is checked
        // below in a spaced 3-4-4 form.
        waitUntil(() -> firstRow(list).contains("浙江省杭州市西湖区文三路1号"));
        assertTrue(firstRow(list).contains("138 1234 5678"));
        View row = item(list.getWindow().getDecorView(), R.id.rv_address, 0);
        row.performClick();
        AddressDetailActivity detail = start(AddressDetailActivity.class, nextStarted(list));
        assertTrue(texts(detail.getWindow().getDecorView()).contains("浙江省杭州市西湖区"));

        // The row's iv_set button opens the editor, prefilled with the saved name.
        row.findViewById(R.id.iv_set).performClick();
        Intent edit = nextStarted(list);
        AddressEditActivity editor = start(AddressEditActivity.class, edit);
        assertEquals("张三", ((EditText) editor.findViewById(R.id.et_name)).getText().toString());
        type(editor, R.id.et_address, "文二路2号");
        editor.findViewById(R.id.tv_save).performClick();
        waitUntil(() -> "文二路2号".equals(addressOf(u).fields.get("address")));
        waitUntil(() -> firstRow(list).contains("浙江省杭州市西湖区文二路2号"));
        // Saving from the editor updates the existing record, so the user still owns exactly one
        // address.
        assertEquals(1, server.store.addresses.values().stream().filter(r -> r.uid.equals(u.id)).count());
    }

    @Test
    public void manageModeDeletesAfterConfirm() {
        Store.User u = signInNew();
        // The area is empty here, so the row below shows province, city and street with nothing
        // between them.
        postAs(u, "Api/v1/user/addressSave", "UA", "2", "name", "李四", "tel", "13912345678", "province", "江苏省",
                "city", "南京市", "area", "", "address", "中山路3号");
        AddressActivity a = start(AddressActivity.class);
        waitUntil(() -> firstRow(a).contains("江苏省南京市中山路3号"));
        // Switches the list into manage mode, where iv_set asks for a delete confirm instead of
        // opening the editor.
        a.findViewById(R.id.cb_right).performClick();
        settle();
        item(a.getWindow().getDecorView(), R.id.rv_address, 0).findViewById(R.id.iv_set).performClick();
        clickText(latestDialog().getWindow().getDecorView(), "确认删除");
        waitForToast("删除成功");
        waitUntil(() -> firstRow(a).isEmpty());
        // After the confirm, the backend record is gone too, not just the row.
        assertEquals(null, addressOf(u));
    }
}
