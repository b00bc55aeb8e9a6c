package com.fenvetra.ee.agent.appagent.services.jmxservice;

import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricAccumulator;

/*
 * Turns the process CPU time read at each collection into a CPU utilisation percentage: the CPU time used
 * since the previous reading over the uptime elapsed times the available processors.
 */
class ClassDescriptor {
    private final JmxCounterService service;
    private final MetricAccumulator utilization;
    private long[] previous;

    ClassDescriptor(JmxCounterService service, MetricAccumulator utilization, long[] previous) {
        this.service = service;
        this.utilization = utilization;
        this.previous = previous;
    }

    // uptime in milliseconds, cpu time in nanoseconds
    void recordCpuTime(long uptime, long cpuTime) {
        long[] last = previous;
        previous = new long[]{uptime, cpuTime};
        int processors = JmxCounterService.getAvailableProcessors(service);
        if (last == null || uptime <= last[0] || processors <= 0) {
            return;
        }
        float percent = (cpuTime - last[1]) / ((uptime - last[0]) * 10000F * processors);
        utilization.addValue((int) Math.min(percent, 100F));
    }
}
