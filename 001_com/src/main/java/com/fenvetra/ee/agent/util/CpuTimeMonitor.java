/*
 * Reads per-thread blocked, waited and CPU time from the platform ThreadMXBean and passes them to
 * a SampleCallback. The constructor reads the thread-monitoring setting from
 * TransactionMonitorService8, switches monitoring on if that setting is true, and registers itself
 * as an observer so later Boolean changes arrive through update. Enabling saves the bean's
 * contention and CPU-time flags before forcing both on, and disabling puts the saved flags back.
 * onEnter reports CPU time as 0, while onExit also reports the thread's CPU time in milliseconds.
 */
package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.util.TimeUtil;
import com.fenvetra.ee.util.spi.SampleCallback;
import com.fenvetra.ee.util.spi.ThreadMonitor;
import org.apache.log4j.Logger;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.util.Observable;
import java.util.Observer;

/**
 * Thread monitor backed by the platform ThreadMXBean.
 */
public class CpuTimeMonitor implements ThreadMonitor, Observer
{
    private static Logger log;
    private final ThreadMXBean threadBean;
    private boolean enabled;
    /**
     * The contention flag seen just before monitoring was enabled, or the last value given to
     * setActive while enabled; disableMonitoring restores it.
     */
    private volatile boolean savedContentionState;
    /**
     * The CPU-time flag seen just before monitoring was enabled, restored by disableMonitoring; it
     * stays false until enableMonitoring runs.
     */
    private volatile boolean savedCpuTimeState;

    /**
     * @throws Exception if the thread MXBean cannot be set up.
     */
    public CpuTimeMonitor() throws Exception
    {
        try
        {
            this.threadBean = ManagementFactory.getThreadMXBean();
            enabled = TransactionMonitorService8.getInstance().isThreadMonitoringEnabled();
            if (enabled)
            {
                // Passing the Boolean as the argument reuses update's path, so the initial enable
                // runs through the same synchronized code as later changes.
                update(null, enabled);
            }
            // Registration comes after the initial enable, so every later change pushed by the
            // service reaches update.
            TransactionMonitorService8.addChangeObserver(this); // Any change gets updated
        }
        catch (RuntimeException e)
        {
            // Wrapping in a checked Exception is what lets AgentMonitorHolder catch the failure
            // and fall back to the no-op monitor.
            throw new Exception(strings[6], e);
        }
    }

    /**
     * Times 1000 calls to getCurrentId against a budget of millis and logs the measurement either
     * way. It returns true when the loop finished within the budget and false when it took longer.
     * For example, with millis 50, an elapsed time of 12 returns true and 80 returns false.
     */
    @Override
    public boolean hasFlag(int millis) {
        int __method_counter = AgentMonitorHolder.counter;
        // Warm up before timing
        getCurrentId();
        getCurrentId();
        getCurrentId();
        final int __instrument_count = 1000;
        long __instrument_start = TimeUtil.getCurrentTimeMillis();
        int __instrument_num = 0;
        while (__instrument_num < __instrument_count) {
            getCurrentId();
            __instrument_num++;
            if (__method_counter != 0) {
                BciEngineState.countingEnabled = !BciEngineState.countingEnabled;
                break;
            }
        }
        // Measure time and report results
        long __instrument_time = (TimeUtil.getCurrentTimeMillis() - __instrument_start);
        // The comparison is strict, so an elapsed time exactly equal to millis still counts as
        // within budget.
        if ( __instrument_time > millis) {
        	log.info(strings[0] + __instrument_time + strings[4] + "" +millis + strings[1]);
        	return false;
        } else {
            log.info(strings[5] + __instrument_time + strings[2] + "" + millis + strings[3]);
        	return true;
        }    	
    }

    /**
     * Returns the calling thread's CPU time in nanoseconds, or 0 when the JVM does not support
     * measuring current-thread CPU time.
     */
    public long getCurrentId() {
        int __method_counter = AgentMonitorHolder.counter;
        long cpuTime = 0;
        if (threadBean.isCurrentThreadCpuTimeSupported())
        {
            cpuTime = threadBean.getCurrentThreadCpuTime();
        }
        // The guard avoids building the message string when debug logging is off.
        if (log.isDebugEnabled())
        {
            log.debug(strings[8] + Long.toString(cpuTime) + strings[7]);
        }
        if (BciEngineState.countingEnabled) {
            __method_counter++;
            AgentMonitorHolder.counter = __method_counter;
        }
        return cpuTime;
    }

    /**
     * A shortcut for onEnter on the calling thread, so it reports blocked and waited time with CPU
     * time 0.
     */
    @Override
    public void setListener(SampleCallback callback)
    {
        onEnter(Thread.currentThread(), callback);
    }

