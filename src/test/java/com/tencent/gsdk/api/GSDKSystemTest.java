/*
 * Checks GSDKSystem's sampling of free memory, private dirty memory, CPU and thread counts under
 * Robolectric. The Memory shadow gives the test process a fixed private dirty figure and setUp
 * fixes available memory, so the sampled values are known in advance. awaitTick waits for a first
 * sample to appear in GSDKSystem's static lists. flags then runs SamplerTask directly, with fresh
 * lists for each case, to see which lists each flag setting fills.
 */
package com.tencent.gsdk.api;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Process;
import com.games.ddt.startup.MainActivity;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowActivityManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GSDKSystemTest.Memory.class})
public class GSDKSystemTest {
    @Implements(ActivityManager.class)
    public static class Memory extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo m = new Debug.MemoryInfo();
            // Only the test's own pid gets a value; dalvikPrivateDirty is in kB, so 204800 / 1024
            // gives the 200 MB that gameSamples expects.
            m.dalvikPrivateDirty = pids[0] == Process.myPid() ? 204800 : 0;
            return new Debug.MemoryInfo[] {m};
        }
    }

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // 3221225472 bytes is 3 × 1024 × 1024 × 1024, the 3072 MB that gameSamples expects.
        info.availMem = 3221225472L;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(info);
    }

    private static void awaitTick() throws Exception {
        // Waits up to 500 × 10 ms for threadCount to get an entry, taken as the sign that a
        // sampling round finished; it returns quietly if none comes, leaving the asserts to fail.
        for (int i = 0; i < 500 && GSDKSystem.threadCount.isEmpty(); i++) Thread.sleep(10);
    }

    /** The running game samples free memory and private dirty memory in MB, CPU and threads. */
    @Test
    public void gameSamples() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        awaitTick();
        assertSame(app, GSDKSystem.context);
        assertEquals(3072L, (long) GSDKSystem.availableMemory.get(0));
        assertEquals(200L, (long) GSDKSystem.privateDirty.get(0));
        assertTrue(GSDKSystem.cpuUsage.get(0) >= 0 && GSDKSystem.threadCount.get(0) > 0);
    }

    /** Only flag value 1 turns a sample on; with no context the memory samples are -1. */
    @Test
    public void flags() throws Exception {
        // Starts sampling with the application context, which sets GSDKSystem.context, and waits
        // for its first round before the direct runs.
        GSDKSystem.start(app, Integer.MAX_VALUE);
        awaitTick();
        // Each case is {memoryFlag, cpuFlag, expected memory samples, expected CPU samples}; {2,
        // 2, 0, 0} shows that 2 turns nothing on.
        int[][] cases = {{0, 0, 0, 0}, {1, 0, 1, 0}, {0, 1, 0, 1}, {2, 2, 0, 0}, {1, 1, 1, 1}};
        SamplerConfig config = new SamplerConfig();
        for (int[] c : cases) {
            // Fresh lists for each case, so the sizes count only this run; the locals keep the
            // references to read afterwards.
            List<Long> e = GSDKSystem.availableMemory = new ArrayList<>(), d = GSDKSystem.privateDirty = new ArrayList<>();
            List<Long> g = GSDKSystem.cpuUsage = new ArrayList<>(), f = GSDKSystem.threadCount = new ArrayList<>();
            config.memoryFlag = c[0];
            config.cpuFlag = c[1];
            new SamplerTask(config).run();
            // The four sizes are joined as digits, so {1, 0, 1, 0} expects 1100: one entry each in
            // availableMemory and privateDirty, none in cpuUsage or threadCount.
            assertEquals(c[2] + "" + c[2] + c[3] + c[3], "" + e.size() + d.size() + g.size() + f.size());
        }
        GSDKSystem.context = null;
        new SamplerTask(config).run();
        // config still holds the last case {1, 1}, so memory is sampled; index 1 is read because
        // those lists already hold that case's sample at index 0.
        assertEquals("[-1, -1]", "[" + GSDKSystem.availableMemory.get(1) + ", " + GSDKSystem.privateDirty.get(1) + "]");
    }
}
