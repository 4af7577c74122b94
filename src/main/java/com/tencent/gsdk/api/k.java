package com.tencent.gsdk.api;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Process;

import java.util.TimerTask;

/**
 * Timer task that takes samples on every tick. Which samples are taken is fixed when the task is
 * built from the config flags.
 */
final class k extends TimerTask {
    private int a_3;
    private int b;

    public k(a config) {
        this.a_3 = config.h;
        this.b = config.g_2;
    }

    @Override
    public final void run() {
        // Only the value 1 turns on the memory samples. Any other value skips them.
        if (this.a_3 == 1) {
            // available system memory in MB
            long availableMemory = -1L;
            Context context = GSDKSystem.m;
            if (context != null) {
                ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
                ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
                if (activityManager != null) {
                    activityManager.getMemoryInfo(info);
                    // availMem is in bytes, so dividing by 1048576 gives whole MB. For example,
                    // 3221225472 bytes becomes 3072.
                    availableMemory = info.availMem / 1048576L;
                }
            }
            // When there is no context or ActivityManager, -1 is added, so this list still gets
            // one entry per tick.
            GSDKSystem.e.add(Long.valueOf(availableMemory));

            // private dirty memory of this process in MB
            long privateDirty = -1L;
            Context processContext = GSDKSystem.m;
            if (processContext != null) {
                ActivityManager activityManager = (ActivityManager) processContext.getSystemService("activity");
                int[] pids = {Process.myPid()};
                if (activityManager != null) {
                    Debug.MemoryInfo[] processMemoryInfo = activityManager.getProcessMemoryInfo(pids);
                    if (processMemoryInfo != null && processMemoryInfo[0] != null) {
                        // getTotalPrivateDirty reports kB, so dividing by 1024 gives MB. For
                        // example, 204800 kB becomes 200.
                        privateDirty = processMemoryInfo[0].getTotalPrivateDirty() / 1024L;
                    }
                }
            }
            GSDKSystem.d.add(Long.valueOf(privateDirty));
        }

        if (this.b == 1) {
            long cpu = (long) a.d();
            long thread = (long) a.e();

            // These lists are null-checked. If a list is null, that sample is dropped.
            if (GSDKSystem.g_2 != null) {
                GSDKSystem.g_2.add(Long.valueOf(cpu));
            }

            if (GSDKSystem.f_3 != null) {
                GSDKSystem.f_3.add(Long.valueOf(thread));
            }
        }
    }
}
