package com.tencent.gsdk.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

/**
 * Runs a SamplerTask on a daemon Timer. Each tick adds to the lists: availableMemory (free memory,
 * MB), privateDirty (this process's private dirty memory, MB), cpuUsage (percent of one core) and
 * threadCount.
 */
public class GSDKSystem {
    public static Context context;
    public static List<Long> availableMemory;
    public static List<Long> privateDirty;
    public static List<Long> cpuUsage;
    public static List<Long> threadCount;
    private static Timer timer;

    /**
     * Starts sampling every periodMs, the first tick at once, with fresh lists. A second call
     * replaces the running sampler.
     */
    public static synchronized void start(Context context, int periodMs) {
        if (timer != null) {
            timer.cancel();
        }
        GSDKSystem.context = context.getApplicationContext();
        availableMemory = Collections.synchronizedList(new ArrayList<Long>());
        privateDirty = Collections.synchronizedList(new ArrayList<Long>());
        cpuUsage = Collections.synchronizedList(new ArrayList<Long>());
        threadCount = Collections.synchronizedList(new ArrayList<Long>());
        SamplerConfig config = new SamplerConfig();
        config.memoryFlag = 1;
        config.cpuFlag = 1;
        timer = new Timer("GSDKSystem", true);
        timer.schedule(new SamplerTask(config), 0, periodMs);
    }
}
