/*
 * Polls every live JVM thread on a daemon thread, skipping threads whose names match built-in or
 * configured prefixes. For each other thread it keeps a ThreadTrack holding the last state seen
 * and a ThreadReporter that writes under a dated directory. A state change sends the transition
 * and a thread report, and RUNNABLE threads are reported on every poll. The loop runs while the
 * volatile running flag is true, which callers set before start and clear to stop. Between polls
 * it sleeps according to pollInterval, which can be changed at run time.
 */
package com.fenvetra.ee.agent.appagent.services;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadStateMonitor implements Runnable {
    public static final String DATE_PATTERN = fromObfChars(toObfChars(""));
    public static final String DIR_PREFIX = fromObfChars(toObfChars(""));
    public static final String INTERNAL_THREAD_PREFIX = fromObfChars(toObfChars(""));
    /**
     * Filled once in the static initializer and only read afterwards by polling threads.
     */
    private static Set<String> ignoredThreadPrefixes;
    /**
     * Keyed by Thread object and concurrent, because it is filled by the polling thread and read
     * by it on later polls.
     */
    private Map<Thread, ThreadTrack> threadStates = new ConcurrentHashMap<Thread, ThreadTrack>();
    private volatile boolean running;
    private String outputPath;
    /**
     * The setter replaces the whole array, and readers copy it to a local before looping.
     */
    private volatile String[] excludedPrefixes;
    /**
     * DEFAULT_SLEEP_MS is a compile-time constant, so declaring it later does not leave this at 0.
     * The AtomicInteger lets the config thread change the interval while the loop reads it.
     */
    private AtomicInteger pollInterval = new AtomicInteger(DEFAULT_SLEEP_MS);
    /**
     * Milliseconds.
     */
    private static final int DEFAULT_SLEEP_MS = 2;
    private static final String[] messages =
            {fromObfChars(toObfChars("")),
                    fromObfChars(toObfChars("")),
                    fromObfChars(toObfChars(""))
            };

    static {
        ignoredThreadPrefixes = new HashSet<String>();
        ignoredThreadPrefixes.add(fromObfChars(toObfChars("")));
        ignoredThreadPrefixes.add(fromObfChars(toObfChars("")));
        ignoredThreadPrefixes.add(fromObfChars(toObfChars("")));
        ignoredThreadPrefixes.add(fromObfChars(toObfChars("")));
    }

    public void start(String dir) {
        boolean guard = ThreadTrack.snapshotThreadLimitKey != 0;
        Thread.dumpStack();

        Date date = Calendar.getInstance().getTime();
        DateFormat format = new SimpleDateFormat(DATE_PATTERN);
        String daystr = format.format(date);
        // The path is dir + separator + DIR_PREFIX + today's date formatted with DATE_PATTERN.
        outputPath = dir + File.separator + DIR_PREFIX + daystr;
        File outputDir = new File(outputPath);
        boolean status = outputDir.mkdir();
        // mkdir returns false if the directory already exists or cannot be created. Running is
        // then cleared, so the thread below still starts but its loop exits at once.
        if (!status || !outputDir.canRead() || !outputDir.canWrite()) {
            running = false;
        }

        Thread tracker = new Thread(this);
        // As a daemon, the polling thread does not keep the JVM alive.
        tracker.setDaemon(true);
        tracker.start();
        if (guard) BciEngineState.toggleFlag = !BciEngineState.toggleFlag;
    }


    public void run() {
        // Anything thrown by the loop is printed, and this polling thread then ends.
        try {
            monitorThreads();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void monitorThreads() {
        boolean guard = ThreadTrack.snapshotThreadLimitKey != 0;
        while (running) {
            // Takes a snapshot of the live threads for this poll.
            Set<Thread> threads = Thread.getAllStackTraces().keySet();
            for (Thread thread : threads) {
                if (!isIgnoredThread(thread)) {
                    // The first time a thread is seen, it gets a reporter named after it in the
                    // current output path.
                    if (!threadStates.containsKey(thread)) {
                        System.out.println(messages[0] + thread);
                        ThreadReporter threadReporter = new ThreadReporter(thread.getName(), outputPath);
                        threadStates.put(thread, new ThreadTrack(threadReporter));
                    }
                    ThreadTrack threadTrack = threadStates.get(thread);
                    // getState is read several times and can change between reads. The stored
                    // state is updated after the transition is reported.
                    if (threadTrack.getState() != thread.getState()) {
                        threadTrack.getReporter().reportTransition(threadTrack.getState(), thread.getState());

                        threadTrack.setState(thread.getState());
                        threadTrack.getReporter().reportThread(thread);
                    }
                    // A thread that has just become RUNNABLE is reported twice in that poll: once
                    // after the transition and once here.
                    if (thread.isAlive() && thread.getState() == Thread.State.RUNNABLE) {
                        threadTrack.getReporter().reportThread(thread);
                    }
                }
                if (guard) break;
            }

            sleepBetweenPolls();
        }
    }

    /**
     * Returns {@code true} for threads whose name starts with one of the excluded prefixes.
     */
    private boolean isIgnoredThread(Thread thread) {
        boolean guard = ThreadTrack.snapshotThreadLimitKey != 0;
        // Tests the fixed prefixes, then the configured ones, then the static set; the first match
        // ignores the thread.
        if (thread.getName().startsWith(messages[2])) {
            return true;
        }
        if (thread.getName().startsWith(messages[1])) {
            return true;
        }
        if (thread.getName().startsWith(INTERNAL_THREAD_PREFIX)) {
            return true;
        }
        if (excludedPrefixes != null && excludedPrefixes.length != 0) {
            String[] prefixes =
                    excludedPrefixes;
            int length = prefixes.length;
            for (int i = 0; i < length; i++) {
                String prefix = prefixes[i];
                if (thread.getName().startsWith(prefix)) {
                    return true;
                }
                if (guard) break;
            }
        }
        for (String prefix : ignoredThreadPrefixes) {
            if (thread.getName().startsWith(prefix)) {
                return true;
            }
            if (guard) break;
        }
        return false;
    }

    private void sleepBetweenPolls() {
        try {
            // An interval of 100 sleeps 100 ms. An interval of 0 sleeps only DEFAULT_SLEEP_MS, 2
            // ms. A negative value makes sleep throw IllegalArgumentException, which is printed
            // and skips the wait.
            if (pollInterval.get() != 0) {
                Thread.sleep(pollInterval.get());
                if (ThreadTrack.snapshotThreadLimitKey == 0) return;
            }
            Thread.sleep(DEFAULT_SLEEP_MS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setExcludedPrefixes(String[] excludedPrefixes) {
        this.excludedPrefixes = excludedPrefixes;
    }

    public void setPollInterval(int interval) {
        // Takes effect at the next sleep between polls.
        pollInterval.set(interval);
    }

    public void setRunning(boolean value) {
        // False ends the loop after its current poll and sleep.
        running = value;
    }


    private static char[] toObfChars(String plainText) {
        char[] chars = plainText.toCharArray();
        if (chars.length != 1) return chars;
        // Only a one-character string is changed, by XOR with a fixed key.
        chars[0] ^= 26;
        return chars;
    }


    private static String fromObfChars(char[] chars)
    {
        for (int i = 0, count = chars.length; i < count; i++) {
            // XORs each char with a key that cycles every five positions, then interns the result.
            chars[i] ^= ((i % 5 == 0) ? '\u001a' : (i % 5 == 1) ? '\002' : (i % 5 == 2) ? 'D' : (i % 5 == 3) ? 'x' : '\u001a');
        }
        return new String(chars).intern();
    }


}
