/*
 * Supplies the thread-finding step for the shared deadlock monitor. The constructor gives the base
 * class the event service, slice provider, configuration channel and a logger adapter, and
 * findThreadIds answers with the JVM's deadlocked threads.
 */
package com.fenvetra.ee.agent.appagent.services;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AbstractDeadlockMonitor;
import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.util.spi.SliceProvider;
import org.apache.log4j.Logger;

/**
 * Deadlock detection service
 */
public class DeadlockDetectionService extends AbstractDeadlockMonitor
{
    private static final Logger log;

    // the logger name is stored XOR-encoded
    static {
        // Decodes the logger name in place by XOR, with a key picked by each character's position
        // modulo 5.
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 9;
                    break;
                case 3:
                    key = 50;
                    break;
                default:
                    key = 110;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        log = Logger.getLogger(new String(chars).intern());
    }

    public DeadlockDetectionService(EventService eventService, IConfigurationChannel configChannel, SliceProvider sliceProvider)
    {
        super(eventService, sliceProvider, configChannel, new LoggerAdapter(log));

        // Runs after the base constructor and passes it the inherited intervalSeconds.
        accept(intervalSeconds);
    }

    @Override
    protected long[] findThreadIds() {
        // Callers must allow for a null result, which the JDK method returns when no threads are
        // deadlocked.
        return threadMXBean.findDeadlockedThreads();
    }
}
