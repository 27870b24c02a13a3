package com.welrerel.uulive.http.bean;

import java.util.List;

/**
 * Recharge page data: the packages, the payment methods, the current u_gold balance, and a title
 * and description.
 */
public class RechargeBean {

    private List<UListBean> u_list;
    private List<PayTypeBean> pay_type;
    private String u_gold;
    private String u_title;
    private String u_desc;

    public List<UListBean> getU_list() {
        return u_list;
    }

    public List<PayTypeBean> getPay_type() {
        return pay_type;
    }

    public String getU_gold() {
        return u_gold;
    }

    public String getU_title() {
        return u_title;
    }

    public String getU_desc() {
        return u_desc;
    }

    /**
     * One package; gold and money are both text, so comparing packages needs parsing; for example
     * money "6" and gold "60" give 10 gold per unit of money.
     */
    public static class UListBean {

        private String id;
        //可得U币
        private String gold;
        //价格（元）
        private String money;

        public String getId() {
            return id;
        }

        public String getGold() {
            return gold;
        }

        public String getMoney() {
            return money;
        }
    }
}
