/*
 * Maps business-transaction and info-point performance counter types to MetricDefinition objects
 * that fix how each metric is aggregated, rolled up over time and across the cluster, and how
 * missing intervals are treated. Each create method first asks a matching aggregator switch for
 * the MetricAggregatorType. It then picks the time rollup, cluster rollup and hole-handling type
 * in a second switch on the same enum and passes all five values to the MetricDefinition
 * constructor. A type absent from either switch raises IllegalArgumentException, whose message
 * starts with one of the two strings in the shared messages array; the static initializer
 * transforms that array once at class load.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricAggregatorType;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricDefinition;
import com.fenvetra.ee.controller.api.constants.MetricClusterRollupType;
import com.fenvetra.ee.controller.api.constants.MetricHoleHandlingType;
import com.fenvetra.ee.controller.api.constants.MetricTimeRollupType;

/**
 * Holds no instance state: every member is static, and the only shared mutable data is the
 * contents of the messages array, written during class initialization.
 */
public class MetricFactory
{

    /**
     * Builds the definition for a business-transaction counter from two switches that must agree
     * on the type. For example, CALLS_PER_MIN gets SUM aggregation from getBTAggregatorType, and
     * AVERAGE time rollup, COLLECTIVE cluster rollup and RATE_COUNTER hole handling here.
     */
    public static MetricDefinition createBTMetric(String metricName, BTPerformanceCounterType type)
    {
        // Computed before the switch, so a type the aggregator switch rejects fails there with the
        // messages[1] prefix. A null type throws NullPointerException from that switch, so this
        // method's own switch never sees null.
        MetricAggregatorType aggregatorType = getBTAggregatorType(type);
        switch (type)
        {
            // These latency, CPU and memory counters keep each node's value separate (INDIVIDUAL)
            // and use AVERAGE time rollup. ADVANCED_AVERAGE_RESPONSE_TIME shares these rollups but
            // receives ADVANCED_AVERAGE rather than AVERAGE aggregation.
            case AVERAGE_CPU_USED:
            case AVERAGE_BLOCK_TIME:
            case AVERAGE_WAIT_TIME:
            case AVERAGE_RESPONSE_TIME:
            case AVERAGE_END_TO_END_LATENCY:
            case AVERAGE_RESPONSE_TIME_IN_NANOS:
            case ADVANCED_AVERAGE_RESPONSE_TIME:
            case NORMAL_ART:
            case PHP_MAX_REQUEST_MEMORY_SIZE:
                return new MetricDefinition(metricName, aggregatorType,
                        MetricTimeRollupType.AVERAGE,
                        MetricClusterRollupType.INDIVIDUAL,
                        MetricHoleHandlingType.REGULAR_COUNTER);
            // The per-minute cases and END_TO_END_MESSAGES_RATE all pair SUM aggregation with
            // AVERAGE time rollup, COLLECTIVE cluster rollup and RATE_COUNTER. They are the only
            // cases in this switch that use RATE_COUNTER; every other case uses REGULAR_COUNTER.
            case CALLS_PER_MIN:
                return new MetricDefinition(metricName, aggregatorType,
                        MetricTimeRollupType.AVERAGE,
                        MetricClusterRollupType.COLLECTIVE,
                        MetricHoleHandlingType.RATE_COUNTER);
            case HTTP_ERRORS_PER_MIN:
            case ERROR_PAGE_REDIRECTS_PER_MIN:
            case EXCEPTIONS_PER_MIN:
            case INFRASTRUCTURE_ERRORS_PER_MIN:
                return new MetricDefinition(metricName, aggregatorType,
                        MetricTimeRollupType.AVERAGE,
                        MetricClusterRollupType.COLLECTIVE,
                        MetricHoleHandlingType.RATE_COUNTER);
            case ERRORS_PER_MIN:
                return new MetricDefinition(metricName, aggregatorType,
                        MetricTimeRollupType.AVERAGE,
                        MetricClusterRollupType.COLLECTIVE,
                        MetricHoleHandlingType.RATE_COUNTER);
            // SLA violation and stall counts are summed over time and combined across nodes, with
            // regular hole handling.
            case TRANSACTIONS_VIOLATING_WARNING_SLA:
                return new MetricDefinition(metricName, aggregatorType,
                        MetricTimeRollupType.SUM,
                        MetricClusterRollupType.COLLECTIVE,
                        MetricHoleHandlingType.REGULAR_COUNTER);
            case TRANSACTIONS_VIOLATING_CRITICAL_SLA:
                return new MetricDefinition(metricName, aggregatorType,
                        MetricTimeRollupType.SUM,
                        MetricClusterRollupType.COLLECTIVE,
                        MetricHoleHandlingType.REGULAR_COUNTER);
            case NUMBER_OF_STALLS:
                return new MetricDefinition(metricName, aggregatorType,
                        MetricTimeRollupType.SUM,
                        MetricClusterRollupType.COLLECTIVE,
                        MetricHoleHandlingType.REGULAR_COUNTER);
            // Network and disk byte counters are summed over time, but unlike the SLA counts above
            // they stay per node.
            case NETWORK_BYTES_READ:
                return new MetricDefinition(metricName, aggregatorType,
                        MetricTimeRollupType.SUM,
                        MetricClusterRollupType.INDIVIDUAL,
                        MetricHoleHandlingType.REGULAR_COUNTER);
            case NETWORK_BYTES_WRITTEN:
                return new MetricDefinition(metricName, aggregatorType,
                        MetricTimeRollupType.SUM,
                        MetricClusterRollupType.INDIVIDUAL,
                        MetricHoleHandlingType.REGULAR_COUNTER);
            case DISK_BYTES_READ:
                return new MetricDefinition(metricName, aggregatorType,
                        MetricTimeRollupType.SUM,
                        MetricClusterRollupType.INDIVIDUAL,
                        MetricHoleHandlingType.REGULAR_COUNTER);
            case DISK_BYTES_WRITTEN:
                return new MetricDefinition(metricName, aggregatorType,
                        MetricTimeRollupType.SUM,
                        MetricClusterRollupType.INDIVIDUAL,
                        MetricHoleHandlingType.REGULAR_COUNTER);

            // Size and count readings use CURRENT time rollup with AVERAGE aggregation, kept per
            // node.
            case DEEP_SIZE:
            case SHALLOW_SIZE:
            case INSTANCE_COUNT:
            case COLLECTION_SIZE:
                return new MetricDefinition(metricName, aggregatorType,
                        MetricTimeRollupType.CURRENT,
                        MetricClusterRollupType.INDIVIDUAL,
                        MetricHoleHandlingType.REGULAR_COUNTER);
            // Same rollups as the size counters above, but getBTAggregatorType gives it
            // OBSERVATION aggregation instead of AVERAGE.
            case GROWTH_FACTOR:

                return new MetricDefinition(metricName, aggregatorType,
                        MetricTimeRollupType.CURRENT,
                        MetricClusterRollupType.INDIVIDUAL,
                        MetricHoleHandlingType.REGULAR_COUNTER);
            // CUSTOM_AVERAGE and CUSTOM_SUM mirror each other: the aggregator (AVERAGE or SUM)
            // matches the time rollup, and both stay per node.
            case CUSTOM_AVERAGE:
                return new MetricDefinition(metricName, aggregatorType,
                        MetricTimeRollupType.AVERAGE,
                        MetricClusterRollupType.INDIVIDUAL,
                        MetricHoleHandlingType.REGULAR_COUNTER);
            case CUSTOM_SUM:
                return new MetricDefinition(metricName, aggregatorType,
                        MetricTimeRollupType.SUM,
                        MetricClusterRollupType.INDIVIDUAL,
                        MetricHoleHandlingType.REGULAR_COUNTER);
            case END_TO_END_MESSAGES_RATE:
                return new MetricDefinition(metricName, aggregatorType,
                        MetricTimeRollupType.AVERAGE,
                        MetricClusterRollupType.COLLECTIVE,
                        MetricHoleHandlingType.RATE_COUNTER);
            // Slow end-to-end message counts follow the SLA pattern: summed over time and combined
            // across nodes.
            case NUMBER_OF_SLOW_END_TO_END_MESSAGES:
                return new MetricDefinition(metricName, aggregatorType,
                        MetricTimeRollupType.SUM,
                        MetricClusterRollupType.COLLECTIVE,
                        MetricHoleHandlingType.REGULAR_COUNTER);
            // The slow and very slow counts use the same sum-over-time, collective pattern.
            case EUM_SLOW:
            case EUM_VSLOW:
                return new MetricDefinition(metricName, aggregatorType,
                        MetricTimeRollupType.SUM,
                        MetricClusterRollupType.COLLECTIVE,
                        MetricHoleHandlingType.REGULAR_COUNTER);               
            // These timing and size values are averaged per node. EUM_EUART below has identical
            // rollups, but its aggregator is ADVANCED_AVERAGE.
            case EUM_NETWORK_ART:
            case EUM_DOWNLOAD_TIME:
            case EUM_DOWNLOAD_SIZE:
            case EUM_RENDERTIME:
                return new MetricDefinition(metricName, aggregatorType,
                        MetricTimeRollupType.AVERAGE,
                        MetricClusterRollupType.INDIVIDUAL,
                        MetricHoleHandlingType.REGULAR_COUNTER); 
            case EUM_EUART:
                return new MetricDefinition(metricName, aggregatorType,
                  MetricTimeRollupType.AVERAGE,
                  MetricClusterRollupType.INDIVIDUAL,
                MetricHoleHandlingType.REGULAR_COUNTER); 
            case EUM_LOCATION:
                return new MetricDefinition(metricName, aggregatorType,
                  MetricTimeRollupType.AVERAGE,
                  MetricClusterRollupType.INDIVIDUAL,
                MetricHoleHandlingType.REGULAR_COUNTER); 
            // Snapshot counts are summed over time but kept per node. The socket counters further
            // down are also summed but are combined across nodes.
            case HOTSPOT_SNAP_COUNT:
            case HOTSPOT_SNAP_SENT_COUNT:
            case HOTSPOT_SNAP_DROP_COUNT:
                return new MetricDefinition(metricName, aggregatorType,
                        MetricTimeRollupType.SUM,
                        MetricClusterRollupType.INDIVIDUAL,
                        MetricHoleHandlingType.REGULAR_COUNTER);
            // Call counts and content length are averaged both within an interval and over time,
            // per node.
            case HOTSPOT_CALLCOUNT:
            case CONTENT_LENGTH:
                return new MetricDefinition(metricName, aggregatorType,
                        MetricTimeRollupType.AVERAGE,
                        MetricClusterRollupType.INDIVIDUAL,
                        MetricHoleHandlingType.REGULAR_COUNTER);
            // Gets PERCENTILE aggregation from getBTAggregatorType but an ordinary AVERAGE time
            // rollup.
            case PERCENTILE_RESPONSE_TIME:
                return new MetricDefinition(metricName, aggregatorType,
                        MetricTimeRollupType.AVERAGE,
                        MetricClusterRollupType.INDIVIDUAL,
                        MetricHoleHandlingType.REGULAR_COUNTER);
            case SOCKET_READ_TIME:
            case SOCKET_WRITE_TIME:
            case SOCKET_WRITE_COUNT:
            case SOCKET_READ_COUNT:
            case SOCKET_READ_BYTES:
            case SOCKET_WRITE_BYTES:
                return new MetricDefinition(metricName, aggregatorType,
                        MetricTimeRollupType.SUM,
                        MetricClusterRollupType.COLLECTIVE,
                        MetricHoleHandlingType.REGULAR_COUNTER);

            // Reached only for types the aggregator switch accepts but this switch does not. The
            // message is the messages[0] prefix followed by the type's string form.
            default:
                throw new IllegalArgumentException(messages[0] + type + "");
        }
    }

