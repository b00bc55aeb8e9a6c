/*
 * Tells whether a limit is reached and whether a given time exceeds a threshold.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public interface ThresholdPolicy {

    public boolean isLimitReached();

    public boolean exceedsThreshold(final long inTime);

}
