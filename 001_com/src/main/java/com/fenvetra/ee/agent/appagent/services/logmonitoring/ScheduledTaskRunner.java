/*
 * Scheduled sampling step for a thread dump monitor. Each run first checks that the owner is not
 * stopped and has a sample counter. It then asks the owner's sampler to query threads and counts
 * the sample. Once the count reaches the maximum, the counter is marked as limit reached and the
 * listener set through setListener is cancelled. Any Throwable is logged as an error rather than
 * escaping run.
 */
package com.fenvetra.ee.agent.appagent.services.logmonitoring;

import com.fenvetra.ee.util.javaspecific.RunnableTask;
import com.fenvetra.ee.util.spi.PendingResult;

class ScheduledTaskRunner implements RunnableTask {
    final AbstractThreadDumpMonitor owner;
    /**
     * Stays null until setListener is called. While it is null, reaching the sample limit only
     * marks the counter and returns, without cancelling anything.
     */
    private PendingResult listener;
    /**
     * Index 0 is the error message, index 2 is logged at debug level before querying threads, and
     * index 1 after the sample is counted.
     */
    private static final String[] logMessages = new String[]{
        xorDecode("".toCharArray()),
        xorDecode("".toCharArray()),
        xorDecode("".toCharArray())
    };

    private ScheduledTaskRunner(AbstractThreadDumpMonitor transaction) {
        this.owner = transaction;
        this.listener = null;
    }

    public void setListener(PendingResult listener) {
        this.listener = listener;
    }

    public void run() {
        if (AbstractThreadDumpMonitor.isStopped(this.owner)) {
            return;
        }
        try {
            if (AbstractThreadDumpMonitor.getSampleCounter(this.owner) == null) {
                return;
            }
            // For example, with maxSamples 5 and sampleCount 5, this branch is taken and no sixth
            // sample is taken unless tempCounter is nonzero.
            if (AbstractThreadDumpMonitor.getSampleCounter(this.owner).getSampleCount() >= AbstractThreadDumpMonitor.getSampleCounter(this.owner).getMaxSamples()) {
                AbstractThreadDumpMonitor.getSampleCounter(this.owner).setLimitReached(true);
                if (this.listener == null) {
                    return;
                }
                this.listener.cancel(false);
                // With tempCounter zero the run ends here. Otherwise it falls through and samples
                // once more past the limit.
                if (LogUploadManager.tempCounter == 0) {
                    return;
                }
            }
            if (AbstractThreadDumpMonitor.getLogger(this.owner).isDebugEnabled()) {
                AbstractThreadDumpMonitor.getLogger(this.owner).debug(logMessages[2]);
            }
            AbstractThreadDumpMonitor.getSampler(this.owner).queryThreads();
            // The count is incremented only after queryThreads returns normally. If it throws, the
            // catch below logs the error and the count stays unchanged.
            AbstractThreadDumpMonitor.getSampleCounter(this.owner).incrementSampleCount();
            if (AbstractThreadDumpMonitor.getLogger(this.owner).isDebugEnabled()) {
                AbstractThreadDumpMonitor.getLogger(this.owner).debug(logMessages[1]);
            }
            return;
        }
        catch (Throwable t) {
            AbstractThreadDumpMonitor.getLogger(this.owner).error(logMessages[0], t);
        }
    }

    /**
     * Package-level entry point that delegates to the private constructor, so the listener starts
     * out null.
     */
    ScheduledTaskRunner(AbstractThreadDumpMonitor transaction, ConstructorBridgeTag tag) {
        this(transaction);
    }

    // XOR-decodes with a repeating five-value key
    private static String xorDecode(char[] array) {
        int length = array.length;
        for (int index = 0; index < length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 20;
                    break;
            }
            array[index] = (char)(array[index] ^ key);
        }
        return new String(array).intern();
    }
}
