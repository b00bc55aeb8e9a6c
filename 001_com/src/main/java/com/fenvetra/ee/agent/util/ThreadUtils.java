/*
 * Static helpers over Thread, Throwable and AbstractThreadTracker; several methods are aliases
 * that forward to describeThread, getStackTrace or formatStackTrace. The text forms build on two
 * pieces, describeThread for the header and formatStackTrace for the frames, which getStackDump
 * and the ThreadMXBean variant combine.
 */
package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.util.AbstractThreadTracker;
import com.fenvetra.ee.util.NamedValue;

import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Thread names, ids and stack traces, and their text forms for logs and reports.
 */
public final class ThreadUtils {

    private ThreadUtils() {
    }

    public static Thread currentThread() {
        return Thread.currentThread();
    }

    public static long getThreadId(Thread thread) {
        return thread.getId();
    }

    public static String getThreadName(Thread thread) {
        return thread.getName();
    }

    public static String getName(Thread thread) {
        return thread.getName();
    }

    public static String describeThread(Thread thread) {
        // Gives the name, the id in brackets and the state, for example "main [1] RUNNABLE".
        return thread.getName() + " [" + thread.getId() + "] " + thread.getState();
    }

    /**
     * This method and the next two give the same text as describeThread.
     */
    public static String describe(Thread thread) {
        return describeThread(thread);
    }

    public static String formatThread(Thread thread) {
        return describeThread(thread);
    }

    public static String getThreadInfo(Thread thread) {
        return describeThread(thread);
    }

    public static StackTraceElement[] getStackTrace(Thread thread) {
        return thread.getStackTrace();
    }

    public static StackTraceElement[] getStackTrace(Throwable throwable) {
        return throwable.getStackTrace();
    }

    /**
     * The stack of the thread that the tracker follows.
     */
    public static StackTraceElement[] getStackTrace(AbstractThreadTracker tracker) {
        // Samples the tracked thread's stack at call time, whichever thread calls this.
        return tracker.getThread().getStackTrace();
    }

    public static StackTraceElement[] captureStackTrace(AbstractThreadTracker tracker) {
        return getStackTrace(tracker);
    }

    public static StackTraceElement[] getThreadStack(AbstractThreadTracker tracker) {
        return getStackTrace(tracker);
    }

    /**
     * The first maxFrames frames of the throwable's stack trace.
     */
    public static StackTraceElement[] limitedStackTrace(Throwable throwable, int maxFrames) {
        StackTraceElement[] elements = throwable.getStackTrace();
        // A trace no longer than maxFrames is returned as is, not copied; a negative maxFrames
        // makes Arrays.copyOf throw NegativeArraySizeException, even for an empty trace.
        return elements.length <= maxFrames ? elements : Arrays.copyOf(elements, maxFrames);
    }

    public static String formatStackTrace(StackTraceElement[] elements) {
        StringBuilder sb = new StringBuilder();
        // A null array gives an empty string; each frame becomes a tab, "at ", the frame and a
        // newline.
        if (elements != null) {
            for (StackTraceElement element : elements) {
                sb.append("\tat ").append(element).append('\n');
            }
        }
        return sb.toString();
    }

    public static String formatStackTrace(Thread thread) {
        return formatStackTrace(thread.getStackTrace());
    }

    public static String describeStack(StackTraceElement[] elements) {
        return formatStackTrace(elements);
    }

    public static String getStackDump(Thread thread) {
        return describeThread(thread) + '\n' + formatStackTrace(thread);
    }

    /**
     * The live threads whose ids are given, by id.
     */
    public static Map<Long, Thread> getThreadsById(Collection<Long> ids) {
        Map<Long, Thread> threads = new HashMap<Long, Thread>();
        // Thread.getAllStackTraces serves to list the live threads and captures every stack along
        // the way; ids with no live thread are simply absent from the map.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (ids.contains(thread.getId())) {
                threads.put(thread.getId(), thread);
            }
        }
        return threads;
    }

    /**
     * The thread (named by its description, or its id if it is gone) and its state, lock and stack as the
     * management bean sees them.
     */
    public static NamedValue describeThread(long id, Thread thread, ThreadMXBean threadMXBean) {
        String name = thread != null ? describeThread(thread) : String.valueOf(id);
        // Asks for one id with locked monitors and synchronizers; the JVM may reject these flags
        // where it does not support them.
        ThreadInfo[] infos = threadMXBean.getThreadInfo(new long[] {id}, true, true);
        ThreadInfo info = infos.length > 0 ? infos[0] : null;
        // A null info means the id names no live thread; then the Thread object's own stack is
        // used, or an empty text when there is no Thread.
        if (info == null) {
            return new NamedValue(name, thread != null ? formatStackTrace(thread) : "");
        }
        // Lock name and owner are null when the thread waits on no lock, and they print as "null".
        return new NamedValue(name, info.getThreadState() + " " + info.getLockName() + " " + info.getLockOwnerName()
                + '\n' + formatStackTrace(info.getStackTrace()));
    }
}
