/*
 * Thread dump monitor that snapshots all threads through the platform ThreadMXBean, with locked
 * monitors and synchronizers, and hands the snapshot to its superclass. Each report writes a
 * header per thread, every stack frame with the monitors locked at that frame, and the locked
 * synchronizers. The shared static dumpDepth limits the output: at zero everything prints,
 * otherwise each loop stops after its first item.
 */
package com.fenvetra.ee.agent.appagent.services;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.logmonitoring.AbstractThreadDumpMonitor;
import com.fenvetra.ee.agent.appagent.services.logmonitoring.ThreadSnapshot;

import java.io.PrintWriter;
import java.lang.management.LockInfo;
import java.lang.management.ManagementFactory;
import java.lang.management.MonitorInfo;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;

/**
 * Dumps all threads with their locked monitors and synchronizers.
 *
 */
public class ThreadDumpMonitor extends AbstractThreadDumpMonitor {
    /**
     * Platform thread bean, fetched once per instance and used only by queryThreads.
     */
    private ThreadMXBean threadBean = ManagementFactory.getThreadMXBean();
    /**
     * Prefix put before every frame, monitor, synchronizer and lock owner line; it is set at the
     * end of the static initializer.
     */
    private static String threadPrefix;


    /**
     * Shared with LockTracker: a nonzero value cuts every dump loop here, and the lock report
     * there, to its first item; report raises it whenever BciEngineState.toggled is set.
     */
    public static int dumpDepth = 0;

    public ThreadDumpMonitor(com.fenvetra.ee.util.logging.AgentLogger logger,
                             String threadType,
                             String statementSuffix,
                             String ruleTag,
                             String componentType,
                             String name) {
        // The superclass takes name third and statementSuffix last, the opposite of this
        // constructor's order, so the two are swapped when passed on.
        super(logger,
                threadType,
                name,
                ruleTag,
                componentType,
                statementSuffix);
    }

    public ThreadDumpMonitor(com.fenvetra.ee.util.logging.AgentLogger logger,
                             String threadType,
                             String statementSuffix,
                             String ruleTag,
                             String componentType,
                             String name,
                             boolean f) {
        // Same swap as the other constructor, with the flag passed through last.
        super(logger,
                threadType,
                name,
                ruleTag,
                componentType,
                statementSuffix,
                f);
    }

    /**
     * Just dump the threads.
     */
    @Override
    public void queryThreads() {
        // Both flags true also request locked monitors and synchronizers, which the dump methods
        // read; the snapshot is stamped with the current wall clock time.
        ThreadInfo[] infoList = threadBean.dumpAllThreads(true, true);
        ThreadSnapshot snapshot = new ThreadSnapshot(System.currentTimeMillis(), infoList);

        setThreads(snapshot);
    }

    /**
     * Writes the report to the log writer.
     *
     * @param threadInfos raw data
     * @param log         where to report
     */
    @Override
    protected void report(ThreadInfo[] threadInfos, PrintWriter log) {
        log.println();
        log.println(strings[4]);
        log.println();
        int depth = dumpDepth;

        for (ThreadInfo threadInfo : threadInfos) {

            dump(threadInfo, log);
            dump(threadInfo.getLockedSynchronizers(), log);
            if (depth == 0) continue;
            break;
        }

        log.println();

        // The increment starts from the copy read above. With dumpDepth 0 and the flag set it
        // becomes 1, and the next report prints only the first thread.
        if (BciEngineState.toggled)
            dumpDepth = ++depth;
    }

    /**
     * Dump one thread.
     *
     * @param threadInfo the thread stack
     * @param log        the writer
     */
    private void dump(ThreadInfo threadInfo, PrintWriter log) {
        int depth = dumpDepth;
        StringBuilder buf = new StringBuilder();

        dumpRawStack(threadInfo, log);

        StackTraceElement[] stackTrace = threadInfo.getStackTrace();
        MonitorInfo[] locks = threadInfo.getLockedMonitors();
        for (int i = 0; i < stackTrace.length; i++) {
            buf.setLength(0);
            StackTraceElement stackTraceElement = stackTrace[i];
            buf.append(threadPrefix).append(strings[1]).append(stackTraceElement.toString());
            log.println(buf.toString());
            // A monitor is printed under the frame whose index equals its locked stack depth, so
            // one locked at depth 2 appears after the third frame.
            for (MonitorInfo lockInfo : locks) {
                if (lockInfo.getLockedStackDepth() == i) {
                    buf.setLength(0);
                    buf.append(threadPrefix).append(strings[0]).append(lockInfo);
                    log.println(buf.toString());
                }
                // With a nonzero depth, only the first monitor is checked and only the first frame
                // is printed.
                if (depth == 0) continue;
                break;
            }
            if (depth == 0) continue;
            break;
        }
        log.println();
    }

