/*
 * Visitor page data: a level flag, a summary block and titled groups of visitor entries. When
 * level is 0 the summary block is the part that applies; the list is two levels deep, each group
 * holding its own title and its visitor rows. Counts are ints and read as 0 when never set.
 */
package com.welrerel.uulive.http.bean;

import java.util.List;

public class MyVisitedBean {

    //0 | 等级不够，只显示default_data
    private int level;
    private DefaultDataBean default_data;
    private List<ListBean> list;

    public int getLevel() {
        return level;
    }

    public DefaultDataBean getDefault_data() {
        return default_data;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Summary: a visit total, a second total named okami_total, and a list of image strings.
     */
    public static class DefaultDataBean {

        private int vist_total;
        private int okami_total;
        private List<String> imgs;

        public int getVist_total() {
            return vist_total;
        }

        public int getOkami_total() {
            return okami_total;
        }

        public List<String> getImgs() {
            return imgs;
        }
    }

    /**
     * One titled group; data holds the rows shown under that title.
     */
    public static class ListBean {

        private String title;
        private List<DataBean> data;

        public String getTitle() {
            return title;
        }

        public List<DataBean> getData() {
            return data;
        }

        /**
         * One visitor row; look_num is an int, while everything else, age and height included, is
         * a string.
         */
        public static class DataBean {

            private String nickname;
            private String gender;
            private String age;
            private String height;
            private String family_city;
            private String image;
            private String level_icon;
            private String show_text;
            //访问次数
            private int look_num;

            public String getNickname() {
                return nickname;
            }

            public String getGender() {
                return gender;
            }

            public String getAge() {
                return age;
            }

            public String getHeight() {
                return height;
            }

            public String getFamily_city() {
                return family_city;
            }

            public String getImage() {
                return image;
            }

            public String getLevel_icon() {
                return level_icon;
            }

            public String getShow_text() {
                return show_text;
            }

            public int getLook_num() {
                return look_num;
            }
        }
    }
}
