/*
 * Immutable holder for one counter name string, used as the map value type in
 * PerformanceCounterNames.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

class CounterName {

     final String value;

    CounterName(String value) {
        this.value = value;
    }

}
