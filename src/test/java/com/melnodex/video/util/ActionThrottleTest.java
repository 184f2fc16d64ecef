/*
 * Checks ActionThrottle.allow against the shadow system clock. Each key is allowed once per
 * interval, counted from its last allowed call, and keys are kept apart.
 */
package com.melnodex.video.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class ActionThrottleTest {

    @Test
    public void secondActionWithinTheIntervalIsRefused() {
        assertTrue(ActionThrottle.allow("next", 500L));
        // 499 ms is inside the 500 ms interval, so the call is refused; one more millisecond
        // reaches exactly 500 and is allowed, so the bound is inclusive.
        ShadowSystemClock.advanceBy(Duration.ofMillis(499));
        assertFalse(ActionThrottle.allow("next", 500L));
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        assertTrue(ActionThrottle.allow("next", 500L));
    }

    @Test
    public void refusedCallDoesNotExtendTheWaitAndKeysAreSeparate() {
        assertTrue(ActionThrottle.allow("seek", 500L));
        assertTrue(ActionThrottle.allow("other", 500L));
        ShadowSystemClock.advanceBy(Duration.ofMillis(300));
        // Refused at 300 ms but allowed at 500 ms from the first call, so a refusal does not
        // restart the wait; "other" had its own slot from the start.
        assertFalse(ActionThrottle.allow("seek", 500L));
        ShadowSystemClock.advanceBy(Duration.ofMillis(200));
        assertTrue(ActionThrottle.allow("seek", 500L));
    }
}
