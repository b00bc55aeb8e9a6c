package com.fenvetra.ee.agent.util;

/**
 * Writes numbered lines to a RotatingLogWriter without end; RotatingLogWriter's main runs several
 * at once while it rotates the file.
 */
class InterceptorEntry extends Thread {
    private final RotatingLogWriter logger;
    private final int index;

    InterceptorEntry(RotatingLogWriter logger, int index) {
        this.logger = logger;
        this.index = index;
    }

    @Override
    public void run() {
        long line = 0;
        while (true) {
            logger.info(String.valueOf(index) + ':' + line++);
        }
    }
}
