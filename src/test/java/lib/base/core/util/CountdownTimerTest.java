/*
 * Checks CountdownTimer on Robolectric's paused main looper, whose clock moves only through idle,
 * so each tick lands at an exact millisecond: a timer with a tick limit, one its listener stops,
 * and a restart while running.
 */
package lib.base.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CountdownTimerTest {

    private final List<Integer> seen = new ArrayList<>();

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void limitedTimerTicksEachIntervalAndStopsAfterMaxTicks() {
        CountdownTimer timer = new CountdownTimer(new CountdownTimer.TickListener() {
            @Override
            public void onTick(CountdownTimer cd) {
                seen.add(cd.getTicks());
            }
        });
        timer.start(250, 3);
        // One millisecond short of the 250 ms interval there is no tick, so the first tick comes
        // one interval after start, not at start.
        idle(249);
        assertTrue(seen.isEmpty());
        idle(1);
        assertEquals(1, seen.size());
        // 2000 ms spans eight more intervals, yet only three ticks arrive and the timer reports
        // itself stopped.
        idle(2000);
        assertEquals("[1, 2, 3]", seen.toString());
        assertFalse(timer.isRunning());
    }

    @Test
    public void openTimerRunsUntilTheListenerStopsIt() {
        CountdownTimer timer = new CountdownTimer(new CountdownTimer.TickListener() {
            @Override
            public void onTick(CountdownTimer cd) {
                seen.add(cd.getTicks());
                if (cd.getTicks() == 5) {
                    cd.stop();
                }
            }
        });
        timer.start(1000);
        idle(3000);
        assertTrue(timer.isRunning());
        // stop() called inside onTick at tick 5 ends the run, so no sixth tick follows.
        idle(10000);
        assertEquals(5, seen.size());
        assertFalse(timer.isRunning());
    }

    @Test
    public void restartCountsFromZeroWithoutADoubleTick() {
        CountdownTimer timer = new CountdownTimer(new CountdownTimer.TickListener() {
            @Override
            public void onTick(CountdownTimer cd) {
                seen.add(cd.getTicks());
            }
        });
        timer.start(100);
        idle(300);
        timer.start(100);
        assertEquals(0, timer.getTicks());
        idle(200);
        // Two ticks in 200 ms, counted again from 1, show that the first run's schedule left no
        // extra tick behind.
        assertEquals("[1, 2, 3, 1, 2]", seen.toString());
        timer.stop();
        idle(1000);
        assertEquals(5, seen.size());
    }
}
