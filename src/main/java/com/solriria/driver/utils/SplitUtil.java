package com.solriria.driver.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SplitUtil {

    /**
     * Mobile numbers (11 digits from 1) and fixed-line numbers (0, area code, 7 or 8 digits) not part
     * of a longer digit run.
     */
    private static final Pattern PHONE = Pattern.compile("(?<!\\d)(1\\d{10}|0\\d{2,3}-?\\d{7,8})(?!\\d)");

    /**
     * The distinct numbers found in the text, in order, as a list the caller may add to.
     */
    public static List<String> getNumbersMobile(String text) {
        List<String> numbers = new ArrayList<>();
        Matcher matcher = PHONE.matcher(text == null ? "" : text);
        while (matcher.find()) {
            if (!numbers.contains(matcher.group())) {
                numbers.add(matcher.group());
            }
        }
        return numbers;
    }
}
