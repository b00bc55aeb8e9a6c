/*
 * Runs as a periodic task. While AgentState reports that reporting is enabled, it takes a snapshot
 * from its MetricSnapshotter and sends it to the MetricReporter. The snapshotter is reset when
 * reporting is off, or after sending if stopRequested is true.
 */
package com.fenvetra.ee.agent.appagent.services;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms.rabbitmq.RabbitMqDestinationResolver;
import com.fenvetra.ee.util.javaspecific.RunnableTask;
import org.apache.log4j.Logger;

public class PeriodicSender implements RunnableTask {
	private static final Logger logger =
			Logger.getLogger(fromObfChars("".toCharArray()));
    /**
     * A static flag shared by every instance. Each construction while BciEngineState.toggleFlag is
     * set flips it, so two such constructions leave it unchanged.
     */
    public static boolean stopRequested;

    private RabbitMqDestinationResolver collector;
    private MetricReporter reporter;
    private MetricSnapshotter snapshotter;

    public PeriodicSender(RabbitMqDestinationResolver collector, MetricReporter reporter) {
        this.collector = collector;
        this.reporter = reporter;
        snapshotter = new MetricSnapshotter();

        if (BciEngineState.toggleFlag) {
            stopRequested = !stopRequested;
        }
    }

    public void run() {
        if (AgentState.isReportingEnabled()) {
            String report = snapshotter.takeSnapshot();
            reporter.send(report);
            // With reporting on and stopRequested false, the method returns here and the
            // snapshotter is not reset.
            if (!stopRequested) return;
        }

        snapshotter.reset();
    }


    private static String fromObfChars(char[] chars)
    {
        // XORs each char with a key that cycles every five positions, then interns the result.
        for (int i = 0, count = chars.length; i < count; i++) {
            chars[i] ^= ((i % 5 == 0) ? 'P' : (i % 5 == 1) ? '5' : (i % 5 == 2) ? '\020' : (i % 5 == 3) ? '\003' : 'Q');
        }
        return new String(chars).intern();
    }


}