    /**
     * Public mapping from a business-transaction counter type to how samples are combined.
     * createBTMetric calls it first, so a type reaches that method's definition switch only if
     * this switch accepts it.
     */
    public static MetricAggregatorType getBTAggregatorType(BTPerformanceCounterType type)
    {
        switch (type)
        {
            // Most types map to SUM or AVERAGE. The exceptions are ADVANCED_AVERAGE_RESPONSE_TIME
            // and EUM_EUART (ADVANCED_AVERAGE), GROWTH_FACTOR (OBSERVATION) and
            // PERCENTILE_RESPONSE_TIME (PERCENTILE).
            case AVERAGE_CPU_USED:
            case AVERAGE_BLOCK_TIME:
            case AVERAGE_WAIT_TIME:
            case AVERAGE_RESPONSE_TIME:
            case AVERAGE_END_TO_END_LATENCY:
            case AVERAGE_RESPONSE_TIME_IN_NANOS:
            case NORMAL_ART:
            case PHP_MAX_REQUEST_MEMORY_SIZE:
                return MetricAggregatorType.AVERAGE;
            case ADVANCED_AVERAGE_RESPONSE_TIME:
                return MetricAggregatorType.ADVANCED_AVERAGE;    
            // Rate counters are aggregated as SUM here, while createBTMetric gives them AVERAGE
            // time rollup, so the two settings differ on purpose for these types.
            case CALLS_PER_MIN:
                return MetricAggregatorType.SUM;
            case HTTP_ERRORS_PER_MIN:
            case ERROR_PAGE_REDIRECTS_PER_MIN:
            case EXCEPTIONS_PER_MIN:
            case INFRASTRUCTURE_ERRORS_PER_MIN:
                return MetricAggregatorType.SUM;
            case ERRORS_PER_MIN:
                return MetricAggregatorType.SUM;
            case TRANSACTIONS_VIOLATING_WARNING_SLA:
                return MetricAggregatorType.SUM;
            case TRANSACTIONS_VIOLATING_CRITICAL_SLA:
                return MetricAggregatorType.SUM;
            case NUMBER_OF_STALLS:
                return MetricAggregatorType.SUM;
            case NETWORK_BYTES_READ:
                return MetricAggregatorType.SUM;
            case NETWORK_BYTES_WRITTEN:
                return MetricAggregatorType.SUM;
            case DISK_BYTES_READ:
                return MetricAggregatorType.SUM;
            case DISK_BYTES_WRITTEN:
                return MetricAggregatorType.SUM;
            case DEEP_SIZE:
            case SHALLOW_SIZE:
            case INSTANCE_COUNT:
            case COLLECTION_SIZE:
                return MetricAggregatorType.AVERAGE;
            case GROWTH_FACTOR:
                return MetricAggregatorType.OBSERVATION;
            case CUSTOM_AVERAGE:
                return MetricAggregatorType.AVERAGE;
            case CUSTOM_SUM:
                return MetricAggregatorType.SUM;
            case END_TO_END_MESSAGES_RATE:
                return MetricAggregatorType.SUM;
            case NUMBER_OF_SLOW_END_TO_END_MESSAGES:
                return MetricAggregatorType.SUM;
            case EUM_SLOW:
            case EUM_VSLOW:
                return MetricAggregatorType.SUM;
            case EUM_NETWORK_ART:
            case EUM_DOWNLOAD_TIME:
            case EUM_DOWNLOAD_SIZE:
            case EUM_RENDERTIME:
                return MetricAggregatorType.AVERAGE;
            case EUM_EUART:
                return MetricAggregatorType.ADVANCED_AVERAGE;                       
            case HOTSPOT_SNAP_COUNT:
            case HOTSPOT_SNAP_SENT_COUNT:
            case HOTSPOT_SNAP_DROP_COUNT:
                return MetricAggregatorType.SUM;
            case HOTSPOT_CALLCOUNT:
            case CONTENT_LENGTH:
                return MetricAggregatorType.AVERAGE;
            case PERCENTILE_RESPONSE_TIME:
                return MetricAggregatorType.PERCENTILE;
            case SOCKET_READ_TIME:
            case SOCKET_WRITE_TIME:
            case SOCKET_WRITE_COUNT:
            case SOCKET_READ_COUNT:
            case SOCKET_READ_BYTES:
            case SOCKET_WRITE_BYTES:
                return MetricAggregatorType.SUM;
            default:
                // Uses the messages[1] prefix rather than messages[0], so the exception text shows
                // which of the two switches rejected the type.
                throw new IllegalArgumentException(messages[1] + type + "");
        }
    }

