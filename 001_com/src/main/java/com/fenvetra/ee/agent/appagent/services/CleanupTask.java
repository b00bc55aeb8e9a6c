/*
 * Runnable task that reloads its owner's configuration inside a rule registry transaction,
 * beginning it before the load and committing it after.
 */
package com.fenvetra.ee.agent.appagent.services;

import com.fenvetra.ee.util.javaspecific.RunnableTask;

class CleanupTask implements RunnableTask {

    final ServiceConfigLoader owner;

    private static final String ERROR_MESSAGE = decode("");

    CleanupTask(ServiceConfigLoader owner) {
        this.owner = owner;
    }

    /**
     * Execute the cleanup task.
     */
    public void run() {
        try {
            ServiceConfigLoader.getRuleRegistry(owner).begin();
            owner.loadConfiguration();


            ServiceConfigLoader.getRuleRegistry(owner)
                    .commit();

        } catch (Exception e) {
            // Any exception from begin, the load or commit is logged and then shuts the owner
            // down, so commit is skipped when the load fails.
            ServiceConfigLoader.logger.error(ERROR_MESSAGE, e);
            owner.shutdown();
        }
    }

    private static String decode(String in) {
        char[] chars = in.toCharArray();
        for (int i = 0, len = chars.length; i < len; ) {
            chars[i] ^= switch (i++ % 5) {
                case 0 -> 12;
                case 1 -> 127;
                case 2 -> 103;
                case 3 -> 72;
                default -> 42;
            };
        }
        return new String(chars).intern();
    }

}
