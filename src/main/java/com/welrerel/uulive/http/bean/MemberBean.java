/*
 * Membership purchase data: the plans on sale, the payment methods as the same PayTypeBean type
 * that RechargeBean uses, and an instruction text.
 */
package com.welrerel.uulive.http.bean;

import java.util.List;

public class MemberBean {

    private List<BuyListBean> buy_list;
    private List<PayTypeBean> pay_type;
    private String pay_instructions;

    public List<BuyListBean> getBuy_list() {
        return buy_list;
    }

    public List<PayTypeBean> getPay_type() {
        return pay_type;
    }

    public String getPay_instructions() {
        return pay_instructions;
    }

    /**
     * One plan; every field, prices included, is text, so old_price and price must be parsed
     * before comparing them, and selected is a string flag rather than a boolean.
     */
    public static class BuyListBean {

        private String id;
        private String months;
        private String old_price;
        private String price;
        private String price_tag;
        //1 | 默认选中
        private String selected;

        public String getId() {
            return id;
        }

        public String getMonths() {
            return months;
        }

        public String getOld_price() {
            return old_price;
        }

        public String getPrice() {
            return price;
        }

        public String getPrice_tag() {
            return price_tag;
        }

        public String getSelected() {
            return selected;
        }
    }
}
