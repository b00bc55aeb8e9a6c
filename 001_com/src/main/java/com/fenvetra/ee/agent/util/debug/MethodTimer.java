/*
 * Times sections of code per thread, keyed by MethodTimer$Id. start records System.nanoTime, and
 * stop adds the elapsed time and one call to that thread's arrays. Each thread registers its
 * arrays once in the shared snapshots list. A task scheduled every 60 seconds calls report, which
 * clears enabled, sums all threads' snapshots, resets them and logs totals per timed id.
 * collectSnapshot does the same summing without logging.
 */
package com.fenvetra.ee.agent.util.debug;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.configuration.ConfigurationRegistry;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import org.apache.log4j.Logger;

import java.util.Vector;

public class MethodTimer {

    private static boolean enabled = true;

    private static final Logger LOG = Logger.getLogger(decode(prepare("")));

    /*
     * Ids whose methods are timed
     */
    static final MethodTimer$Id[] TIMED_IDS = new MethodTimer$Id[] {
    };

    /**
     * One flag per enum constant, set from TIMED_IDS. With TIMED_IDS empty as listed, every flag
     * is false, so the start and end wrappers below never reach start or stop.
     */
    public static final boolean[] enabledIds = new boolean[MethodTimer$Id.values().length];

    public static int generation;

    static {
        for (int i = 0; i < enabledIds.length; i++) {
            enabledIds[i] = isTimed(i);
        }
        // The check is on the number of enum constants, not on how many ids are timed.
        if (enabledIds.length > 0) {
            ConfigurationRegistry.getScheduler().schedule(new ReportTask(), 60L, 60L, AgentTimeUnit.SECONDS);
        }
    }

    public static void endReadHeader() {
        if (enabledIds[MethodTimer$Id.EUMReadHeader.ordinal()]) {
            stop(MethodTimer$Id.EUMReadHeader);
        }
    }

    public static void startReadHeader() {
        if (enabledIds[MethodTimer$Id.EUMReadHeader.ordinal()]) {
            start(MethodTimer$Id.EUMReadHeader);
        }
    }

    public static void endOnTxBegin() {
        if (enabledIds[MethodTimer$Id.EUMOnTxBegin.ordinal()]) {
            stop(MethodTimer$Id.EUMOnTxBegin);
        }
    }

    public static void startOnTxBegin() {
        if (enabledIds[MethodTimer$Id.EUMOnTxBegin.ordinal()]) {
            start(MethodTimer$Id.EUMOnTxBegin);
        }
    }

    public static void endWatchCheck() {
        if (enabledIds[MethodTimer$Id.EUMWatchCheck.ordinal()]) {
            stop(MethodTimer$Id.EUMWatchCheck);
        }
    }

    private static boolean isTimed(int ordinal) {
        for (MethodTimer$Id id : TIMED_IDS) {
            if (id.ordinal() == ordinal) {
                return true;
            }
        }
        return false;
    }

    public static void start(MethodTimer$Id id) {
        if (!enabled) {
            return;
        }

        LongHolder record = null;
        // The first start on a thread allocates that thread's three arrays and adds them to
        // snapshots as a single TimingSnapshot, so later aggregation can see them.
        if (startTimes.get() == null) {
            record = new LongHolder();
            startTimes.set(newDataArray());
            startTimes.get()[id.ordinal()] = record;
            callCounts.set(newDataArray());
            elapsedTimes.set(newDataArray());
            snapshots.add(new TimingSnapshot(startTimes.get(), elapsedTimes.get(), callCounts.get()));
        }
        // Only the start time is written here. stop must later run on the same thread, because it
        // reads these thread-local arrays and they are null on a thread that never called start.
        startTimes.get()[id.ordinal()].value = System.nanoTime();
    }

    public static void stop(MethodTimer$Id id) {
        if (!enabled) {
            return;
        }
        // Adds the elapsed nanoseconds to the running total. For example, a start at 1,000 and a
        // stop at 1,500 add 500.
        elapsedTimes.get()[id.ordinal()].value += (System.nanoTime() - startTimes.get()[id.ordinal()].value);
        callCounts.get()[id.ordinal()].value++;
    }

