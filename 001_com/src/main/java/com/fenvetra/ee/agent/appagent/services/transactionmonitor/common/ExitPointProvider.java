package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

/**
 * Interface to get an exit point.
 */
public interface ExitPointProvider {

    /**
     * @return the exit point, or null if there is none
     */
    ExitCallKey getExitPoint();

    boolean isRecording();
}
