package com.fenvetra.ee.agent.appagent.services.transactionmonitor.config;

import java.io.File;

/**
 * Readies the place of the transaction monitor's configuration file before a writer writes it: its folder is made
 * when missing (the file is written under the agent's runtime folder, which may not hold it yet).
 */
class ConfigWriteHook {
    static void beforeWrite(ConfigFileWriter writer) {
        File folder = new File(writer.configPath).getAbsoluteFile().getParentFile();
        if (folder != null && !folder.isDirectory()) {
            folder.mkdirs();
        }
    }
}
