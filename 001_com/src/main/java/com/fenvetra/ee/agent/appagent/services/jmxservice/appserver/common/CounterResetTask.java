/*
 * Reports and clears accumulated polling time for a ServerPollingTask. When timing is enabled on
 * the owner, each run logs the poll interval from RuntimeFlags together with the owner's total
 * time counter, then sets that counter to zero. Each message therefore covers the time gathered
 * since the previous run. When timing is off, a run does nothing and the counter keeps growing.
 */
package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common;

import com.fenvetra.ee.agent.appagent.services.jmxservice.RuntimeFlags;
import com.fenvetra.ee.util.javaspecific.RunnableTask;

class CounterResetTask implements RunnableTask {
    private static final String[] stringTable;

    // Decodes the obfuscated string table.
    static {
        String[] table = new String[2];
        int[] key = {39, 57, 70, 109, 42};
        String[] encoded = {"", ""};
        for (int s = 0; s < encoded.length; s++) {
            char[] chars = encoded[s].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] ^= key[j % 5];
            }
            table[s] = new String(chars).intern();
        }
        stringTable = table;
    }

    private CounterResetTask(ServerPollingTask pollingTask) {
        this.owner = pollingTask;
    }

    CounterResetTask(ServerPollingTask pollingTask, ServerPollingTaskAccess access) {
        this(pollingTask);
    }

    public void run() {
        if (ServerPollingTask.isTimingEnabled(this.owner)) {
            // The total is read with get() here and cleared by the next line, so the next report
            // starts from zero.
            ServerPollingTask.logger.info(stringTable[1] + RuntimeFlags.pollIntervalMs + stringTable[0] + ServerPollingTask.getTotalTimeMillis(this.owner).get() + "");
            ServerPollingTask.getTotalTimeMillis(this.owner).set(0);
        }
    }

    final ServerPollingTask owner;
}
