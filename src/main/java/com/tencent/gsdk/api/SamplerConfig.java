package com.tencent.gsdk.api;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Sampler config read by SamplerTask: memoryFlag turns on the memory samples and cpuFlag the CPU
 * and thread samples (1 = on). Also the CPU and thread readings of this process.
 */
final class SamplerConfig {
    int memoryFlag;
    int cpuFlag;

    private static long lastTicks;
    private static long lastNanos;

    /**
     * This process's CPU use in percent of one core since the previous call (utime + stime from
     * /proc/self/stat, in 1/100 s ticks). 0 on the first call or on failure.
     */
    static synchronized double cpuUsage() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/stat"))) {
            String stat = reader.readLine();
            // Fields after the command name's ")": state is [0], utime [11], stime [12].
            String[] fields = stat.substring(stat.lastIndexOf(')') + 2).split(" ");
            long ticks = Long.parseLong(fields[11]) + Long.parseLong(fields[12]);
            long now = System.nanoTime();
            // ticks * 10 ms over the elapsed ms, times 100.
            double percent = lastNanos == 0 || now == lastNanos ? 0 : (ticks - lastTicks) * 1e9 / (now - lastNanos);
            lastTicks = ticks;
            lastNanos = now;
            return percent;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * This process's thread count from /proc/self/status, or the JVM's active count when that
     * cannot be read.
     */
    static int threadCount() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/status"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.startsWith("Threads:")) {
                    return Integer.parseInt(line.substring(8).trim());
                }
            }
        } catch (Exception e) {
        }
        return Thread.activeCount();
    }
}
