/*
 * Replaces SDKJNI's static callbacks during the SDK tests, turning each call into a name:argument
 * string in a shared list that the tests consume. Every callback goes through report, which prints
 * it and appends it under the list's lock; await, called from the test thread, idles the main
 * looper, then scans for the first entry with the requested name and removes it. Entries leave the
 * list only when awaited or when GameCase.setUp clears it, so each report satisfies one await, and
 * reports with the same name are taken in the order they arrived.
 */
package com.meltevia.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Plays the native game's side of SDKJNI: records (and prints) every report it receives. */
@Implements(SDKJNI.class)
public class ShadowSDKJNI {
    /**
     * Public and static so tests can clear and inspect it; code that touches it from more than one
     * thread locks on the list itself, as report and await do.
     */
    public static final List<String> reports = new ArrayList<>();

    @Implementation protected static void initFinish(String s) { report("initFinish", s); }
    @Implementation protected static void initFail(String s) { report("initFail", s); }
    @Implementation protected static void exInfoCallback(String s) { report("exInfoCallback", s); }
    @Implementation protected static void localGoodsCallback(String s) { report("localGoodsCallback", s); }
    @Implementation protected static void loginSuccess(String s) { report("loginSuccess", s); }
    @Implementation protected static void loginFail(String s) { report("loginFail", s); }
    @Implementation protected static void payFail(String s) { report("payFail", s); }
    @Implementation protected static void payFinish(String s) { report("payFinish", s); }
    @Implementation protected static void openPersonalCenterCallback(String s) { report("openPersonalCenterCallback", s); }
    @Implementation protected static void isOpenSound(String s) { report("isOpenSound", s); }
    @Implementation protected static void bindAccSuccess(String s) { report("bindAccSuccess", s); }
    @Implementation protected static void bindAccFail(String s) { report("bindAccFail", s); }
    @Implementation protected static void socialSuccess(String s) { report("socialSuccess", s); }
    @Implementation protected static void socialFail(String s) { report("socialFail", s); }
    @Implementation protected static void unBindAccSuccess(String s) { report("unBindAccSuccess", s); }
    @Implementation protected static void unBindAccFail(String s) { report("unBindAccFail", s); }
    @Implementation protected static void openCustomerServiceCallback(String s) { report("openCustomerServiceCallback", s); }
    @Implementation protected static void openEvaluationSystemCallback(String s) { report("openEvaluationSystemCallback", s); }
    @Implementation protected static void openAchievementSystemCallback(String s) { report("openAchievementSystemCallback", s); }
    /**
     * Non-string arguments are stored as their String.valueOf text, so switchListener(true) reads
     * back as "true" and backPressedCallback(5) as "5".
     */
    @Implementation protected static void switchListener(boolean b) { report("switchListener", String.valueOf(b)); }
    @Implementation protected static void backPressedCallback(int code) { report("backPressedCallback", String.valueOf(code)); }

    /**
     * A null argument is stored as the text null, because string concatenation turns it into that.
     */
    private static void report(String name, String arg) {
        System.out.println("native <- " + name + "(" + arg + ")");
        // Reports may arrive from other threads while await is scanning, hence the lock.
        synchronized (reports) {
            reports.add(name + ":" + arg);
        }
    }

    /** Waits up to 10 s, running the main looper, for the report named; removes it and gives its argument. */
    public static String await(String name) {
        // Robolectric's clock stands still in this instrumented package, so the wait counts rounds.
        for (int round = 0; round < 500; round++) {
            // Runs the tasks queued on the main looper so far; callbacks posted there would never
            // run, and so never report, without it.
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (reports) {
                for (String r : reports) {
                    // Matching the name plus its colon keeps a short name from taking a longer one
                    // with the same start: await("login") does not take loginSuccess:x.
                    if (r.startsWith(name + ":")) {
                        // Removing inside the for-each loop is fine only because the method
                        // returns right after, before the iterator moves on.
                        reports.remove(r);
                        // Strips the name and colon: initFail:{...} gives {...}.
                        return r.substring(name.length() + 1);
                    }
                }
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early and falls through to the failure below.
                break;
            }
        }
        // The message lists what did arrive, such as an initFail when initFinish was expected.
        throw new AssertionError("no " + name + " report; got " + reports);
    }
}
