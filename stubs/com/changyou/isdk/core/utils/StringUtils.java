/** Stand-in for the platform SDK com.changyou.isdk (not served by any registry): string checks. */
package com.changyou.isdk.core.utils;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
