/*
 * Maps a calculator type to a new calculator. ADVANCED, and through the default branch any other
 * constant, gives a fresh AdvancedMemoryCalculator on each call.
 */
package com.fenvetra.ee.util.memory;

import com.fenvetra.ee.util.logging.AgentLogger;

import java.lang.instrument.Instrumentation;

/**
 * Creates the memory calculator of a type.
 */
public class MemoryCalculatorFactory {
    public enum CalculatorType {
        ADVANCED
    }

    public static MemorySnapshot create(CalculatorType type, Instrumentation instrumentation, AgentLogger logger) {
        // A null type throws NullPointerException at the switch.
        switch (type) {
            case ADVANCED:
            default:
                return new AdvancedMemoryCalculator(instrumentation, logger);
        }
    }
}