    /**
     * Follows the same two-step build as createBTMetric for the six info-point counter types,
     * using getInfoPointAggregatorType. The two rates use RATE_COUNTER, while NUMBER_OF_CALLS and
     * NUMBER_OF_ERRORS are summed counts with REGULAR_COUNTER.
     */
    public static MetricDefinition createInfoPointMetric(String metricName, InfoPointPerformanceCounterType type)
    {

        // An unknown type fails here with the messages[1] prefix before the switch below runs, and
        // a null type throws NullPointerException from that switch.
        MetricAggregatorType aggregatorType = getInfoPointAggregatorType(type);
        switch (type)
        {
            case AVERAGE_RESPONSE_TIME:
                return new MetricDefinition(metricName, aggregatorType,
                        MetricTimeRollupType.AVERAGE,
                        MetricClusterRollupType.INDIVIDUAL,
                        MetricHoleHandlingType.REGULAR_COUNTER);
            case CALLS_PER_MIN:
                return new MetricDefinition(metricName, aggregatorType,
                        MetricTimeRollupType.AVERAGE,
                        MetricClusterRollupType.COLLECTIVE,
                        MetricHoleHandlingType.RATE_COUNTER);
            case NUMBER_OF_CALLS:
                return new MetricDefinition(metricName, aggregatorType,
                        MetricTimeRollupType.SUM,
                        MetricClusterRollupType.COLLECTIVE,
                        MetricHoleHandlingType.REGULAR_COUNTER);
            case ERRORS_PER_MIN:
                return new MetricDefinition(metricName, aggregatorType,
                        MetricTimeRollupType.AVERAGE,
                        MetricClusterRollupType.COLLECTIVE,
                        MetricHoleHandlingType.RATE_COUNTER);
            case NUMBER_OF_ERRORS:
                return new MetricDefinition(metricName, aggregatorType,
                        MetricTimeRollupType.SUM,
                        MetricClusterRollupType.COLLECTIVE,
                        MetricHoleHandlingType.REGULAR_COUNTER);
            // The business-transaction AVERAGE_CPU_USED is kept per node, but this info-point
            // version is rolled up COLLECTIVE across the cluster.
            case AVERAGE_CPU_USED:
                return new MetricDefinition(metricName, aggregatorType,
                        MetricTimeRollupType.AVERAGE,
                        MetricClusterRollupType.COLLECTIVE,
                        MetricHoleHandlingType.REGULAR_COUNTER);
            // Uses the messages[0] prefix, matching createBTMetric's default. It is reached only
            // if getInfoPointAggregatorType accepted the type.
            default:
                throw new IllegalArgumentException(messages[0] + type + "");
        }
    }

