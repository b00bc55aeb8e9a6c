/*
 * Builds a calculator through the factory, registering the writer as both event and stats listener
 * and the stats sink as a stats listener, each only when given. getCalculator and takeSnapshot
 * return the same current instance. setCalculatorType swaps in a fresh one only when the type
 * changes.
 */
package com.fenvetra.ee.util.memory;

import com.fenvetra.ee.util.logging.AgentLogger;

import java.lang.instrument.Instrumentation;

/**
 * Holds the memory calculator of the configured type, with the log writer and statistics sink registered on it.
 */
public class MemoryAccessor {
    private final Instrumentation instrumentation;
    private final AgentLogger logger;
    private final MemoryLogWriter writer;
    private final MemoryStats stats;
    private volatile MemoryCalculatorFactory.CalculatorType type;
    private volatile MemorySnapshot calculator;

    public MemoryAccessor(Instrumentation instrumentation, AgentLogger logger, MemoryCalculatorFactory.CalculatorType type) {
        this(instrumentation, logger, type, null, null);
    }

    public MemoryAccessor(Instrumentation instrumentation, AgentLogger logger, MemoryCalculatorFactory.CalculatorType type,
            MemoryLogWriter writer, MemoryStats stats) {
        this.instrumentation = instrumentation;
        this.logger = logger;
        this.type = type;
        this.writer = writer;
        this.stats = stats;
        this.calculator = create();
    }

    /**
     * @return a new calculator of the current type
     */
    public MemorySnapshot create() {
        // Builds and returns a new calculator on each call without storing it. Only the
        // constructor and setCalculatorType keep the result.
        MemorySnapshot created = MemoryCalculatorFactory.create(type, instrumentation, logger);
        if (writer != null) {
            created.addEventListener(writer);
            created.addStatsListener(writer);
        }
        if (stats != null) {
            created.addStatsListener(stats);
        }
        return created;
    }

    public MemorySnapshot getCalculator() {
        return calculator;
    }

    public MemorySnapshot takeSnapshot() {
        return calculator;
    }

    public void setCalculatorType(MemoryCalculatorFactory.CalculatorType newType) {
        if (newType != type) {
            type = newType;
            // The replacement starts from its own defaults, so limit, level and the other settings
            // made on the old calculator must be set again.
            calculator = create();
        }
    }
}
