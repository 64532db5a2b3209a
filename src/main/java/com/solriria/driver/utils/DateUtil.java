package com.solriria.driver.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * Millis of "yyyy-MM-dd HH:mm" (later fields such as seconds are ignored) or of a bare "HH:mm";
     * 0 when the text does not parse.
     */
    public static long getLongTime(String time) {
        try {
            return format(time.contains("-") ? "yyyy-MM-dd HH:mm" : "HH:mm").parse(time).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * "2024-05-01" gives "05-01"; shorter text is returned as it is.
     */
    public static String getMM_dd(String date) {
        return date == null || date.length() < 10 ? date : date.substring(5, 10);
    }

    public static String getYYYY_MM_dd_HH_mm(Date date) {
        return format("yyyy-MM-dd HH:mm").format(date);
    }

    private static SimpleDateFormat format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US);
    }
}
