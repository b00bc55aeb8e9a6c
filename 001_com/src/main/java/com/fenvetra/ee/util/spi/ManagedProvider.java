/*
 * Combines slice retrieval and task filtering in one contract, and adds logger, level, reset,
 * flush and purge controls.
 */
package com.fenvetra.ee.util.spi;

import com.fenvetra.ee.util.logging.AgentLogger;

public interface ManagedProvider extends SliceProvider, ExecutionFilter {
    public void setLogger(AgentLogger logger);

    public void reset();

    public void setLevel(int level);

    public void flush();

    public void purge();
}