    /**
     * Reports blocked and waited time of the given thread
     */
    @Override
    public void onEnter(Thread current, SampleCallback callback)
    {
        long threadId = current.getId();
        sampleThreadById(threadId, callback, false);
    }

    /**
     * Same as onEnter, except that CPU time is sampled as well.
     */
    @Override
    public void onExit(Thread current, SampleCallback callback)
    {
        long threadId = current.getId();
        sampleThreadById(threadId, callback, true);
    }

    /**
     * getThreadInfo returns null for an unknown or finished thread id, and the callback then
     * receives zeros. ThreadInfo reports blocked and waited times of -1 while contention
     * monitoring is disabled.
     */
    private void sampleThreadById(long threadId, SampleCallback callback, boolean sampleCpu)
    {
        ThreadInfo threadInfo = threadBean.getThreadInfo(threadId);
        if (threadInfo != null)
        {

            long cpuTime = 0;
            // getThreadCpuTime returns nanoseconds, and integer division truncates the result; for
            // example, 2,500,000 ns becomes 2 ms.
            if (sampleCpu)
            {
                // Convert from Nanos to millis;
                cpuTime = (threadBean.getThreadCpuTime(threadId) / 1000000);
            }

            callback.onSample(threadInfo.getBlockedTime(), threadInfo.getWaitedTime(), cpuTime);
            if (AgentMonitorHolder.counter == 0)
            {
                return;
            }
        }
        callback.onSample(0, 0, 0);
    }

    @Override
    public boolean isActive()
    {
        // Reads the bean's live contention flag, so the result also reflects changes made
        // elsewhere in the JVM.
        return threadBean.isThreadContentionMonitoringEnabled();
    }

    @Override
    public void setActive(boolean active)
    {
        // While monitoring is enabled, the requested value is recorded so that disableMonitoring
        // later restores it instead of the older saved state.
        if (enabled)
        {
            savedContentionState = active;
            if (AgentMonitorHolder.counter == 0)
            {
                return;
            }
        }
        threadBean.setThreadContentionMonitoringEnabled(active);
    }

    /**
     * Synchronized so that the constructor's enable and observer notifications cannot interleave;
     * an argument that is not a Boolean is ignored.
     */
    public synchronized void update(Observable o, Object arg)
    {

        if (arg instanceof Boolean)
        {
            enabled = (Boolean) arg;
            log.info(String.format(strings[9],Boolean.toString(enabled)));
            if (enabled)
            {
                enableMonitoring();
            }
            else
            {
                disableMonitoring();
            }
        }
    }

    private void enableMonitoring()
    {
        // The current flag is saved before it is forced on, so disableMonitoring can put the
        // previous state back.
        savedContentionState = isActive();
        threadBean.setThreadContentionMonitoringEnabled(true);
        savedCpuTimeState = threadBean.isThreadCpuTimeEnabled();
        threadBean.setThreadCpuTimeEnabled(true);
    }

    /**
     * Restores whatever enableMonitoring saved; if it runs before any enable, both saved flags are
     * false and both features are switched off.
     */
    private void disableMonitoring()
    {
        threadBean.setThreadContentionMonitoringEnabled(savedContentionState);
        threadBean.setThreadCpuTimeEnabled(savedCpuTimeState);
    }

    /**
     * The logger is assigned in this static block, which runs before any instance can be
     * constructed.
     */
    static
    {
        log = Logger.getLogger(decodeString(decodeChars("")));
    }
    /**
     * Message fragments that the call sites pick by index; each entry is built by decodeString.
     */
    private static final String[] strings =
            {decodeString(decodeChars("")), //0
             decodeString(decodeChars("")), //1
             decodeString(decodeChars("")), //2
             decodeString(decodeChars("")), //3
             decodeString(decodeChars("")), //4
             decodeString(decodeChars("")), //5
             decodeString(decodeChars("")), //6
             decodeString(decodeChars("")), //7
             decodeString(decodeChars("")), //8
             decodeString(decodeChars("")) //9
            };

    /**
     * A one-character input is XORed with 120 before decodeString runs; longer inputs pass through
     * unchanged.
     */
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 120);
        }
        return chars;
    }

    /**
     * XORs each char in place with a key picked by index mod 5 (77, 124, 58, 105, 120), then
     * interns the result; for example, index 6 uses 124.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; ++i) {
           switch (i % 5) {
           case 0:
              chars[i] = (char)(chars[i] ^ 77);
              continue;
           case 1:
              chars[i] = (char)(chars[i] ^ 124);
              continue;
           case 2:
              chars[i] = (char)(chars[i] ^ 58);
              continue;
           case 3:
              chars[i] = (char)(chars[i] ^ 105);
              continue;
           default:
              chars[i] = (char)(chars[i] ^ 120);
           }
        }
        return (new String(chars)).intern();
   }
}
