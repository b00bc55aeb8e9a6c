package com.fenvetra.ee.util.memory;

import com.fenvetra.ee.util.logging.AgentLogger;

import java.lang.instrument.Instrumentation;

/**
 * Measures the deep size of data before it is kept, so that the caller can hold it to a memory budget; while
 * disabled it measures nothing.
 */
public class MemoryLimiter {
    private final MemorySnapshot calculator;
    private volatile boolean enabled;

    public MemoryLimiter(Instrumentation instrumentation, AgentLogger logger) {
        this.calculator = MemoryCalculatorFactory.create(MemoryCalculatorFactory.CalculatorType.ADVANCED, instrumentation, logger);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public long measure(Object data) {
        return enabled ? calculator.getValue(data, null, 0) : 0L;
    }
}
