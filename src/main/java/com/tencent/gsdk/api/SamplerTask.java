/*
 * Samples memory and CPU figures on each timer tick and appends them to shared lists on
 * GSDKSystem. Which samples are taken depends on two flags copied from a SamplerConfig when the
 * task is built, so later changes to that config do not affect this task. With the memory flag at
 * 1, each run appends the system's available memory and this process's total private dirty memory,
 * both in megabytes, using -1 when a figure cannot be read. With the CPU flag at 1, each run
 * appends CPU usage and thread count from SamplerConfig.
 */
package com.tencent.gsdk.api;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Process;

import java.util.TimerTask;

final class SamplerTask extends TimerTask {
    private int memoryFlag;
    private int cpuFlag;

    public SamplerTask(SamplerConfig config) {
        this.memoryFlag = config.memoryFlag;
        this.cpuFlag = config.cpuFlag;
    }

    @Override
    public final void run() {
        if (this.memoryFlag == 1) {
            // available system memory in MB
            long availableMemory = -1L;
            Context context = GSDKSystem.context;
            if (context != null) {
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
                if (activityManager != null) {
                    activityManager.getMemoryInfo(info);
                    // availMem is in bytes and 1048576 is 2^20, so this keeps whole megabytes:
                    // 1610612736 bytes gives 1536.
                    availableMemory = info.availMem / 1048576L;
                }
            }
            // This is appended even when no reading was made, so every run with the memory flag
            // set adds exactly one entry, -1 meaning unknown.
            GSDKSystem.availableMemory.add(availableMemory);

            // private dirty memory of this process in MB
            long privateDirty = -1L;
            Context processContext = GSDKSystem.context;
            if (processContext != null) {
                ActivityManager activityManager = (ActivityManager) processContext.getSystemService(Context.ACTIVITY_SERVICE);
                int[] pids = {Process.myPid()};
                if (activityManager != null) {
                    Debug.MemoryInfo[] processMemoryInfo = activityManager.getProcessMemoryInfo(pids);
                    if (processMemoryInfo != null && processMemoryInfo[0] != null) {
                        // getTotalPrivateDirty reports kilobytes, so dividing by 1024 gives
                        // megabytes: 51200 kB gives 50.
                        privateDirty = processMemoryInfo[0].getTotalPrivateDirty() / 1024L;
                    }
                }
            }
            GSDKSystem.privateDirty.add(privateDirty);
        }

        if (this.cpuFlag == 1) {
            // The value is narrowed to long before it is stored, to match the other sampled
            // series.
            long cpu = (long) SamplerConfig.cpuUsage();
            long thread = SamplerConfig.threadCount();

            // Unlike the memory lists, the CPU lists are checked for null, so these samples are
            // dropped while those lists are unset.
            if (GSDKSystem.cpuUsage != null) {
                GSDKSystem.cpuUsage.add(cpu);
            }

            if (GSDKSystem.threadCount != null) {
                GSDKSystem.threadCount.add(thread);
            }
        }
    }
}
