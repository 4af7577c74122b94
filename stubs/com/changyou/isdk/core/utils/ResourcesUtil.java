/** Stand-in for the platform SDK com.changyou.isdk (not served by any registry): keeps the app context. */
package com.changyou.isdk.core.utils;

import android.content.Context;

public class ResourcesUtil {
    private static Context context;

    public static void init(Context c) {
        context = c;
    }
}
