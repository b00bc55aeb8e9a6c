package com.fenvetra.ee.util.memory;

/**
 * The statistics sink a memory accessor registers with each calculator it creates.
 */
public interface MemoryStats extends MemoryStatsListener {
}
