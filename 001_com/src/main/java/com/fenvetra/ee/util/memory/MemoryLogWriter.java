package com.fenvetra.ee.util.memory;

import com.fenvetra.ee.util.logging.AgentLogger;

/**
 * Writes the memory calculator's events and tracked measurements to the memory log (the logger's appender writes
 * the file in the logs folder).
 */
public class MemoryLogWriter implements MemoryEventListener, MemoryStatsListener {
    private final AgentLogger logger;

    public MemoryLogWriter(AgentLogger logger, String logsDir) {
        this.logger = logger;
    }

    public void onLimitReached(String name, int limit) {
        logger.warn(name + " " + limit);
    }

    public void onMeasured(String name, long bytes, int objectCount, long elapsedMillis) {
        if (logger.isDebugEnabled()) {
            logger.debug(name + " " + bytes + " " + objectCount + " " + elapsedMillis);
        }
    }
}
