/*
 * Computes per-transaction response-time thresholds, caches them, and classifies single response
 * times against the cache. The scheduled run() calls refreshThresholds, which builds a
 * BTCurrentMinuteThresholds for each registry transaction through computeThresholds and stores it
 * in thresholdsById (keyed by getTimestamp()) or thresholdsByName (keyed by getId()).
 * buildThresholds picks, per threshold, a static value, an average-plus-margin, an
 * average-plus-deviation or a percentage over the average, then derives the abandoned threshold
 * from the stall threshold. getMetrics and getMetricsById read the maps through evaluate, so a
 * transaction with no stored entry gets the SECOND constant until a refresh or resetThresholds
 * stores one.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.agent.appagent.kernel.AgentManager;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ThresholdComparison;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ThresholdCompareResult;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitPointMatch;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.MonitoredTransaction;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ThresholdManager;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.configuration.ConfigurationRegistry;
import com.fenvetra.ee.agent.util.BatchCounter;
import com.fenvetra.controller.api.dto.StallConfiguration;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.RequestThreshold;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.ThresholdEvaluationType;
import com.fenvetra.ee.util.javaspecific.RunnableTask;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.Counter;
import org.apache.log4j.Logger;

import java.util.Collection;
import java.util.List;

/**
 * Acts both as the periodic refresh task and as the ThresholdManager that callers query. The two
 * caches are written by the refresh thread and by resetThresholds, and are read concurrently by
 * the evaluation methods.
 */
public class BTThresholdManager implements RunnableTask, ThresholdManager {
    /**
     * Assigned in the static initializer at the end of the class rather than here.
     */
    private static final Logger LOGGER;

    /**
     * Source of the slow margin added to the moving average
     */
    private final Counter clock;

    /**
     * The multiplier from the slow margin to the extremely slow margin.
     */
    private static final int VERY_SLOW_MULTIPLIER = 3;

    /**
     * Multiplier from the stall threshold to the abandoned threshold.
     */
    private static final int ABANDONED_MULTIPLIER = VERY_SLOW_MULTIPLIER * 2;

    /**
     * Stall threshold used in case the user has not configured a stall threshold.
     */
    private static final int DEFAULT_STALL_MILLIS = 45000;

    /**
     * The thresholds computed indexed by BT transaction. Recomputed by this thread.
     */
    final TrackedConcurrentMap<Long, BTCurrentMinuteThresholds> thresholdsById = new TrackedConcurrentMap<Long, BTCurrentMinuteThresholds>();


    /**
     * The thresholds computed indexed by Named transaction. Recomputed by this thread.
     */
    private final TrackedConcurrentMap<Long, BTCurrentMinuteThresholds> thresholdsByName = new TrackedConcurrentMap<Long, BTCurrentMinuteThresholds>();


    /**
     * Read on every evaluate call as a lower cutoff: response times below its current value are
     * not compared with any threshold.
     */
    private final BatchCounter timeSource;

    /**
     * Creates a new instance of the manager and schedules the periodic threshold refresh.
     *
     * @param clock
     * @param timeSource
     */
    public BTThresholdManager(final Counter clock, final BatchCounter timeSource) {
        this.clock = clock;
        this.timeSource = timeSource;
        // Schedules this instance with 30 and 60 second arguments, so the caches stay empty until
        // the first run unless resetThresholds is called before then.
        ConfigurationRegistry.getInstance().schedule(this, 30L, 60L, AgentTimeUnit.SECONDS);
    }

    /**
     * Returns the cached thresholds of the transaction.
     *
     * @param transaction
     * @return
     */
    @Override
    public BTCurrentMinuteThresholds getMinuteThresholds(final MonitoredTransaction transaction) {
        // Looks up by getTimestamp(), the same key that refreshThresholds and resetThresholds use
        // for this map; a transaction not yet computed yields null.
        return thresholdsById.get(transaction.getTimestamp());
    }

    /**
     * Evaluate performance against the thresholds of a named transaction
     *
     * @param btId
     * @param responseTimeInMillis
     * @return
     */
    @Override
    public ThresholdComparison getMetricsById(final long btId, final int responseTimeInMillis) {

        // Unlike getMetrics, this reads thresholdsByName, whose keys come from getId() of the
        // named transactions in refreshThresholds.
        return evaluate(btId, responseTimeInMillis, thresholdsByName);
    }

