package com.fenvetra.ee.agent.util;

/**
 * The byte-code log: timestamped lines and stack traces written to a rotating file.
 */
public interface AgentLogger2
{
    void info(String message);

    void warn(String message);

    void debug(String message);

    void logException(Throwable e);
}
