package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.util.javaspecific.RunnableTask;

/**
 * Runs every interval and lets the thread dump reporter report again after it disabled itself.
 */
class DumpTask implements RunnableTask
{
    public void run()
    {
        ThreadDumpReporter.setDisabled(false);
    }
}