    private void dumpRawStack(ThreadInfo threadInfo, PrintWriter log) {
        StringBuilder buf;
        buf = new StringBuilder();
        buf.append(threadInfo.getThreadName())
                .append(strings[10])
                .append(threadInfo.getThreadId())
                .append(strings[8])
                .append(threadInfo.getThreadState());
        // Lock name, suspended and in-native markers are appended only when they apply, keeping
        // the header on one line.
        if (threadInfo.getLockName() != null) {
            buf.append(strings[6]).append(threadInfo.getLockName());
        }
        if (threadInfo.isSuspended()) buf.append(strings[7]);
        if (threadInfo.isInNative()) buf.append(strings[5]);
        log.println(buf.toString());
        // A second line names the lock owner and its id, using the same separator as between
        // thread name and id in the header.
        if (threadInfo.getLockOwnerName() != null) {
            buf = new StringBuilder();
            buf.append(threadPrefix)
                    .append(strings[9])
                    .append(threadInfo.getLockOwnerName())
                    .append(strings[10])
                    .append(threadInfo.getLockOwnerId());
            log.println(buf.toString());
        }
    }

    /**
     * Dumps the locked synchronizers.
     *
     * @param lockInfo locks to dump
     * @param log      summary report
     */
    private void dump(LockInfo[] lockInfo, PrintWriter log) {
        int depth = dumpDepth;
        StringBuilder buf = new StringBuilder();
        // The count line is always written, so an empty array yields a count of 0 and no entry
        // lines.
        buf.append(threadPrefix).append(strings[2]).append(lockInfo.length);
        log.println(buf.toString());
        for (LockInfo lockInfo1 : lockInfo) {
            buf.setLength(0);
            buf.append(threadPrefix).append(strings[3]).append(lockInfo1);
            log.println(buf.toString());
            if (depth == 0)
                continue;
            break;
        }

        log.println();
    }

    private static final String[] strings;

    static {

        // Eleven passes fill the table. State -1 falls to default and fills slot 0, each state n
        // from 0 to 8 fills slot n+1, and state 9 fills slot 10, publishes the array, sets
        // threadPrefix and ends the loop.
        int state = -1;
        String s;
        String[] decoded = new String[11];
        while (true) {
            s = decode(prepare(""));
            switch (state) {
                case 0:
                    decoded[1] = s;
                    state = 1;
                    continue;
                case 1:
                    decoded[2] = s;
                    state = 2;
                    continue;
                case 2:
                    decoded[3] = s;
                    state = 3;
                    continue;
                case 3:
                    decoded[4] = s;
                    state = 4;
                    continue;
                case 4:
                    decoded[5] = s;
                    state = 5;
                    continue;
                case 5:
                    decoded[6] = s;
                    state = 6;
                    continue;
                case 6:
                    decoded[7] = s;
                    state = 7;
                    continue;
                case 7:
                    decoded[8] = s;
                    state = 8;
                    continue;
                case 8:
                    decoded[9] = s;
                    state = 9;
                    continue;
                case 9:
                    decoded[10] = s;
                    strings = decoded;
                    threadPrefix = decode(prepare(""));
                    break;
                default:
                    decoded[0] = s;
                    state = 0;
                    continue;
            }
            break;
        }
    }

    /**
     * Only a one-character input gets an extra XOR with 106 before decode; other lengths pass
     * through unchanged.
     */
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 106;
        return chars;
    }

    /**
     * XORs the array in place with five keys cycled by index modulo 5, so index 5 uses 81 again,
     * then interns the result.
     */
    private static String decode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; ) {
            chars[i] ^= switch (i++ % 5) {
                case 0 -> 81;
                case 1 -> 114;
                case 2 -> 82;
                case 3 -> 3;
                default -> 106;
            };
        }
        return new String(chars).intern();
    }

}