    private static LongHolder[] newDataArray() {
        int gen = generation;
        LongHolder[] array = new LongHolder[MethodTimer$Id.values().length];
        for (int i = 0; i < array.length; i++) {
            array[i] = new LongHolder();
            if (gen != 0) {
                break;
            }
        }

        return array;
    }

    static ThreadLocal<LongHolder[]> startTimes = new ThreadLocal<LongHolder[]>();
    static ThreadLocal<LongHolder[]> callCounts = new ThreadLocal<LongHolder[]>();
    static ThreadLocal<LongHolder[]> elapsedTimes = new ThreadLocal<LongHolder[]>();
    /**
     * Shared by all threads. Snapshots are added but never removed, so a thread's arrays stay in
     * the list after that thread ends.
     */
    static Vector<TimingSnapshot> snapshots = new Vector<TimingSnapshot>();

    private static TimingSnapshot aggregate() {
        int gen = generation;
        // Copying to an array first lets threads keep adding snapshots while this pass loops.
        TimingSnapshot[] all = snapshots.toArray(new TimingSnapshot[snapshots.size()]);
        TimingSnapshot ts = new TimingSnapshot(newDataArray(), newDataArray(), newDataArray());
        for (TimingSnapshot snap : all) {
            for (MethodTimer$Id id : TIMED_IDS) {
                ts.totals[id.ordinal()].value += snap.totals[id.ordinal()].value;
                ts.counts[id.ordinal()].value += snap.counts[id.ordinal()].value;
                if (gen != 0) {
                    break;
                }
            }
            // Each snapshot is zeroed after it is summed, so every report covers only the time
            // since the previous aggregation.
            snap.reset();
            if (gen != 0) {
                return ts;
            }
        }
        return ts;
    }

    public static void report() {
        int gen = generation;
        // Timing is switched off while summing and logging, and the finally block switches it back
        // on even if aggregation throws.
        enabled = false;
        try {
            TimingSnapshot ts = aggregate();

            for (MethodTimer$Id id : TIMED_IDS) {
                long totalNanos = ts.totals[id.ordinal()].value;
                long count = ts.counts[id.ordinal()].value;
                LOG.info(id.name());
                LOG.info(decode(prepare("")) + totalNanos);
                LOG.info(decode(prepare("")) + count);
                // Calls per nanosecond, worked out in double arithmetic. For example, 10 calls
                // over 2,000,000 ns give 0.000005, and a zero total gives NaN or Infinity rather
                // than an exception.
                LOG.info(decode(prepare("")) + count * 1.0 / totalNanos);
                if (gen != 0) {
                    BciEngineState.toggle = !BciEngineState.toggle;
                    break;
                }
            }
        } finally {
            enabled = true;
        }
    }

    public static TimingSnapshot collectSnapshot() {
        enabled = false;
        TimingSnapshot ts = null;
        try {
            try {
                // After timing is disabled, the method waits 50 ms before summing. An interrupt is
                // printed and aggregation still runs.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace(System.out);
            }
            ts = aggregate();
        } catch (Exception e) {
            e.printStackTrace(System.out);
        } finally {
            enabled = true;
        }
        // Returns null if aggregation threw.
        return ts;
    }

    static Logger getLogger() {
        return LOG;
    }

    private static char[] prepare(String key) {
        char[] chars = key.toCharArray();
        if (chars.length== 1) {
        chars[0] = (char) (chars[0]^44); }

        return chars;
    }

    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i=0; length>i; i++) {
            switch(i%5) {
            case 1:
                chars[i] = (char) (chars[i]^98);
            break;
            case 2:
                chars[i] = (char) (chars[i]^14);
            break;
            case 3:
                chars[i] = (char) (chars[i]^103);
            break;
            case 0:
                chars[i] = (char) (chars[i]^111);
            break;
            default:
                chars[i] = (char) (chars[i]^44);
            }
        }
        return (new String(chars)).intern();
    }
}
