/*
 * Wraps a task so that no failure escapes to the executor. Each run first checks the linked
 * FutureHandle and returns early while it is disabled; otherwise it runs the task and logs any
 * Throwable. Catching everything matters under periodic scheduling, where an escaping exception
 * would suppress all further runs.
 */
package com.fenvetra.ee.util.javaspecific.scheduler;

import com.fenvetra.ee.util.logging.AgentLogger;

class LoggingRunnable implements Runnable {
    AgentLogger logger;
    Runnable task;
    final ExecutorScheduler owner;
    /**
     * Set by ExecutorScheduler only after scheduling. A run that starts before that sees null and
     * always executes the task.
     */
    volatile FutureHandle handle;

    private final static String errorMessage = decode("");

    LoggingRunnable(ExecutorScheduler owner, AgentLogger logger, Runnable task) {
        this.owner = owner;
        this.logger = logger;
        this.task = task;
    }

    public void run() {
            if (handle != null && !handle.isEnabled()) {
                return;
            }
            try {
                task.run();
            } catch (Throwable s) {
                // Nothing is logged when the logger is null. A failure inside the logger is also
                // swallowed, so it cannot escape run either.
                if (null != logger) {
                    try {
                        logger.error(errorMessage, s);
                    } catch (Throwable th) {
                    }
                }
            }
    }

    // XOR-decodes an obfuscated literal
    private static String decode(String s) {
        // The key cycles through five values by character index, and the result is interned.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 57;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 59;
                    break;
                default:
                    key = 90;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
