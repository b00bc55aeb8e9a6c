/*
 * Chooses which reporter receives aggregated transaction metrics, registers it with the static
 * MetricAggregator, and then applies an optional async mode. The choice comes from a property read
 * through PropertyReader when one is set, and otherwise from a TransactionMonitorService8 setting.
 * The chosen listener is kept so that stop can shut it down.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregationListener;
import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregator;
import com.fenvetra.ee.util.PropertyReader;
import com.fenvetra.ee.util.StringUtils;
import org.apache.log4j.Logger;

/**
 * <p>Configures the {@link MetricAggregator} with its listener and async mode.</p>
 *
 *
 */
public class MetricAggregationService {
    private static Logger logger = Logger.getLogger(decode(toXorChars("")));
    private static final String ERROR_PREFIX = decode(toXorChars(""));

    private MetricAggregationListener listener;
    private static final String PROPERTY_KEY = decode(toXorChars(""));

    public MetricAggregationListener getListener() {
        return listener;
    }

    public void stop() {
        // Delegates shutdown to the listener chosen in the constructor.
        if(listener != null) listener.stop();
    }

    public MetricAggregationService() {
        String str = PropertyReader.getProperty(PROPERTY_KEY);
        final boolean useSingleton;

        if (str != null) {
            // The property text is converted with true as the fallback value passed to toBoolean.
            // The TransactionMonitorService8 setting is used only when the property is absent.
            useSingleton = StringUtils.toBoolean(str, true);
        } else {
            useSingleton = TransactionMonitorService8.isSingletonReporterEnabled();
        }

        // true selects BackgroundTransactionReporter; false selects
        // BackgroundTransactionDataReporter.
        if (useSingleton) {
            listener = new BackgroundTransactionReporter();
        } else {
            listener = new BackgroundTransactionDataReporter();
        }

        // setObserver is static, so the listener is registered on MetricAggregator as a whole
        // rather than on an instance.
        MetricAggregator.setObserver(listener);

        String asyncModeStr = TransactionMonitorService8.getAsyncMode();

        if (asyncModeStr != null) {
            try {
                MetricAggregator.setAsyncMode(asyncModeStr);
            } catch (IllegalArgumentException e) {
                logger.error(ERROR_PREFIX + asyncModeStr);
            }
        }
    }

    // Decodes the obfuscated string constants of this class.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x4a;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 104;
                    break;
                case 1:
                    key = 121;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 74;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
