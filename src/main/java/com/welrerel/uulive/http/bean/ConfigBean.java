/*
 * Groups two link entries, each a title with a link path; PolicyBean and AgreementBean have the
 * same fields but are separate types, so code written for one does not accept the other.
 */
package com.welrerel.uulive.http.bean;

public class ConfigBean {

    //隐私政策
    private PolicyBean policy;
    //用户协议
    private AgreementBean agreement;

    /**
     * Null when the policy entry was never set.
     */
    public PolicyBean getPolicy() {
        return policy;
    }

    public AgreementBean getAgreement() {
        return agreement;
    }

    public static class PolicyBean {

        private String title;
        private String link_path;

        public String getTitle() {
            return title;
        }

        public String getLink_path() {
            return link_path;
        }
    }

    public static class AgreementBean {

        private String title;
        private String link_path;

        public String getTitle() {
            return title;
        }

        public String getLink_path() {
            return link_path;
        }
    }
}
