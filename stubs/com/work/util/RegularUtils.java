// Stand-in for the maker's regex helper: mainland China mobile numbers.
package com.work.util;

import java.util.regex.Pattern;

public class RegularUtils {

    private static final Pattern MOBILE_SIMPLE = Pattern.compile("1[3-9]\\d{9}");

    /** 11 digits starting with 13..19. */
    public static boolean isMobileSimple(CharSequence input) {
        return MOBILE_SIMPLE.matcher(input).matches();
    }
}