    /**
     * Evaluate performance against thresholds
     *
     * @param transaction
     * @param responseTimeInMillis
     * @return
     */
    @Override
    public ThresholdComparison getMetrics(final MonitoredTransaction transaction, final int responseTimeInMillis) {
        // Keyed by getTimestamp() to match how thresholdsById is filled.
        return evaluate(transaction.getTimestamp(), responseTimeInMillis, thresholdsById);
    }

    /**
     * Shared by both public evaluation methods; the map parameter decides which cache is read and
     * shadows the field of the same name.
     */
    private ThresholdComparison evaluate(long id, int responseTimeInMillis, TrackedConcurrentMap<Long, BTCurrentMinuteThresholds> thresholdsById) {
        // This cutoff runs before the map lookup, so a fast response returns FIRST even for a
        // transaction that has no thresholds yet.
        if (responseTimeInMillis < timeSource.getValue()) {
            return ThresholdComparison.FIRST;
        }

        BTCurrentMinuteThresholds thresholds = thresholdsById.get(id);

        // No cached thresholds means no classification is possible, so the SECOND constant is
        // returned instead of a violation.
        if (thresholds == null) {
            return ThresholdComparison.SECOND;
        }

        // Checks run from the largest threshold to the smallest, and the first that matches wins.
        // Abandoned is six times the stall threshold, and at least 60000, so testing stall first
        // would hide it. Example: stall 45000 and abandoned 270000 give STALL for 50000 and
        // ABANDONED for 300000. The comparisons are strict, so a time equal to a threshold does
        // not count as a breach. Stall and abandoned are skipped when disabled or not positive.
        // Slow and very slow have no such guard.
        if (!thresholds.isStallConfigDisabled() && thresholds.getAbandonedThreshold() > 0 && thresholds.getAbandonedThreshold() < responseTimeInMillis) {
            return new ThresholdComparison(ThresholdCompareResult.Result.ABANDONED, thresholds.getAbandonedMessage(), thresholds);
        } else if (!thresholds.isStallConfigDisabled() && thresholds.getStallThreshold() > 0 && thresholds.getStallThreshold() < responseTimeInMillis) {
            return new ThresholdComparison(ThresholdCompareResult.Result.STALL, thresholds.getStallMessage(), thresholds);
        } else if (thresholds.getVerySlowThreshold() < responseTimeInMillis) {
            return new ThresholdComparison(ThresholdCompareResult.Result.EXTREMELY_SLOW, thresholds.getVerySlowMessage(), thresholds);
        } else if (thresholds.getSlowThreshold() < responseTimeInMillis) {
            return new ThresholdComparison(ThresholdCompareResult.Result.SLOW, thresholds.getSlowMessage(), thresholds);
        }

        // Reached when the response time is at or below every threshold tested above.
        return ThresholdComparison.THIRD;
    }

    /**
     * Returns the thresholds cache indexed by BT transaction
     *
     * @return
     */
    @Override
    public TrackedConcurrentMap<Long, BTCurrentMinuteThresholds> getThresholdCache() {
        return thresholdsById;
    }

    /**
     * Scheduled entry point; any exception from a refresh is logged here and not passed on to the
     * scheduler.
     */
    public void run() {
        try {
            refreshThresholds();
        } catch (Exception ex) {
            LOGGER.error(strings[22], ex);
        }
    }

