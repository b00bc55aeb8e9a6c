/*
 * Fronts ExitPointMetrics for the transaction monitor, and every entry point does nothing while
 * the monitor service is disabled. Recording catches both metric exceptions and logs them as
 * warnings, so a metric failure never reaches the instrumented call. Lifecycle calls are passed
 * through to the metrics holder.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.agent.appagent.kernel.spi.MetricService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.LifecycleListener;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricConfigurationException;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricCreationException;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

public class ExitPointMetricsListener implements LifecycleListener {
    private static final String[] strings = {decode(toChars("")), decode(toChars(""))};
    private static final Logger log = Logger.getLogger(decode(toChars("")));
    /**
     * Built on the metric service's collection, which serves as the aggregator registry.
     */
    private final ExitPointMetrics metrics;
    private MetricService metricService;

    public ExitPointMetricsListener(MetricService metricService) {
        metrics = new ExitPointMetrics(metricService.getMetricCollection());
        this.metricService = metricService;
    }

    /**
     * Records one exit point call with its duration and error flag.
     */
    public void recordExitPoint(TransactionExitPointType exitPointType, int duration, boolean error) {
        if (shouldSkip())
            return;

        //Swallow errors while interacting with metrics.
        recordSafely(exitPointType, duration, error);
    }

    /**
     * Each failure type is logged with its own message and the exit point type. The call is not
     * retried and its values are lost.
     */
    private void recordSafely(TransactionExitPointType exitPointType, int duration, boolean error) {
        try {
            metrics.record(exitPointType, duration, error);
        } catch (MetricConfigurationException e) {
            log.warn(strings[1] + exitPointType + "", e);
        } catch (MetricCreationException e) {
            log.warn(strings[0] + exitPointType + "", e);
        }
    }

    @Override
    public void onStart() {
        if (shouldSkip())
            return;
        // Resets the per-type groups held by metrics so later records create new ones.
        metrics.onStart();
    }

    @Override
    public void onStop() {
        if (shouldSkip())
            return;
        metrics.onStop();
    }

    /**
     * True when TransactionMonitorService8.isNotDisabled() returns false. It is checked on every
     * call, so disabling the service takes effect at once.
     */
    private boolean shouldSkip() {
        return !TransactionMonitorService8.isNotDisabled();
    }

    // Restores the obfuscated string constants.
    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 4;
        }
        return chars;
    }

    /**
     * XORs each character with one of five keys chosen by position modulo 5, then interns the
     * result.
     */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 17;
                    break;
                case 2:
                    key = 110;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 4;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
