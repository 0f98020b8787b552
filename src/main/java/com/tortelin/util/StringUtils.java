package com.tortelin.util;

import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils {

    /**
     * Mainland mobile numbers: 11 digits, a leading 1 and a second digit from 3 to 9.
     */
    private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * null or no characters
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * null-safe: false when either is null
     */
    public static boolean contains(String str, String searchStr) {
        return str != null && searchStr != null && str.contains(searchStr);
    }

    /**
     * 是否为手机号
     */
    public static boolean isMobiPhoneNum(String mobile) {
        return mobile != null && MOBILE_PATTERN.matcher(mobile).matches();
    }

    /**
     * True when every character takes at most three bytes in UTF-8, i.e. the text holds no
     * emoji or other character outside the Basic Multilingual Plane, and no broken surrogate.
     */
    public static boolean checkUtf8Encode(String str) {
        if (str == null) return true;
        for (int i = 0; i < str.length(); i++) {
            if (Character.isSurrogate(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