    private void refreshThresholds() {
        // Both collections are fetched before either loop, so the first loop fills thresholdsById
        // from getIdTransactions and the second fills thresholdsByName from getActiveTransactions.
        Collection<MonitoredTransaction> monitoredbusinessTransactions = TransactionMonitorService8.getInstance().getTransactionRegistry().getIdTransactions();
        Collection<MonitoredTransaction> monitoredNamedTransactions = TransactionMonitorService8.getInstance().getTransactionRegistry().getActiveTransactions();
        for (MonitoredTransaction monitoredBusinessTransaction : monitoredbusinessTransactions) {
            BTCurrentMinuteThresholds thresholds = this.computeThresholds(monitoredBusinessTransaction);
            // A null result (unregistered, no request thresholds, zero moving average, or a caught
            // failure) leaves any earlier entry in place, because entries are only replaced and
            // never removed here.
            if (thresholds != null) {
                // Records the transaction id and data gatherers on the thresholds object so that
                // later readers, such as the debug output below, can tell which transaction it
                // belongs to.
                thresholds.setTransactionId(monitoredBusinessTransaction.getId(), monitoredBusinessTransaction.getDataGatherers());
                this.thresholdsById.put(monitoredBusinessTransaction.getTimestamp(), thresholds);
                // Background detection is updated only for transactions whose thresholds were
                // stored. Named transactions in the second loop never reach it.
                this.updateStallDetection(monitoredBusinessTransaction);
            }
            if (BTPerformanceCounterType.controlFlag) {
                break;
            }
        }

        for (MonitoredTransaction monitoredNamedTransaction : monitoredNamedTransactions) {
            BTCurrentMinuteThresholds thresholds = this.computeThresholds(monitoredNamedTransaction);
            if (thresholds != null) {
                // Named transactions are keyed by getId(), unlike the getTimestamp() key of the
                // first loop.
                this.thresholdsByName.put(monitoredNamedTransaction.getId(), thresholds);
            }
            if (BTPerformanceCounterType.controlFlag) {
                break;
            }
        }

        // Debug-only dump of every cached entry, with its caller chain and moving average.
        if (LOGGER.isDebugEnabled()) {
            for (Long id : this.thresholdsById.keySet2()) {
                BTCurrentMinuteThresholds metrics = this.thresholdsById.get(id);
                LOGGER.debug(strings[26] + id + "" + metrics.getTransactionId() + strings[23] + describeCallerChain(metrics.getCallerChain()) + strings[25]
                    + this.thresholdsById.get(id) + strings[24] + this.thresholdsById.get(id).getMovingAverage());

                if (BTPerformanceCounterType.controlFlag) {
                    break;
                }
            }
        }
    }

    /**
     * Joins each exit point's name, type and display name, with a separator between elements. An
     * empty chain returns a fixed text instead of an empty string.
     */
    private String describeCallerChain(List<ExitPointMatch> callerChain) {

        if (callerChain.size() == 0) {
            return strings[28]; //$NON-NLS-1$
        }
        StringBuilder result = new StringBuilder();
        int i = 0;
        while (i < callerChain.size()) {

            ExitPointMatch exitPointMatch = callerChain.get(i);
            result.append(exitPointMatch.getName()).append("").append(exitPointMatch.getType()).append("").append(exitPointMatch.getDisplayName());

            // Without this check, the output would end with a trailing separator.
            if (i != callerChain.size() - 1) { // don't add separator for last element
                result.append(strings[27]); //$NON-NLS-1$
            }
            i++;
            if (BTPerformanceCounterType.controlFlag) {
                break;
            }
        }

        return result.toString();
    }

    /**
     * Sets or clears the transaction's background flag by comparing a response-time figure with
     * the service's background threshold. The lite edition skips this, so its flags are never
     * changed here.
     */
    private void updateStallDetection(MonitoredTransaction transaction) {
        if (AgentManager.getInstance().isLiteEdition()) {
            return;
        }

        int responseTime = 0;

        // With a standard deviation available, the moving average is truncated to int and used.
        // Otherwise getAdvancedAverageSize() is used as the response-time figure.
        if (transaction.getMetrics().hasStandardDeviation()) {
            responseTime = (int) transaction.getMetrics().getMovingAverage();
            if (BTPerformanceCounterType.controlFlag) {
                responseTime = transaction.getMetrics().getAdvancedAverageSize();
            }
        } else {
            responseTime = transaction.getMetrics().getAdvancedAverageSize();
        }

        // transactions reaching the background threshold are treated as background
        if (responseTime < TransactionMonitorService8.getInstance().getBackgroundThreshold()) {
            if (!transaction.isBackground()) {
                return;
            } else {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(transaction + strings[8] + responseTime + strings[5]
                        + TransactionMonitorService8.getInstance().getBackgroundThreshold() + strings[7]);
                }

                transaction.setBackground(false);
                return;
            }
        }

