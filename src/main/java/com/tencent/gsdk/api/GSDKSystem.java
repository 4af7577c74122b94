package com.tencent.gsdk.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

/**
 * Runs the sampler k on a daemon Timer. Each tick adds to the lists: e free memory (MB), d this
 * process's private dirty memory (MB), g_2 CPU use (percent of one core), f_3 thread count.
 */
public class GSDKSystem {
    public static Context m;
    public static List<Long> e;
    public static List<Long> d;
    public static List<Long> g_2;
    public static List<Long> f_3;
    private static Timer timer;

    /**
     * Starts sampling every periodMs, the first tick at once, with fresh lists. A second call
     * replaces the running sampler.
     */
    public static synchronized void start(Context context, int periodMs) {
        if (timer != null) {
            timer.cancel();
        }
        m = context.getApplicationContext();
        e = Collections.synchronizedList(new ArrayList<Long>());
        d = Collections.synchronizedList(new ArrayList<Long>());
        g_2 = Collections.synchronizedList(new ArrayList<Long>());
        f_3 = Collections.synchronizedList(new ArrayList<Long>());
        a config = new a();
        config.h = 1;
        config.g_2 = 1;
        timer = new Timer("GSDKSystem", true);
        timer.schedule(new k(config), 0, periodMs);
    }
}
