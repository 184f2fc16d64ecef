package com.melnodex.video.message;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The main-thread hub: keyed observer lists, and tasks posted now or after a delay.
 */
public class DelayTimer {

    public interface Task {
        void run();
    }

    public interface Notifier<T> {
        void onNotify(T observer);
    }

    private static final DelayTimer instance = new DelayTimer();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<ObserverKeys, List<Object>> observers = new EnumMap<>(ObserverKeys.class);

    public static DelayTimer getInstance() {
        return instance;
    }

    private synchronized List<Object> list(ObserverKeys key) {
        List<Object> list = observers.get(key);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            observers.put(key, list);
        }
        return list;
    }

    public void addObserver(ObserverKeys key, Object observer) {
        List<Object> list = list(key);
        if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    public void removeObserver(ObserverKeys key, Object observer) {
        list(key).remove(observer);
    }

    /**
     * Calls notifier on the main thread once for each observer registered under key at that time.
     */
    @SuppressWarnings("unchecked")
    public <T> void notifyObservers(final ObserverKeys key, final Notifier<T> notifier) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Object observer : list(key)) {
                    notifier.onNotify((T) observer);
                }
            }
        });
    }

    public void post(Task task) {
        schedule(0, task);
    }

    public void schedule(long delayMs, final Task task) {
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                task.run();
            }
        }, task, SystemClock.uptimeMillis() + delayMs);
    }

    /**
     * Drops the runs of task that are still waiting; a null task drops nothing.
     */
    public void cancel(Task task) {
        if (task != null) {
            handler.removeCallbacksAndMessages(task);
        }
    }
}