        // At or above the background threshold, the flag is set, but only if it is not already
        // set, so the debug message appears only on a change.
        if (!transaction.isBackground()) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(transaction + strings[8] + responseTime + strings[9]
                    + TransactionMonitorService8.getInstance().getBackgroundThreshold() + strings[6]);
            }
            transaction.setBackground(true);
        }
    }

    @Override
    public void resetThresholds(final MonitoredTransaction transaction) {
        // Rebuilds one transaction's entry at once instead of waiting for the next scheduled
        // refresh. A null result keeps the old entry. Unlike the refresh loop, this sets no
        // transaction id and does not touch background detection.
        BTCurrentMinuteThresholds thresholds = computeThresholds(transaction);
        if (thresholds != null) {
            this.thresholdsById.put(transaction.getTimestamp(), thresholds);
        }
    }

    /**
     * Compute the performance thresholds, including the stall threshold
     *
     * @param monitoredTransaction
     * @return
     */
    @Override
    public BTCurrentMinuteThresholds computeThresholds(final MonitoredTransaction monitoredTransaction) {
        BTCurrentMinuteThresholds thresholds = null;
        try {
            // Any Throwable from building is logged with the transaction id and turned into a null
            // result, which every caller here treats as "keep the old entry".
            thresholds = buildThresholds(monitoredTransaction);
        } catch (Throwable t) {
            LOGGER.warn(strings[21] + monitoredTransaction.getId(), t);
        }
        return thresholds;
    }

    private BTCurrentMinuteThresholds buildThresholds(final MonitoredTransaction monitoredTransaction) {
        BTCurrentMinuteThresholds thresholds = null;
        RequestThreshold thresholdConfiguration;
        // Holds the stall threshold configuration as a RequestThreshold, so the same builders and
        // describeThreshold can treat it like the slow and very slow settings.
        thresholdConfiguration = new RequestThreshold();
        StallConfiguration stallConfiguration = monitoredTransaction.getMetrics().getStallConfiguration();
        if (stallConfiguration != null) {
            // An absolute stall setting is given in seconds and converted to milliseconds, so 10
            // gives 10000. A relative setting uses the SLA violation multiplier as its
            // standard-deviation factor.
            if (stallConfiguration.isAbsolute()) {
                thresholdConfiguration.setEvaluationType(ThresholdEvaluationType.STATIC);
                thresholdConfiguration.setStaticThresholdInMillis(stallConfiguration.getAbsoluteTimeInSecs() * 1000);
            } else {
                thresholdConfiguration.setEvaluationType(ThresholdEvaluationType.STANDARD_DEVIATION);
                thresholdConfiguration.setStandardDeviationThreshold(stallConfiguration.getBtSLAViolationMultiplier());
            }
        } else {
            LOGGER.debug(strings[20]);
            // With no stall configuration, the stall threshold is a static DEFAULT_STALL_MILLIS.
            thresholdConfiguration.setEvaluationType(ThresholdEvaluationType.STATIC);
            thresholdConfiguration.setStaticThresholdInMillis(DEFAULT_STALL_MILLIS);
        }

        if (monitoredTransaction == null) {
            LOGGER.error(strings[18]);
            return null;
        }

        if (monitoredTransaction.getMetrics() == null) {
            LOGGER.error(strings[15] + monitoredTransaction + strings[17]);
            return null;
        }

        // Unregistered metrics produce no thresholds, so earlier cached entries are kept.
        if (!monitoredTransaction.getMetrics().isRegistered()) {
            return null;
        }
        if (monitoredTransaction.getMetrics().getRequestThresholds() == null) {
            if (LOGGER.isDebugEnabled())
                LOGGER.debug(strings[14] + monitoredTransaction.getDisplayName());
            return null;
        }

        RequestThreshold slowThreshold = monitoredTransaction.getMetrics().getRequestThresholds().getStartingNodeSlowThreshold();
        RequestThreshold verySlowThreshold = monitoredTransaction.getMetrics().getRequestThresholds().getStartingNodeExtremelySlowThreshold();

        // The dynamic builders run only if at least one of the three thresholds is not static.
        // Which builder runs depends on whether the metrics have a standard deviation.
        if (thresholdConfiguration.getEvaluationType() != ThresholdEvaluationType.STATIC || verySlowThreshold.getEvaluationType() != ThresholdEvaluationType.STATIC
            || slowThreshold.getEvaluationType() != ThresholdEvaluationType.STATIC) {
            if (monitoredTransaction.getMetrics().hasStandardDeviation()) {
                // standard deviation available
                thresholds = buildDeviationThresholds(monitoredTransaction, slowThreshold, verySlowThreshold, thresholdConfiguration);
            } else {
                // moving average only
                thresholds = buildStandardThresholds(monitoredTransaction, slowThreshold, verySlowThreshold, thresholdConfiguration);
            }
        }

        // static slow thresholds
        if (slowThreshold.getEvaluationType() == ThresholdEvaluationType.STATIC) {
            if (thresholds == null)
                thresholds = new BTCurrentMinuteThresholds();
            thresholds.setSlowThreshold(slowThreshold.getStaticThresholdInMillis());
            // get threshold message

            thresholds.setSlowMessage(describeThreshold(slowThreshold));

            // create display message
            String value = formatDuration(slowThreshold.getStaticThresholdInMillis());
            // formatDuration formats only the static millisecond value, which is stored as display
            // text.
            thresholds.setSlowThresholdForDisplay(value);
        }

        // static very slow thresholds
        if (verySlowThreshold.getEvaluationType() == ThresholdEvaluationType.STATIC) {
            if (thresholds == null)
                thresholds = new BTCurrentMinuteThresholds();

            thresholds.setVerySlowThreshold(verySlowThreshold.getStaticThresholdInMillis());
            thresholds.setVerySlowMessage(describeThreshold(verySlowThreshold));

            // create display message
            String value = formatDuration(verySlowThreshold.getStaticThresholdInMillis());
            thresholds.setVerySlowThresholdForDisplay(value);
        }

        // static stall thresholds
        if (thresholdConfiguration.getEvaluationType() == ThresholdEvaluationType.STATIC) {
            if (thresholds == null)
                thresholds = new BTCurrentMinuteThresholds();
            thresholds.setStallThreshold(thresholdConfiguration.getStaticThresholdInMillis());
            thresholds.setStallMessage(describeThreshold(thresholdConfiguration));

            // create display message
            String value = formatDuration(thresholdConfiguration.getStaticThresholdInMillis());
            thresholds.setStallThresholdForDisplay(value);
        }

        if (thresholds != null) {
            //allow configuration to disable stall abandon
            if (stallConfiguration != null && stallConfiguration.getAbsoluteTimeInSecs() == 0 && stallConfiguration.isAbsolute()) {
                thresholds.setStallConfigDisabled(true);
            } else {
                // The abandoned threshold is six times the stall threshold, with 60000 as the
                // floor. For example, stall 45000 gives 270000, while stall 5000 gives 30000,
                // which is raised to 60000. A stall of 0 (never set) also ends up at 60000.
                int abandonedThreshold = thresholds.getStallThreshold() * ABANDONED_MULTIPLIER;
                int minimumAbandonedThreshold = 60000;
                thresholds.setAbandonedThreshold((abandonedThreshold < minimumAbandonedThreshold) ? minimumAbandonedThreshold : abandonedThreshold);
                thresholds.setAbandonedMessage(strings[13] + thresholds.getStallThreshold() + strings[12]);
                thresholds.setStallConfigDisabled(false);
            }
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(strings[16] + monitoredTransaction.getDisplayName() + strings[19] + thresholds);

            }
            return thresholds;
        }

        // Reached only when no path above created a thresholds object.
        return null;
    }

    /**
     * Handles metrics without a standard deviation: each dynamic threshold is the moving average
     * plus a fixed margin. A moving average below 1 truncates to 0, which returns null.
     */
    private BTCurrentMinuteThresholds buildStandardThresholds(MonitoredTransaction monitoredTransaction, RequestThreshold slowThreshold,
                                                              RequestThreshold verySlowThreshold, RequestThreshold thresholdConfiguration) {
        BTCurrentMinuteThresholds thresholds = new BTCurrentMinuteThresholds();
        float m = monitoredTransaction.getMetrics().getMovingAverage();
        if ((int) m != 0) {
            thresholds.setMovingAverage(m);
        } else {
            return null;
        }

        // compute slow threshold
        int samples = monitoredTransaction.getMetrics().getSampleCount();
        if (slowThreshold.getEvaluationType() == ThresholdEvaluationType.STANDARD_DEVIATION) {

            // Slow threshold equals the moving average plus the clock value. For example, m 200.4
            // with clock 150 rounds to 350.
            int stdMargin = Math.round(m + clock.getValue());
            thresholds.setSlowThreshold(stdMargin);
            thresholds.setSlowMessage(describeThreshold(slowThreshold));

            // create display message

            String value = formatStandardMessage(stdMargin, clock.getValue(), samples, m);
            thresholds.setSlowThresholdForDisplay(value);

        }
        // percentage backup
        if (slowThreshold.getEvaluationType() == ThresholdEvaluationType.PERCENTAGE_DEVIATION) {
            // Percentage settings are delegated with a null very-slow argument, so only the slow
            // fields change.
            applyPercentageThresholds(monitoredTransaction, thresholds, slowThreshold, null, m);
        }

        // compute very slow threshold
        if (verySlowThreshold.getEvaluationType() == ThresholdEvaluationType.STANDARD_DEVIATION) {

            // The very slow margin is three times the clock value, so with m 200 and clock 150 the
            // threshold is 200 + 450 = 650.
            int stdMargin = Math.round(m + getVerySlowMargin());
            thresholds.setVerySlowThreshold(stdMargin);
            thresholds.setVerySlowMessage(describeThreshold(verySlowThreshold));

            // create display message

            String value = formatStandardMessage(stdMargin, getVerySlowMargin(), samples, m);
            thresholds.setVerySlowThresholdForDisplay(value);

        }
        // percentage backup
        if (verySlowThreshold.getEvaluationType() == ThresholdEvaluationType.PERCENTAGE_DEVIATION) {
            applyPercentageThresholds(monitoredTransaction, thresholds, null, verySlowThreshold, m);
        }
        // compute stall threshold
        if (thresholdConfiguration.getEvaluationType() == ThresholdEvaluationType.STANDARD_DEVIATION) {
            // Without a deviation, a relative stall threshold is the moving average plus
            // DEFAULT_STALL_MILLIS. For example, m 200 gives 45200.
            int stdMargin = Math.round(m + DEFAULT_STALL_MILLIS);
            thresholds.setStallThreshold(stdMargin);
            thresholds.setStallMessage(describeThreshold(thresholdConfiguration));

            // create display message

            String value = formatStandardMessage(stdMargin, DEFAULT_STALL_MILLIS, samples, m);
            thresholds.setStallThresholdForDisplay(value);
        }
        return thresholds;
    }

    /**
     * Handles metrics with a standard deviation. Each dynamic threshold is the average plus factor
     * times deviation, but never less than the average plus the matching fixed margin. Unlike the
     * moving-average builder, a zero average does not cause a null result.
     */
    private BTCurrentMinuteThresholds buildDeviationThresholds(MonitoredTransaction monitoredTransaction, RequestThreshold slowThreshold,
                                                               RequestThreshold verySlowThreshold, RequestThreshold thresholdConfiguration) {
        float m = monitoredTransaction.getMetrics().getMovingAverage();
        BTCurrentMinuteThresholds thresholds = new BTCurrentMinuteThresholds();

        float stdDev = monitoredTransaction.getMetrics().getStandardDeviation();

        thresholds.setMovingAverage(m);

        // compute slow threshold

        if (slowThreshold.getEvaluationType() == ThresholdEvaluationType.STANDARD_DEVIATION) {
            // For example, m 200, factor 2 and deviation 50 give 300. With clock 150 the floor is
            // 350, so 350 is stored. With deviation 100 the result, 400, exceeds the floor and is
            // kept.
            int stdMargin = Math.round(m + (slowThreshold.getStandardDeviationThreshold() * stdDev));
            int minimumMargin = Math.round(m + clock.getValue());
            stdMargin = stdMargin > minimumMargin ? stdMargin : minimumMargin;
            thresholds.setSlowThreshold(stdMargin);
            thresholds.setSlowMessage(describeThreshold(slowThreshold));

            // create display message

            String value = formatDeviationMessage(slowThreshold, stdMargin, clock.getValue(), monitoredTransaction.getMetrics().getSampleCount(), m, stdDev);
            thresholds.setSlowThresholdForDisplay(value);

        }

        // percentage backup

        if (slowThreshold.getEvaluationType() == ThresholdEvaluationType.PERCENTAGE_DEVIATION) {
            applyPercentageThresholds(monitoredTransaction, thresholds, slowThreshold, null, m);
        }

        // compute very slow threshold

        if (verySlowThreshold.getEvaluationType() == ThresholdEvaluationType.STANDARD_DEVIATION) {
            int stdMargin = Math.round(m + (verySlowThreshold.getStandardDeviationThreshold() * stdDev));
            // The floor here uses the very slow margin, three times the clock value, rather than
            // the slow margin.
            int minimumMargin = Math.round(m + getVerySlowMargin());
            stdMargin = stdMargin > minimumMargin ? stdMargin : minimumMargin;
            thresholds.setVerySlowThreshold(stdMargin);
            thresholds.setVerySlowMessage(describeThreshold(verySlowThreshold));

            // create display message

            String value = formatDeviationMessage(verySlowThreshold, stdMargin, getVerySlowMargin(), monitoredTransaction.getMetrics().getSampleCount(), m, stdDev);
            thresholds.setVerySlowThresholdForDisplay(value);

        }

        // percentage backup

        if (verySlowThreshold.getEvaluationType() == ThresholdEvaluationType.PERCENTAGE_DEVIATION) {
            applyPercentageThresholds(monitoredTransaction, thresholds, null, verySlowThreshold, m);
        }

        // compute stall threshold

        if (thresholdConfiguration.getEvaluationType() == ThresholdEvaluationType.STANDARD_DEVIATION) {
            int stdMargin = Math.round(m + (thresholdConfiguration.getStandardDeviationThreshold() * stdDev));
            // The stall floor is the average plus DEFAULT_STALL_MILLIS, so a relative stall
            // threshold is at least 45000 above the average.
            int minimumMargin = Math.round(m + DEFAULT_STALL_MILLIS);
            stdMargin = stdMargin > minimumMargin ? stdMargin : minimumMargin;
            thresholds.setStallThreshold(stdMargin);
            thresholds.setStallMessage(describeThreshold(thresholdConfiguration));

            // create display message

            String value = formatDeviationMessage(thresholdConfiguration, stdMargin, DEFAULT_STALL_MILLIS, monitoredTransaction.getMetrics().getSampleCount(), m, stdDev);
            thresholds.setStallThresholdForDisplay(value);

        }

        return thresholds;
    }

    // the extremely slow margin is a multiple of the slow margin
    private int getVerySlowMargin() {
        return clock.getValue() * VERY_SLOW_MULTIPLIER;
    }

    /**
     * Only a non-null threshold argument is applied, so callers pass null for the threshold they
     * do not want changed.
     */
    private void applyPercentageThresholds(MonitoredTransaction monitoredTransaction, BTCurrentMinuteThresholds thresholds, RequestThreshold slowThreshold,
                                           RequestThreshold verySlowThreshold, float m) {
        // apply slow percentage if appropriate
        int samples = monitoredTransaction.getMetrics().getSampleCount();
        if (slowThreshold != null) {
            // The threshold is the average raised by the configured percentage and truncated to
            // int. For example, m 200 and 50 percent give 200 + 100 = 300.
            int percentageValue = (int) (m + (m * (slowThreshold.getPercentageThreshold() * 0.01f)));
            thresholds.setSlowThreshold(percentageValue);
            thresholds.setSlowMessage(describeThreshold(slowThreshold));
            // create display message

            String value = formatPercentageMessage(slowThreshold, samples, m);
            thresholds.setSlowThresholdForDisplay(value);
        }
        // apply very slow percentage if appropriate
        if (verySlowThreshold != null) {
            int percentageValue = (int) (m + (m * (verySlowThreshold.getPercentageThreshold() * 0.01f)));
            thresholds.setVerySlowThreshold(percentageValue);
            thresholds.setVerySlowMessage(describeThreshold(verySlowThreshold));

            // create display message

            String value = formatPercentageMessage(verySlowThreshold, samples, m);
            thresholds.setVerySlowThresholdForDisplay(value);
        }
    }

    /**
     * Creates a displayable string for the threshold settings
     *
     * @param thresholdConfiguration
     * @return
     */
    public String describeThreshold(final RequestThreshold thresholdConfiguration) {
        // Maps each evaluation type to its description text. Only the static case includes the
        // configured millisecond value. A type outside these cases returns an empty string.
        ThresholdEvaluationType evaluationType = thresholdConfiguration.getEvaluationType();
        switch (evaluationType) {
            case STATIC:
                return strings[2] + thresholdConfiguration.getStaticThresholdInMillis() + strings[0]; //$NON-NLS-1$
            case STANDARD_DEVIATION:
                return strings[3]; //$NON-NLS-1$
            case PERCENTAGE_DEVIATION:
                return strings[1]; //$NON-NLS-1$
        }
        return ""; //$NON-NLS-1$
    }

    /**
     * Formats the millisecond value with the format text at index 11.
     */
    private String formatDuration(int violationDuration) {
        return String.format(strings[11], violationDuration);
    }

    /**
     * Builds the display text for an average-plus-margin threshold from the new threshold, moving
     * average, margin, sample count and plural suffix.
     */
    private String formatStandardMessage(int newThreshold, int violation, int samples, float moving) {
        String plural;
        if (samples != 1) {
            plural = ""; //$NON-NLS-1$
        } else {
            plural = ""; //$NON-NLS-1$
        }
        return String.format(strings[29], newThreshold, moving, violation, samples, plural);
    }

    /**
     * Display text for a deviation-based threshold. It also passes the configured factor and the
     * deviation, given here as skew.
     */
    private String formatDeviationMessage(RequestThreshold thresholdConfiguration, int newThreshold, int violation, int samples, float moving, float skew) {
        String plural;
        if (samples != 1) {
            plural = ""; //$NON-NLS-1$
        } else {
            plural = ""; //$NON-NLS-1$
        }
        return String.format(strings[4], newThreshold,
                thresholdConfiguration.getStandardDeviationThreshold(), skew, moving, violation, samples, plural);
    }

    private String formatPercentageMessage(RequestThreshold thresholdConfiguration, int samples, float moving) {
        String plural;
        if (samples != 1) {
            plural = ""; //$NON-NLS-1$
        } else {
            plural = ""; //$NON-NLS-1$
        }
        // Recomputes the percentage threshold from the moving average for display, using division
        // by 100.0F where applyPercentageThresholds multiplies by 0.01f.
        Float value = moving + moving * thresholdConfiguration.getPercentageThreshold() / 100.0F;
        Integer newThreshold = value.intValue();
        return String.format(strings[10], newThreshold, thresholdConfiguration.getPercentageThreshold(),
                moving, samples, plural);
    }

    /**
     * Copies the string's characters. A one-character input is XORed with 24 before decode sees
     * it.
     */
    private static char[] toChars(String o) {
        final char[] s = o.toCharArray();
        if (s.length == 1) {
            s[0] ^= 24;
        }
        return s;
    }

    /**
     * XORs each character in place with one of five keys, chosen by its position modulo 5. The
     * result is interned, so equal texts share one String instance.
     */
    private static String decode(char[] s) {
        int i;
        final int l = s.length;
        for (i = 0; ((i < l)); i++) {
            char t = s[i];
            switch (i % 5) {
                case 0:
                    t ^= 106;
                    break;
                case 1:
                    t ^= 126;
                    break;
                case 2:
                    t ^= 57;
                    break;
                case 3:
                    t ^= 100;
                    break;
                default:
                    t ^= 24;
                    break;
            }
            s[i] = t;
        }

        String ss = new String(s).intern();

        return ss;
    }

    /**
     * Message and format texts are referenced by index throughout the class and built once at
     * class load. Because this array is declared before the static block, it is ready before
     * LOGGER is assigned.
     */
    private static final String[] strings = {
            decode(toChars("")), // 0
            decode(toChars("")), // 1
            decode(toChars("")), // 2
            decode(toChars("")), // 3
            decode(toChars("")), // 4
            decode(toChars("")), // 5
            decode(toChars("")), // 6
            decode(toChars("")), // 7
            decode(toChars("")), // 8
            decode(toChars("")), // 9
            decode(toChars("")), // 10
            decode(toChars("")), // 11
            decode(toChars("")), // 12
            decode(toChars("")), // 13
            decode(toChars("")), // 14
            decode(toChars("")), // 15
            decode(toChars("")), // 16
            decode(toChars("")), // 17
            decode(toChars("")), // 18
            decode(toChars("")), // 19
            decode(toChars("")), // 20
            decode(toChars("")), // 21
            decode(toChars("")), // 22
            decode(toChars("")), // 23
            decode(toChars("")), // 24
            decode(toChars("")), // 25
            decode(toChars("")), // 26
            decode(toChars("")), // 27
            decode(toChars("")), // 28
            decode(toChars(""))  // 29
    };

    static {
        // The logger name is produced by the same decode routine as the message texts.
        LOGGER = Logger.getLogger(decode(toChars("")));
    }
}
