package com.fenvetra.ee.agent.util;

import java.io.File;

/**
 * Reads the log files a rolling log hands over once it has rolled past them.
 */
public interface LogSource {
    void scanFile(File file, boolean deleteAfterScan);
}
