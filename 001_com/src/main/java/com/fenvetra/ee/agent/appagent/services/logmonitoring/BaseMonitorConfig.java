package com.fenvetra.ee.agent.appagent.services.logmonitoring;

/**
 * The common type of the monitor settings holders (the thread monitor's constants extend it).
 */
public interface BaseMonitorConfig {
}
