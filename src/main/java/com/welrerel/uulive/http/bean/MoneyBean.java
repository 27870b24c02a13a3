/*
 * Two amounts as strings, the payable amount and a service charge, which must be parsed before any
 * arithmetic.
 */
package com.welrerel.uulive.http.bean;

public class MoneyBean {

    private String amount_of_account_payable;
    private String service_charge;

    public String getAmount_of_account_payable() {
        return amount_of_account_payable;
    }

    public String getService_charge() {
        return service_charge;
    }
}
