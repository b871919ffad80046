package com.obbenor.cuddlr;

import com.parse.ParseReset;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Runs the app under Robolectric; Parse's static state is cleared after each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    @After
    public void resetParse() {
        ParseReset.reset();
        MatchStateManager.getInstance().context = null;
    }

    /** Runs the main looper until the condition holds (Parse answers on background threads). */
    static void idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }
}