    /**
     * Private counterpart of getBTAggregatorType for info points. The two averages map to AVERAGE,
     * and the four call and error counters map to SUM.
     */
    private static MetricAggregatorType getInfoPointAggregatorType(InfoPointPerformanceCounterType type)
    {
        switch (type)
        {
            case AVERAGE_RESPONSE_TIME:
                return MetricAggregatorType.AVERAGE;
            case CALLS_PER_MIN:
                return MetricAggregatorType.SUM;
            case NUMBER_OF_CALLS:
                return MetricAggregatorType.SUM;
            case ERRORS_PER_MIN:
                return MetricAggregatorType.SUM;
            case NUMBER_OF_ERRORS:
                return MetricAggregatorType.SUM;
            case AVERAGE_CPU_USED:
                return MetricAggregatorType.AVERAGE;
            default:
                // Same messages[1] prefix as getBTAggregatorType's default.
                throw new IllegalArgumentException(messages[1] + type + "");
        }
    }

    /**
     * Shared exception-message prefixes: index 0 serves the definition switches and index 1 the
     * aggregator switches. The array reference is final, but the static block below replaces its
     * elements.
     */
    private static final String messages[] = new String[]{"".intern(), "".intern()};

    /**
     * Static initializers run in textual order, so this block sees the array already filled by the
     * declaration above. It runs once, before any factory method can throw with these prefixes.
     */
    static
    {
        // Decode the XOR-obfuscated message prefixes
        for (int i = 0, messagesLength = messages.length; i < messagesLength; i++)
        {
            String message = messages[i];
            char[] chars = message.toCharArray();
            for (int j = 0, charsLength = chars.length; j < charsLength; j++)
            {
                char c = chars[j];
                // The position modulo 5 selects one of five keys, so the key sequence repeats
                // every five characters. For example, index 7 gives m = 2 and key 0x3b.
                int m = j % 5;
                int key = 0;
                switch (m)
                {
                    case 0:
                        key = 0x54;
                        break;
                    case 1:
                        key = 0x04;
                        break;
                    case 2:
                        key = 0x3b;
                        break;
                    case 3:
                        key = 0x62;
                        break;
                    default:
                        key = 0x24;
                        break;
                }
                // XORs the character with the selected key and stores the result back into the
                // same slot.
                c = (char) (c ^ key);
                chars[j] = c;
            }
            // The transformed text replaces the array element and is interned, like the initial
            // values.
            messages[i] = new String(chars).intern();
        }
    }

}
