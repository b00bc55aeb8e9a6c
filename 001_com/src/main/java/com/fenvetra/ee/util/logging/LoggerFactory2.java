/*
 * Contract for looking up named loggers, configuring the level and file or console output,
 * building a configured logger and changing the level; the configure and createLogger calls may
 * throw IOException.
 */
package com.fenvetra.ee.util.logging;

import java.io.IOException;

public interface LoggerFactory2 {
    AgentLogger getLogger(String name);

    void configure(LogLevel level, boolean logToFile, String fileName, boolean logToConsole) throws IOException;

    AgentLogger createLogger(LogLevel level, boolean logToFile, String fileName, boolean logToConsole, String loggerName)
            throws IOException;

    void setLevel2(LogLevel level);
}
