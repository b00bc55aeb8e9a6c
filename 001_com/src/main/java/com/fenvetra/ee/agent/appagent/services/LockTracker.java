/*
 * Collects thread info holders keyed by thread id and writes a lock report. For each tracked
 * thread it lists the lock the thread waits on and the owner of that lock, when the owner is
 * tracked too. track adds holders and clear empties the map, so a report covers everything tracked
 * since the last clear.
 */
package com.fenvetra.ee.agent.appagent.services;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.logmonitoring.ThreadInfoHolder;

import java.io.PrintWriter;
import java.util.LinkedHashMap;
import java.util.Map;

public class LockTracker {
    /**
     * LinkedHashMap keeps insertion order, so threads print in the order first tracked; tracking
     * the same id again replaces the holder but keeps its place.
     */
    private Map<Long, ThreadInfoHolder> threadsById = new LinkedHashMap<>();

    public void track(ThreadInfoHolder infoHolder) {
        threadsById.put(infoHolder.getThreadInfo().getThreadId(), infoHolder);
    }

    public void clear() {
        threadsById.clear();
    }

    public void printLockReport(PrintWriter out) {
        int depth = ThreadDumpMonitor.dumpDepth;
        out.println();
        out.println(strings[3]);
        out.print(strings[1]);
        for (Map.Entry<Long, ThreadInfoHolder> e : threadsById.entrySet()) {
            ThreadInfoHolder infoHolder = e.getValue();

            out.println();
            out.append("").append(infoHolder.getThreadInfo().getThreadName()).append(strings[4]);
            out.println();
            String baseLine = strings[0];
            if (infoHolder.getThreadInfo().getLockInfo() != null) {
                out.print(strings[2] + infoHolder.getThreadInfo().getLockInfo());
            }
            // The owner is looked up by id among tracked threads only, so an untracked owner, or
            // no owner, prints no owner line.
            ThreadInfoHolder threadInfoHolder = threadsById.get(infoHolder.getThreadInfo().getLockOwnerId());
            if (threadInfoHolder != null) {
                out.print(baseLine + " " + threadInfoHolder.getThreadInfo().getThreadName());
            }
            // A nonzero ThreadDumpMonitor.dumpDepth, read once above, stops the report after the
            // first thread and flips the shared BciEngineState.toggled flag.
            if (depth != 0) {
                BciEngineState.toggled = !BciEngineState.toggled;
                break;
            }
        }
        out.println();
        out.println();
    }

    private static final String[] strings;

    static {
        // Five passes fill the table in order. State -1 falls to default and fills slot 0, states
        // 0 to 2 fill slots 1 to 3, and state 3 fills slot 4, publishes the array and leaves the
        // loop.
        int state = -1;
        String[] decoded = new String[5];
        while (true) {
            String s;
            String code = "";
            char[] ecode = code.toCharArray();
            for (int i = 0, len = ecode.length; i < len; ) {
                ecode[i] ^= switch (i++ % 5) {
                    case 0 -> 82;
                    case 1 -> 71;
                    case 2 -> 42;
                    case 3 -> 48;
                    default -> 70;
                };
            }
            s = new String(ecode);
            s = s.intern();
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
                    strings = decoded;
                    break;
                default:
                    decoded[0] = s;
                    state = 0;
                    continue;
            }
            break;
        }
    }

}
