/*
 * Static helpers that record a value for a MetricAggregate into the aggregator that the
 * transaction's metrics object returns for it. Every helper follows the same steps: look up the
 * aggregator, record, then call start on the aggregate. Configuration and creation exceptions are
 * caught and logged as warnings, so callers never see them. The logger name and the message
 * prefixes come from strings built by decodeChars and decodeString during class initialization.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.agent.appagent.kernel.spi.MetricService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.MonitoredTransaction;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricConfigurationException;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricCreationException;
import org.apache.log4j.Logger;

public class MetricReporter {

    private static final Logger logger;

    private static final int zero = 0;

    /**
     * The count recordDefault passes to recordCount.
     */
    public static final int one = 1;

    /**
     * Index 0 prefixes configuration-failure warnings and index 1 prefixes creation-failure
     * warnings in every helper.
     */
    private static final String[] messages = {decodeString(decodeChars("")),
            decodeString(decodeChars(""))};

    static {
        logger = Logger.getLogger(decodeString(decodeChars("")));
    }

    /**
     * Records the constant 1L. m.start() sits after record inside the try, so it is skipped
     * whenever the lookup or the recording throws; the same holds in every helper below.
     */
    public static void recordOne(MonitoredTransaction tx, MetricAggregate m, MetricService metricService ) {
        try {
            tx.getMetrics().getOrCreateAggregator(m).record(1L);
            m.start();
        } catch (MetricConfigurationException me) {
            logger.warn(messages[0] + m.toString() + "", me);
        } catch (MetricCreationException me) {
            logger.warn(messages[1] + m.toString() + "", me);
        }
    }

    /**
     * Same as recordCount with a count of one.
     */
    public static void recordDefault(MonitoredTransaction tx, MetricAggregate m, MetricService metricService ) {
    	recordCount(tx, m, metricService, one);
    }
    
    public static void recordCount(MonitoredTransaction tx, MetricAggregate m, MetricService metricService, int counter) {
        try {
            tx.getMetrics().getOrCreateAggregator(m).record(counter);
            m.start();
        } catch (MetricConfigurationException me) {
            logger.warn(messages[0] + m.toString() + "", me);
        } catch (MetricCreationException me) {
            logger.warn(messages[1] + m.toString() + "", me);
        }
    }
    
    public static void recordTotal(MonitoredTransaction tx, MetricAggregate m, MetricService metricService, long total) {
        try {
            tx.getMetrics().getOrCreateAggregator(m).record(total);
            m.start();
        } catch (MetricConfigurationException me) {
            logger.warn(messages[0] + m.toString() + "", me);
        } catch (MetricCreationException me) {
            logger.warn(messages[1] + m.toString() + "", me);
        }
    }
    
    /**
     * Records 0L through the same lookup, record and start sequence as recordOne.
     */
    public static void recordZero(MonitoredTransaction tx, MetricAggregate m, MetricService metricService ) {
    	try {
            tx.getMetrics().getOrCreateAggregator(m).record(0L);
            m.start();
        } catch (MetricConfigurationException me) {
            logger.warn(messages[0] + m.toString() + "", me);
        } catch (MetricCreationException me) {
            logger.warn(messages[1] + m.toString() + "", me);
        }
    }

    /**
     * Parameters arrive as min, max, count, total, but recordBatch takes total, count, min, max.
     * Because all four are long, reordering either list would silently swap values without a
     * compile error.
     */
    public static void recordAggregate(MonitoredTransaction tx, MetricAggregate m, MetricService metricService,
    							       long min, long max, long count, long total) {
        try {
            tx.getMetrics().getOrCreateAggregator(m).recordBatch(total, count, min, max);
            m.start();
        } catch (MetricConfigurationException me) {
            logger.warn(messages[0] + m.toString() + "", me);
        } catch (MetricCreationException me) {
            logger.warn(messages[1] + m.toString() + "", me);
        }
    }

    /**
     * recordSum and recordFlag both pass true as record's second argument; recordFlag differs only
     * in taking an int and no MetricService.
     */
    public static void recordSum(MonitoredTransaction tx, MetricAggregate m, MetricService metricService, long value) {
        try {
            tx.getMetrics().getOrCreateAggregator(m).record(value, true);
            m.start();
        } catch (MetricConfigurationException me) {
            logger.warn(messages[0] + m.toString() + "", me);
        } catch (MetricCreationException me) {
            logger.warn(messages[1] + m.toString() + "", me);
        }
    }

    public static void recordFlag(MonitoredTransaction tx, MetricAggregate m, int value) {
        try {
            tx.getMetrics().getOrCreateAggregator(m).record(value, true);
            m.start();
        } catch (MetricConfigurationException me) {
            logger.warn(messages[0] + m.toString() + "", me);
        } catch (MetricCreationException me) {
            logger.warn(messages[1] + m.toString() + "", me);
        }
    }

    /**
     * Changes the input only when it is exactly one character long, XORing that character with
     * 0x43. Empty and longer inputs come back as their plain char arrays.
     */
    private static char[] decodeChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x43);
        }
        return chars;
    }

    /**
     * XORs each character in place with a key that repeats every five positions; for example,
     * index 4 falls to the default branch and uses 67, while index 5 wraps back to 61. The result
     * is interned.
     */
    private static String decodeString(char[] chars) {
        int length = chars.length;
        for (int index = 0; length > index; index++) {
            char c = chars[index];
            int key;
            switch (index % 5) {
                case 0: {
                    key = 61;
                    break;
                }
                case 1: {
                    key = 56;
                    break;
                }
                case 2: {
                    key = 12;
                    break;
                }
                case 3: {
                    key = 38;
                    break;
                }
                default: {
                    key = 67;
                }
            }
            chars[index] = (char) (c ^ key);
        }
        return new String(chars).intern();
    }
}
