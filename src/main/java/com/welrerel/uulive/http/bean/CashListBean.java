/*
 * A saved payout account: its id, type, number, holder name, ID card, bank name, bank id and icon,
 * all strings with getters only.
 */
package com.welrerel.uulive.http.bean;

public class CashListBean {

    private String id;
    //1 | 支付宝，其他 | 银行卡
    private String type;
    private String account_number;
    private String true_name;
    private String bank_name;
    private String icon;
    private String id_card;
    private String bank_id;

    public String getId() {
        return id;
    }

    /**
     * Kept as text, so callers compare it with the string "1", not with the number.
     */
    public String getType() {
        return type;
    }

    public String getAccount_number() {
        return account_number;
    }

    public String getTrue_name() {
        return true_name;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getIcon() {
        return icon;
    }

    public String getId_card() {
        return id_card;
    }

    public String getBank_id() {
        return bank_id;
    }
}
