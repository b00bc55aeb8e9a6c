/*
 * Two time units the agent names: SECONDS, then MILLISECONDS.
 */
package com.fenvetra.ee.util.spi;

public enum AgentTimeUnit {
    SECONDS,
    MILLISECONDS
}
