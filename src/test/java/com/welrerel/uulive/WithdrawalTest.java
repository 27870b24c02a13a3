package com.welrerel.uulive;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welrerel.uulive.ui.activity.AddBankDialogActivity;
import com.welrerel.uulive.ui.activity.AddCashTypeDialogActivity;
import com.welrerel.uulive.ui.activity.AddPayActivity;
import com.welrerel.uulive.ui.activity.CashActivity;
import com.welrerel.uulive.ui.activity.CashSetActivity;
import com.welrerel.uulive.ui.activity.CashSetAlipayActivity;
import com.welrerel.uulive.ui.activity.CashSetBankActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class WithdrawalTest extends AppTestSupport {

    private static final String ID_CARD = "110101199001011234";
    /**
     * Static, so seeded account ids keep rising across tests and never clash in the one store that
     * all tests share.
     */
    private static int accountSeq = 90000;

    /**
     * Stands in for an account the user saved earlier. In these tests type "1" with no bank shows
     * as 支付宝, and type "2" with bank_id "1" shows as 中国工商银行.
     */
    private static Store.Record account(Store.User u, String type, String number, String bankId) {
        Store.Record r = new Store.Record();
        r.id = String.valueOf(accountSeq++);
        r.uid = u.id;
        r.fields.put("type", type);
        r.fields.put("true_name", "张三");
        r.fields.put("account_number", number);
        r.fields.put("id_card", ID_CARD);
        r.fields.put("bank_id", bankId);
        server.store.cashAccounts.put(r.id, r);
        return r;
    }

    /**
     * Filters the whole store by owner, in the map's iteration order; addAccountsWithTheirChecks
     * reads the result by index.
     */
    private static List<Store.Record> accounts(Store.User u) {
        List<Store.Record> out = new ArrayList<>();
        for (Store.Record r : server.store.cashAccounts.values()) {
            if (r.uid.equals(u.id)) {
                out.add(r);
            }
        }
        return out;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, with no key events.
     */
    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** Taps the view and checks the toast it gives. */
    private static void tapToast(View v, String toast) {
        // Cleared first so that a toast with the same text from an earlier tap cannot satisfy the
        // wait at once.
        ShadowToast.reset();
        tap(v);
        waitForToast(toast);
    }

    /** Starts the activity that the given one has started. */
    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the intent, so each started screen can be followed only
        // once.
        Intent next = nextStarted(from);
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Started with that intent, so the new screen gets the extras the first one put in.
        return start(type, next);
    }

    @Test
    public void withdrawalQuotesAndApplies() {
        Store.User u = signInNew();
        u.charm = 1000;
        account(u, "1", "13900001111", "");
        Store.Record bank = account(u, "2", "6222000011112222", "1");
        CashActivity a = start(CashActivity.class);
        waitUntil(() -> text(a, R.id.tv_cash_can).equals("1000魅力值"));
        assertEquals("提现渠道：支付宝", text(a, R.id.tv_type));
        EditText amount = a.findViewById(R.id.et_cash);
        // Tapping with no amount must give a toast whose text is the field's hint.
        tapToast(a.findViewById(R.id.btn_ok), amount.getHint().toString().trim());
        tap(a.findViewById(R.id.tv_all));
        // "All" takes 1000 charm: 90.00 is paid out and 10.00 is the fee, 100.00 in total. At 200
        // charm the same split gives 18.00.
        waitUntil(() -> text(a, R.id.tv_cash_fact).equals("90.00元") && text(a, R.id.tv_cash_service).equals("10.00元"));
        // A lone "." comes first, so the quote must cope with text that is not a number before 200
        // is entered.
        amount.setText(".");
        amount.setText("200");
        waitUntil(() -> text(a, R.id.tv_cash_fact).equals("18.00元"));
        tapToast(a.findViewById(R.id.btn_ok), "请勾选提现协议");

        tap(a.findViewById(R.id.tv_change));
        AddCashTypeDialogActivity picker = follow(a, AddCashTypeDialogActivity.class);
        // Row 1 is the bank card seeded second; picking it closes the picker and changes the
        // channel line.
        tap(item(picker.getWindow().getDecorView(), R.id.rv_bank, 1));
        assertTrue(picker.isFinishing());
        assertEquals("提现渠道：中国工商银行", text(a, R.id.tv_type));
        ((CheckBox) a.findViewById(R.id.cb_agree)).setChecked(true);
        tapToast(a.findViewById(R.id.btn_ok), "提现申请已提交");
        assertTrue(a.isFinishing());
        // The newest application must name the bank account and 200 charm, and the user is left
        // with 1000 − 200 = 800.
        Store.Record applied = server.store.cashApplications.get(server.store.cashApplications.size() - 1);
        assertEquals(bank.id + " 200", applied.fields.get("channel_id") + " " + applied.fields.get("charm"));
        assertEquals(800, u.charm);
    }

    /**
     * Relies on the fragment manager's order; in these tests page 0 is the Alipay form and page 1
     * the bank form.
     */
    private static View page(FragmentActivity a, int i) {
        return a.getSupportFragmentManager().getFragments().get(i).getView();
    }

    @Test
    public void addAccountsWithTheirChecks() {
        Store.User u = signInNew();
        AddPayActivity add = start(AddPayActivity.class);
        View alipay = page(add, 0);
        type(alipay, R.id.et_count_real_name, "张三");
        type(alipay, R.id.et_count_apliay, "13900001111");
        type(alipay, R.id.et_id_count, ID_CARD);
        tapToast(alipay.findViewById(R.id.btn_ok), "保存成功");
        assertTrue(add.isFinishing());

        AddPayActivity add2 = start(AddPayActivity.class);
        View bank = page(add2, 1);
        View ok = bank.findViewById(R.id.btn_ok);
        // The bank form checks its fields in this order: name, card number, bank, ID number.
        tapToast(ok, "请输入真实姓名");
        type(bank, R.id.et_count_real_name, "李四");
        tapToast(ok, "请输入银行卡号");
        type(bank, R.id.et_bank_count, "6222000033334444");
        tapToast(ok, "请选择开户银行");
        // The save button reports disabled while the ID number is missing, and enabled once all
        // four fields are filled.
        assertFalse(ok.isEnabled());
        tap(bank.findViewById(R.id.tv_bank));
        AddBankDialogActivity banks = follow(add2, AddBankDialogActivity.class);
        // Row 1 of the bank picker is 中国建设银行 and is stored as bank_id "2".
        tap(item(banks.getWindow().getDecorView(), R.id.rv_bank, 1));
        assertEquals("中国建设银行", ((TextView) bank.findViewById(R.id.tv_bank)).getText().toString());
        tapToast(ok, "请输入身份证号码");
        type(bank, R.id.et_id_count, ID_CARD);
        assertTrue(ok.isEnabled());
        tapToast(ok, "保存成功");
        List<Store.Record> saved = accounts(u);
        // Two separate starts of the form leave two accounts: the Alipay one first, then the bank
        // card.
        assertEquals("1 13900001111 2 6222000033334444 2", saved.get(0).fields.get("type") + " "
                + saved.get(0).fields.get("account_number") + " " + saved.get(1).fields.get("type") + " "
                + saved.get(1).fields.get("account_number") + " " + saved.get(1).fields.get("bank_id"));
    }

    @Test
    public void accountsAddedAsTheUserLeavesAreStillSaved() throws Exception {
        Store.User u = signInNew();
        // Built by hand rather than with start(), so the controller stays at hand to tear the
        // screen down later.
        ActivityController<AddPayActivity> c = Robolectric.buildActivity(AddPayActivity.class).setup();
        settle();
        View alipay = page(c.get(), 0);
        type(alipay, R.id.et_count_real_name, "张三");
        type(alipay, R.id.et_count_apliay, "13900001111");
        type(alipay, R.id.et_id_count, ID_CARD);
        View bank = page(c.get(), 1);
        type(bank, R.id.et_count_real_name, "李四");
        type(bank, R.id.et_bank_count, "6222000033334444");
        type(bank, R.id.et_id_count, ID_CARD);
        tap(bank.findViewById(R.id.tv_bank));
        tap(item(follow(c.get(), AddBankDialogActivity.class).getWindow().getDecorView(), R.id.rv_bank, 1));
        ShadowToast.reset();
        alipay.findViewById(R.id.btn_ok).performClick();
        // The first click turned ButterKnife's debounce off, and only a posted task that has not
        // run yet would turn it back on; without this the second click would be dropped.
        enableClicks();
        bank.findViewById(R.id.btn_ok).performClick();
        // The screen is destroyed while both save requests are still pending.
        c.pause().stop().destroy();
        // The answers that arrive after the screen is gone must not throw on the main thread. Both
        // toasts must still show.
        assertEquals("[]", crashesDuring(() -> waitUntil(() -> ShadowToast.shownToastCount() == 2)).toString());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, accounts(u).size());
    }

    /** Opens the row's menu on the account list and picks the entry. */
    private static void rowMenu(CashSetActivity list, int row, String entry) {
        ListView lv = list.findViewById(R.id.lv);
        // Builds the row view from the adapter rather than from the laid-out list, then taps its
        // "more" icon.
        lv.getAdapter().getView(row, null, lv).findViewById(R.id.iv_more).performClick();
        clickText(latestDialog().getWindow().getDecorView(), entry);
    }

    @Test
    public void listEditAndDeleteAccounts() {
        Store.User u = signInNew();
        Store.Record ali = account(u, "1", "13900001111", "");
        Store.Record card = account(u, "2", "6222000011112222", "1");
        CashSetActivity list = start(CashSetActivity.class);
        ListView lv = list.findViewById(R.id.lv);
        // Two seeded accounts give three rows here; row 1 is the bank card.
        waitUntil(() -> lv.getAdapter().getCount() == 3);
        assertEquals("[中国工商银行, 张三, 6222000011112222, 更多]", texts(lv.getAdapter().getView(1, null, lv)).toString());

        rowMenu(list, 0, "编辑");
        CashSetAlipayActivity editAli = follow(list, CashSetAlipayActivity.class);
        waitUntil(() -> text(editAli, R.id.et_count_apliay).equals("13900001111"));
        // Emptying the account field must block the save with its own toast.
        type(editAli.getWindow().getDecorView(), R.id.et_count_apliay, "");
        tapToast(editAli.findViewById(R.id.btn_ok), "请输入支付宝账号");
        type(editAli.getWindow().getDecorView(), R.id.et_count_apliay, "ali@example.com");
        tapToast(editAli.findViewById(R.id.btn_ok), "保存成功");
        assertEquals("ali@example.com", ali.fields.get("account_number"));

        rowMenu(list, 1, "编辑");
        CashSetBankActivity editCard = follow(list, CashSetBankActivity.class);
        waitUntil(() -> text(editCard, R.id.tv_bank).equals("中国工商银行"));
        tap(editCard.findViewById(R.id.tv_bank));
        AddBankDialogActivity banks = follow(editCard, AddBankDialogActivity.class);
        // Picker row 4 is 招商银行 and is stored as bank_id "5", just as row 1 gave "2" above.
        tap(item(banks.getWindow().getDecorView(), R.id.rv_bank, 4));
        assertEquals("招商银行", text(editCard, R.id.tv_bank));
        tapToast(editCard.findViewById(R.id.btn_ok), "保存成功");
        assertEquals("5", card.fields.get("bank_id"));

        // Deleting row 0 after confirming removes the Alipay account; the list drops to two rows
        // and only the card is left in the store.
        rowMenu(list, 0, "删除");
        clickText(latestDialog().getWindow().getDecorView(), "确定");
        waitForToast("删除成功");
        waitUntil(() -> lv.getAdapter().getCount() == 2);
        assertEquals(1, accounts(u).size());
        assertEquals(card.id, accounts(u).get(0).id);
    }
}
