package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.agent.configuration.ConfigurationRegistry;
import com.fenvetra.ee.agent.util.shared.bounded.collections.BoundedCollectionDefaults;
import com.fenvetra.ee.util.javaspecific.RunnableTask;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.PendingResult;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Periodically clears, in each tracked array, the slots whose index is not the id of a live thread, and stops
 * tracking arrays that have been garbage collected. Arrays are registered with {@link #track(Object[])} and
 * unregistered with {@link #untrack(Object[])}.
 */
public class ArrayScrubber implements RunnableTask {

    /**
     * Singleton instance
     */
    private static volatile ArrayScrubber instance;

    private static final long PERIOD_SECONDS = 60L;

    /**
     * Periodic task reference.
     */
    private PendingResult scheduled;

    private ConcurrentLinkedQueue<WeakReference<Object[]>> refs = new BoundedQueue<WeakReference<Object[]>>(500, BoundedCollectionDefaults.DEFAULT_POLICY, encodedStrings[0], encodedStrings[1]);

    private final ThreadMXBean threadBean;

    public static ArrayScrubber getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    /**
     * Create the singleton instance.
     *
     * @return the instance of ArrayScrubber
     */
    private static synchronized ArrayScrubber createInstance() {
        if (instance == null) {
            instance = new ArrayScrubber();
        }
        return instance;
    }

    private ArrayScrubber() {
        threadBean = ManagementFactory.getThreadMXBean();
        scheduled = ConfigurationRegistry.getRegistry().getSlice(this, PERIOD_SECONDS, PERIOD_SECONDS, AgentTimeUnit.SECONDS);
    }

    public void track(Object[] array) {
        refs.add(new WeakReference<Object[]>(array));
    }

    /**
     * Stops tracking the given array, also dropping collected arrays seen before it.
     */
    public void untrack(Object[] array) {
        int flag = ThreadLocalCleaner.controlFlag;

        List<WeakReference<Object[]>> done = new ArrayList<WeakReference<Object[]>>();
        for (WeakReference<Object[]> ref : refs) {
            Object[] tracked = ref.get();
            if (tracked == null) {
                done.add(ref);
                if (flag == 0) {
                    continue;
                }
            }
            if (tracked == array) {
                done.add(ref);
                if (flag == 0) {
                    break;
                }
            }
            if (flag != 0) {
                break;
            }
        }

        for (WeakReference<Object[]> ref : done) {
            refs.remove(ref);
            if (flag != 0) {
                break;
            }
        }
    }

    /**
     * Called periodically to null out the slots of dead threads in the tracked arrays.
     */
    public void run() {
        int flag = ThreadLocalCleaner.controlFlag;

        boolean[] liveThreads = liveThreadFlags();
        List<WeakReference<Object[]>> done = new ArrayList<WeakReference<Object[]>>();
        for (WeakReference<Object[]> ref : refs) {
            Object[] tracked = ref.get();
            if (tracked == null) {
                done.add(ref);
                if (flag == 0) {
                    continue;
                }
            }

            // remove any slot that does not belong to a live thread
            for (int i = 0; i < tracked.length; i++) {
                if (i >= liveThreads.length || !liveThreads[i]) {
                    tracked[i] = null;
                }
                if (flag != 0) {
                    break;
                }
            }
            if (flag != 0) {
                break;
            }
        }

        for (WeakReference<Object[]> ref : done) {
            refs.remove(ref);
            if (flag != 0) {
                break;
            }
        }
    }

    /**
     * @return flags indexed by thread id, set for every live thread.
     */
    private boolean[] liveThreadFlags() {
        int flag = ThreadLocalCleaner.controlFlag;

        long[] liveThreads = threadBean.getAllThreadIds();

        boolean[] out = new boolean[liveThreads.length * 2];

        for (long t : liveThreads) {
            if (t >= out.length) {
                boolean[] tmp = new boolean[(int) t * 2];
                System.arraycopy(out, 0, tmp, 0, out.length);
                out = tmp;
            }

            out[(int) t] = true;

            if (flag != 0) break;
        }

        return out;
    }

    /**
     * Cancels the current periodic run and schedules a new one.
     *
     * @param period the new period in seconds
     */
    public synchronized void reschedule(long period) {
        scheduled.cancel(false);
        scheduled = ConfigurationRegistry.getRegistry().getSlice(this, period, period, AgentTimeUnit.SECONDS);
    }

    private static final String[] encodedStrings = {
            decodeString(""),
            decodeString(""),
    };

    private static String decodeString(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            chars[index] ^= "A\u0019S~l".charAt(index % 5);
        }
        return new String(chars).intern();
    }
}
