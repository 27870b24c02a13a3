package com.welrerel.uulive.util;

/**
 * Star sign of a birthday.
 */
public class ConstellationUtil {

    /**
     * First day of each sign, by month: signs[i] starts on day START_DAYS[i] of month i + 1; days
     * before it belong to the previous sign.
     */
    private static final int[] START_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    private static final String[] SIGNS = {"水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座",
            "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};

    private ConstellationUtil() {
    }

    /**
     * @param date "yyyy-MM-dd", e.g. "1995-04-01" gives "白羊座"
     * @return the sign, or "" for a text that is not such a date
     */
    public static String date2Constellation(String date) {
        if (date == null) {
            return "";
        }
        String[] parts = date.trim().split("-");
        if (parts.length < 3) {
            return "";
        }
        int month;
        int day;
        try {
            month = Integer.parseInt(parts[1]);
            day = Integer.parseInt(parts[2]);
        } catch (NumberFormatException e) {
            return "";
        }
        if (month < 1 || month > 12 || day < 1 || day > 31) {
            return "";
        }
        int index = month - 1;
        if (day < START_DAYS[index]) {
            index = (index + 11) % 12;
        }
        return SIGNS[index];
    }
}
