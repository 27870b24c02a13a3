/*
 * Holds a user's profile detail as read-only nested beans: a real-name check code with its
 * CheckData, a nickname and image, and three sections (pictures, basic data, information), each
 * pairing a progress string with its data. No class here has setters, so fields stay null or 0
 * unless reflection fills them. Any section, or the data inside it, may be null.
 */
package com.welrerel.uulive.http.bean;

import java.util.List;

public class UserDataDetailBean {

    //0 | 待审核 1 | 审核通过 2 | 审核驳回
    private int realname_check_type;
    private UserDataBean.CheckData check_data;
    private UserData user_data;
    private PicturesBean pictures;
    private BasicDataBean basic_data;
    private InformationDataBean information_data;

    /**
     * A missing value reads as 0, the same as the first code above, so absent data cannot be told
     * apart from that state.
     */
    public int getRealname_check_type() {
        return realname_check_type;
    }

    public UserDataBean.CheckData getCheck_data() {
        return check_data;
    }

    public UserData getUser_data() {
        return user_data;
    }

    public PicturesBean getPictures() {
        return pictures;
    }

    public BasicDataBean getBasic_data() {
        return basic_data;
    }

    public InformationDataBean getInformation_data() {
        return information_data;
    }

    public static class UserData {

        private String nickname;
        private String image;

        public String getNickname() {
            return nickname;
        }

        public String getImage() {
            return image;
        }
    }

    public static class PicturesBean {

        private String progress;
        /**
         * The list may be null or empty; each DataBean pairs an img_id with its img_path.
         */
        private List<DataBean> data;

        public String getProgress() {
            return progress;
        }

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {

            private String img_id;
            private String img_path;

            public String getImg_id() {
                return img_id;
            }

            public String getImg_path() {
                return img_path;
            }
        }
    }

    public static class BasicDataBean {

        /**
         * progress is text here and in the other two sections; parse it wherever a number is
         * needed.
         */
        private String progress;
        private DataBeanX data;

        public String getProgress() {
            return progress;
        }

        public DataBeanX getData() {
            return data;
        }

        public static class DataBeanX {

            private String birthday;
            //1 | 男、2 | 女
            private String gender;
            private String height;
            //Y | 已实名、N | 未实名
            private String authenticated;

            public String getBirthday() {
                return birthday;
            }

            /**
             * Returns the raw code, so compare it with string equality, e.g.
             * "1".equals(getGender()).
             */
            public String getGender() {
                return gender;
            }

            public String getHeight() {
                return height;
            }

            /**
             * Same rule as gender: "Y".equals(getAuthenticated()) also gives false when the value
             * is null.
             */
            public String getAuthenticated() {
                return authenticated;
            }
        }
    }

    public static class InformationDataBean {

        private String progress;
        private DataBeanXX data;

        public String getProgress() {
            return progress;
        }

        public DataBeanXX getData() {
            return data;
        }

        /**
         * A separate type from DataBeanX, so the data of BasicDataBean and of InformationDataBean
         * cannot be used in place of each other.
         */
        public static class DataBeanXX {

            //职业id
            private String occupation;
            private String occupation_name;
            private String onstellation;
            private String family_province;
            private String family_city;
            private String family_area;
            private String signature;

            public String getOccupation() {
                return occupation;
            }

            /**
             * occupation_name is stored apart from the occupation id; nothing here keeps the two
             * in step.
             */
            public String getOccupation_name() {
                return occupation_name;
            }

            public String getOnstellation() {
                return onstellation;
            }

            public String getFamily_province() {
                return family_province;
            }

            public String getFamily_city() {
                return family_city;
            }

            public String getFamily_area() {
                return family_area;
            }

            public String getSignature() {
                return signature;
            }
        }
    }
}
