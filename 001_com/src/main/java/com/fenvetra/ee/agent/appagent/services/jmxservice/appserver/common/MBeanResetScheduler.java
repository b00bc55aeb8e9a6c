/*
 * Decides when the MBean reset check runs by submitting an MBeanResetTask to the SliceProvider,
 * keeping at most one tracked pending run in fork. execute marks the scheduler started and, if
 * active, schedules after RuntimeFlags.retryCount seconds. setActive only schedules once
 * onConfigChanged has set initialized, so a configuration update must arrive before activation has
 * any effect. The flags are volatile so that writes from one entry point are visible to the others
 * across threads.
 */
package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common;

import com.fenvetra.ee.agent.appagent.services.jmxservice.RuntimeFlags;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExecutionCallback;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.PendingResult;
import com.fenvetra.ee.util.spi.SliceProvider;
import org.apache.log4j.Logger;

/**
 * Determines when a timer should execute the check against the MBean
 * servers.  The scheduled task looks for a reset MBean in every MBean
 * server of the JVM.
 *
 */
public class MBeanResetScheduler implements ExecutionCallback {

    private static final Logger logger = Logger.getLogger(decodeString(decodeChars("")));

    private volatile boolean active = false;
    private volatile boolean started = false;

    private final JmxRuleRegistry serverRegistry;
    private final JmxMetricCollector state;
    private final SliceProvider scheduler;

    private  volatile PendingResult fork;

    private volatile boolean pendingFlag;
    private volatile boolean initialized = false;

    public MBeanResetScheduler(JmxRuleRegistry serverRegistry,
                               JmxMetricCollector mgr,
                               SliceProvider job, boolean enabledConfig) {
       this.serverRegistry = serverRegistry;
       this.state = mgr;
       this.scheduler = job;
       this.pendingFlag = enabledConfig;
    }

    @Override
    public void execute() {
       // Set before the active check, so a later setActive(true) uses the retry delay even when
       // this call scheduled nothing.
       started = true;
       logger.info(strings[3]);
       if(isActive()){
            logger.info(strings[2] + RuntimeFlags.retryCount + strings[0]);
            scheduleTask(RuntimeFlags.retryCount);

       }
    }


    public boolean isActive(){
        return active;
    }

    public void setActive(boolean b) {
        this.active = b;

        if(initialized && b){
            if(started){
                // already started, so reschedule
                logger.info(strings[1] + RuntimeFlags.retryCount + strings[0]);
                scheduleTask(RuntimeFlags.retryCount);
                
                // With verbose off, the retry schedule stands. With verbose on, execution falls
                // through, and the 600-second schedule below cancels and replaces it.
                if(!JmxAttributeMetric.verbose) return;
            }
            // Reached when not yet started, or when verbose is on. The run is set 600 seconds out.
            long after = 600;
            logger.info(strings[1] + after + strings[0]);
            scheduleTask(after);
        }
    }

    /**
     * Cancels any pending task and schedules a new reset task.
     *
     * @param intervalSec time in seconds to run the task
     */
    private void scheduleTask(long intervalSec){
        // Cancelling the previous result first keeps a reschedule from leaving two tracked reset
        // tasks pending.
        if(fork != null){
            fork.cancel(true);
        }
        // Each run gets a fresh MBeanResetTask over the same registry and collector, and the delay
        // is counted in seconds.
        fork = scheduler.getSliceSince(new MBeanResetTask(serverRegistry, state), intervalSec, AgentTimeUnit.SECONDS);
    }

    /**
     * Applies the configuration and schedules the reset task if active.
     *
     * @param config the new configuration flag
     */
    public void onConfigChanged(boolean config) {
        this.pendingFlag = config;
        // Must be true before setActive is called below, otherwise that call skips scheduling.
        initialized = true;

        // if we're active, schedule
        setActive(active);
    }

    /**
     * Message fragments: index 3 opens execute, indexes 2 and 1 precede a delay value, and index 0
     * follows it.
     */
    private static final String[] strings = {decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))};

    /**
     * Only a one-char input is pre-XORed with 0x24. Empty or longer inputs pass through unchanged,
     * and decodeString then applies the five-position key cycle.
     */
    private static char[] decodeChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 0x24;
        }
        return cs;
    }

    private static String decodeString(char[] cs) {
        for (int index = 0; index < cs.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 100;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 10;
                    break;
                default:
                    key = 36;
                    break;
            }
            cs[index] = (char) (cs[index] ^ key);
        }
        return new String(cs).intern();
    }
}
