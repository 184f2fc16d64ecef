package lib.base.core.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls its listener on the main thread every interval, from one interval after start, until
 * stop() or until the given number of ticks has run.
 */
public class CountdownTimer {

    public interface TickListener {
        void onTick(CountdownTimer cd);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TickListener listener;
    private int interval;
    private int maxTicks;
    private int ticks;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            ticks++;
            // The next tick is posted before the listener runs, so the listener may stop or
            // restart the timer.
            if (maxTicks > 0 && ticks >= maxTicks) {
                running = false;
            } else {
                handler.postDelayed(this, interval);
            }
            listener.onTick(CountdownTimer.this);
        }
    };

    public CountdownTimer(TickListener listener) {
        this.listener = listener;
    }

    /**
     * Ticks every intervalMs until stop().
     */
    public void start(int intervalMs) {
        start(intervalMs, 0);
    }

    /**
     * Ticks every intervalMs, at most maxTicks times (0: no limit). Restarts a running timer and
     * counts its ticks from 0 again.
     */
    public void start(int intervalMs, int maxTicks) {
        handler.removeCallbacks(tick);
        this.interval = intervalMs;
        this.maxTicks = maxTicks;
        this.ticks = 0;
        this.running = true;
        handler.postDelayed(tick, intervalMs);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Ticks run since the last start.
     */
    public int getTicks() {
        return ticks;
    }
}
