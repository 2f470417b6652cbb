/*
 * Runs the plugin's timers on a thread of their own, off the world threads. Times are in ticks of
 * 50 ms.
 */
package net.ralletro.pulse.scheduler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.ralletro.pulse.library.guice.Singleton;

@Singleton
public class TaskScheduler {

    public static final long TICK_MILLIS = 50L;

    private final ScheduledExecutorService executor =
            Executors.newSingleThreadScheduledExecutor(task -> new Thread(task, "RalletroPulse scheduler"));

    public void runAsyncTimer(Runnable task, long delay, long period) {
        executor.scheduleAtFixedRate(task, delay * TICK_MILLIS, period * TICK_MILLIS, TimeUnit.MILLISECONDS);
    }

    public void shutdown() {
        executor.shutdownNow();
    }
}
