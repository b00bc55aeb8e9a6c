/*
 * Turns one finished exit call into per-transaction exit-point metrics, and on the version-string
 * paths also into the shared exit-call aggregator from TransactionMonitorService8. Each
 * reportExitCall method records calls per minute first. Only when its boolean time flag is set
 * does it add average response time and errors per minute. The non-Info report methods then pass
 * their raw inputs to the aggregator. The ExitCallInfo variants build metrics with constructors
 * and register each one in the cache from AbstractExitCallInterceptor3.getCache() before reporting
 * it. Each metric is stamped with the long that TransactionMonitorService8.getMetricOwner()
 * returns just before that metric is built.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.kernel.spi.MetricService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.MonitoredTransaction;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitPointMatch;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.BTPerformanceCounterType;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.BackendMetricKey;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.ExitCallMetricKey;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.ExitPointMetric;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.MetricReporter;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.TaggedExitPointMetric;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;

import java.util.List;

public class ExitCallMetrics
{
    /**
     * Shorthand for reportExitCallWithIntervals with both weights set to 1, so a call adds 1 to
     * calls per minute and, when isException is true, 1 to errors per minute; className is passed
     * on as the version string.
     */
    public static void reportExitCall(MonitoredTransaction tx, int count, String className, MetricService metricService, TransactionExitPointType exitPointType, List<ExitPointMatch> configType, boolean isException, boolean time)
    {
    	reportExitCallWithIntervals(tx, count, className, metricService, exitPointType, configType, isException, time, 1, 1);
    }

    /**
     * Records, in order: calls per minute weighted by isException2, then, only when time is true,
     * count summed into average response time and time2 added to errors per minute if isException
     * is true. The aggregator call runs whatever the flags are, so with time false the transaction
     * gets no metrics here but the aggregator still receives every argument. Example: time true,
     * isException false, isException2 3 and count 40 add 3 calls and 40 to the response-time sum,
     * and no errors.
     */
    public static void reportExitCallWithIntervals(MonitoredTransaction tx, int count, String version, MetricService metricService, TransactionExitPointType exitPointType, List<ExitPointMatch> configType, boolean isException, boolean time, int isException2, int time2)
    {
        recordCallsPerMin(tx, exitPointType, configType, version, metricService, time, isException2);
        if (time)
        {
            recordAverageResponseTime(tx, exitPointType, configType, version, count, metricService);
            recordErrorsPerMin(tx, exitPointType, configType, version, isException, metricService, time2);
        }
        TransactionMonitorService8.getInstance().getExitCallAggregator().recordExitPointMetrics(configType, exitPointType, version, count, isException, time, isException2, time2);
    }

    /**
     * Same sequence as reportExitCallWithIntervals, except that average response time goes through
     * recordAverageResponseTimeWithRange, which passes isException2 as the interval together with
     * range1 and range2, and the aggregator overload also receives range1 and range2.
     */
    public static void reportExitCallWithRanges(MonitoredTransaction tx, int count, String version, MetricService metricService, TransactionExitPointType exitPointType, List<ExitPointMatch> configType, boolean isException, boolean time, int isException2, int time2, int range1, int range2)
    {
        recordCallsPerMin(tx, exitPointType, configType, version, metricService, time, isException2);
        if (time)
        {
            recordAverageResponseTimeWithRange(tx, exitPointType, configType, version, count, metricService,isException2,range1, range2);
            recordErrorsPerMin(tx, exitPointType, configType, version, isException, metricService, time2);
        }
        TransactionMonitorService8.getInstance().getExitCallAggregator().recordExitPointMetrics(configType, exitPointType, version, count, isException, time, isException2, time2, range1, range2);
    }

    /**
     * Labels each metric with a tag: the duration as decimal text when it is positive, otherwise
     * transactionName. Example: duration 250 gives the tag "250"; duration 0 or below gives
     * transactionName. Calls and errors are recorded with recordDefault rather than a weighted
     * total, and each helper recomputes the same tag from duration and transactionName itself.
     */
    public static void reportExitCallWithDuration(MonitoredTransaction tx, int count, String version, MetricService metricService, TransactionExitPointType exitPointType, List<ExitPointMatch> configType, boolean isException, boolean time, long duration, String transactionName)
    {
    	String tag = duration > 0 ? duration + "" : transactionName;
        recordCallsPerMinWithId(tx, exitPointType, configType, version, metricService, time, tag);
        if (time)
        {
            recordAverageResponseTimeWithId(tx, exitPointType, configType, version, count, metricService, duration, transactionName);
            recordErrorsPerMinWithId(tx, exitPointType, configType, version, isException, metricService, duration, transactionName);
        }
        // The aggregator receives duration and transactionName unchanged rather than the computed
        // tag.
        TransactionMonitorService8.getInstance().getExitCallAggregator().recordExitPointMetrics(configType, exitPointType, version, count, isException, time, duration, transactionName);
    }
    
	/**
	 * Records one pre-computed value under a transaction-level key and a backend key built from
	 * the same owner value, counter type, exit point type, version, name and interval tag; the
	 * backend key gets null as its second argument and no configType. Example: intervalLength 60
	 * gives tag "60", and value is added with recordTotal to the transaction and with
	 * recordBackendCall to the aggregator.
	 */
	public static void publishAggregateMetrics(
			MonitoredTransaction tx,
			TransactionExitPointType exitPointType,
			List<ExitPointMatch> configType,
			String version,
			MetricService metricService,
            String name,
            BTPerformanceCounterType type,
			long value,
			long intervalLength)
	{
    	long time = TransactionMonitorService8.getMetricOwner();
    	String tag = String.valueOf(intervalLength);


        ExitCallMetricKey key = ExitCallMetricKey.create(time, type, configType, exitPointType, version, name, false, tag);
        BackendMetricKey backendKey = BackendMetricKey.create(time, null, type, exitPointType, version, name, false, tag);

        MetricReporter.recordTotal(tx, key, metricService, value);
        TransactionMonitorService8.getInstance().getExitCallAggregator().recordBackendCall(backendKey, metricService, value);
	}

    
	/**
	 * Like publishAggregateMetrics but keyed by an ExitCallInfo instead of a version string, and
	 * recorded only against the transaction; nothing goes to the aggregator or to the
	 * ExitCallRegistry cache.
	 */
	public static void publishInfoMetrics(
			MonitoredTransaction tx,
			TransactionExitPointType exitPointType,
			List<ExitPointMatch> configType,
			ExitCallInfo info,
			MetricService metricService,
            String name,
            BTPerformanceCounterType type,
			long value,
			long intervalLength)
	{
    	long time = TransactionMonitorService8.getMetricOwner();
    	String tag = String.valueOf(intervalLength);
        ExitCallMetricKey key = ExitCallMetricKey.create(time, type, configType, exitPointType, info, name, false, tag);
        MetricReporter.recordTotal(tx, key, metricService, value);
	}

	
    /**
     * The boolean time gates the whole record; interval is the amount added with recordTotal,
     * which is 1 when reached through reportExitCall.
     */
    private static void recordCallsPerMin(MonitoredTransaction tx, TransactionExitPointType exitPointType, List<ExitPointMatch> configType, String version, MetricService metricService, boolean time, int interval)
    {
        long now = TransactionMonitorService8.getMetricOwner();
        if (time)
        {
            ExitPointMetric metric = ExitPointMetric.create(now, BTPerformanceCounterType.CALLS_PER_MIN, configType, exitPointType, version);

            MetricReporter.recordTotal(tx, metric, metricService, interval);
        }
    }
    
    /**
     * Records the metric tagged with datalabel through recordDefault, which takes no explicit
     * amount; nothing is recorded when time is false.
     */
    private static void recordCallsPerMinWithId(MonitoredTransaction tx, TransactionExitPointType exitPointType, List<ExitPointMatch> configType, String version, MetricService metricService, boolean time, String datalabel)
    {
        long now = TransactionMonitorService8.getMetricOwner();
        if (time)
        {

    		TaggedExitPointMetric metric = TaggedExitPointMetric.create(now, BTPerformanceCounterType.CALLS_PER_MIN, configType, exitPointType, version, datalabel);
            MetricReporter.recordDefault(tx, metric, metricService);

        }
    }

    /**
     * Adds the int time to the metric's sum with recordSum; the report methods pass their count
     * argument here and gate this call with their own time flag.
     */
    public static void recordAverageResponseTime(MonitoredTransaction tx, TransactionExitPointType exitPointType, List<ExitPointMatch> configType, String version, int time, MetricService metricService)
    {
        long now = TransactionMonitorService8.getMetricOwner();
        ExitPointMetric metric = ExitPointMetric.create(now, BTPerformanceCounterType.AVERAGE_RESPONSE_TIME, configType, exitPointType, version);
        MetricReporter.recordSum(tx, metric, metricService, time);
    }

    /**
     * interval arrives as the int isException2 widened to long, and level1 and level2 come from
     * range1 and range2; all three go to recordAggregate with time.
     */
    public static void recordAverageResponseTimeWithRange(MonitoredTransaction tx, TransactionExitPointType exitPointType, List<ExitPointMatch> configType, String version, int time, MetricService metricService, long interval, int level1, int level2)
    {
        long now = TransactionMonitorService8.getMetricOwner();
        ExitPointMetric metric = ExitPointMetric.create(now, BTPerformanceCounterType.AVERAGE_RESPONSE_TIME, configType, exitPointType, version);
        MetricReporter.recordAggregate(tx, metric, metricService, time, interval, level1, level2);
    }


    /**
     * Recomputes the tag with the same rule as reportExitCallWithDuration, so the calls,
     * response-time and error metrics of one call carry matching labels, then adds time to the
     * tagged sum.
     */
    private static void recordAverageResponseTimeWithId(MonitoredTransaction tx, TransactionExitPointType exitPointType,
                                                       List<ExitPointMatch> configType, String version, int time, MetricService metricService, long duration, String transactionName)
    {
        String tag = duration > 0? duration + "":transactionName;
        long now = TransactionMonitorService8.getMetricOwner();
        TaggedExitPointMetric metric = TaggedExitPointMetric.create(now, BTPerformanceCounterType.AVERAGE_RESPONSE_TIME, configType, exitPointType, version, tag);
		MetricReporter.recordSum(tx, metric, metricService, time);
    }
    

    /**
     * Callers pass isException as the boolean time, so errors are recorded only for a failed call;
     * interval is the amount added, time2 from the report methods.
     */
    private static void recordErrorsPerMin(MonitoredTransaction tx, TransactionExitPointType exitPointType, List<ExitPointMatch> configType, String version, boolean time, MetricService metricService, int interval)
    {
        long now = TransactionMonitorService8.getMetricOwner();
        if (time)
        {
            ExitPointMetric metric = ExitPointMetric.create(now, BTPerformanceCounterType.ERRORS_PER_MIN, configType, exitPointType, version);
            MetricReporter.recordTotal(tx, metric, metricService, interval);
        }
    }


    /**
     * Same error gate as recordErrorsPerMin, on a metric tagged by duration when positive, else by
     * num, and recorded with recordDefault.
     */
    private static void recordErrorsPerMinWithId(MonitoredTransaction tx, TransactionExitPointType exitPointType, List<ExitPointMatch> configType, String version, boolean time, MetricService metricService, long duration, String num)
    {
    	String datalabel = duration > 0? duration + "":num;
        long now = TransactionMonitorService8.getMetricOwner();
        if (time)
        {
            TaggedExitPointMetric metric = TaggedExitPointMetric.create(now, BTPerformanceCounterType.ERRORS_PER_MIN, configType, exitPointType, version, datalabel);
            MetricReporter.recordDefault(tx, metric, metricService);
        }
    }



    /**
     * ExitCallInfo counterpart of reportExitCall with the same flag logic, but with no weights and
     * no aggregator call; each helper also registers its metric in the ExitCallRegistry cache.
     */
    public static void reportExitCallInfo(MonitoredTransaction tx, int count, ExitCallInfo info, MetricService metricService, TransactionExitPointType exitPointType, List<ExitPointMatch> configType, boolean isException, boolean time)
    {
        recordInfoCallsPerMin(tx, exitPointType, configType, info, metricService, time);
        if (time)
        {
            recordInfoAverageResponseTime(tx, exitPointType, configType, info, count, metricService);
            recordInfoErrorsPerMin(tx, exitPointType, configType, info, isException, metricService);
        }
    }
 
    /**
     * Tagged counterpart of reportExitCallInfo: every metric carries duration as text when
     * positive, otherwise transactionName.
     */
    public static void reportExitCallInfoWithDuration(MonitoredTransaction tx, int count, ExitCallInfo info, MetricService metricService, TransactionExitPointType exitPointType, List<ExitPointMatch> configType, boolean isException, boolean time, long duration, String transactionName)
    {
        recordInfoCallsPerMinWithId(tx, exitPointType, configType, info, metricService, time, duration, transactionName);
        if (time)
        {
            recordInfoAverageResponseTimeWithId(tx, exitPointType, configType, info, count, metricService, duration, transactionName);
            recordInfoErrorsPerMinWithId(tx, exitPointType, configType, info, isException, metricService, duration, transactionName);
        }
    }


    /**
     * Builds the metric with the constructor instead of create, adds it to the ExitCallRegistry
     * under info and the transaction, and only then records it; both steps are skipped when time
     * is false.
     */
    private static void recordInfoCallsPerMin(MonitoredTransaction transaction, TransactionExitPointType exitPointType, List<ExitPointMatch> configType, ExitCallInfo info, MetricService metricService, boolean time)
    {
        long time1 = TransactionMonitorService8.getMetricOwner();
        if (time)
        {
            ExitPointMetric metric = new ExitPointMetric(time1, BTPerformanceCounterType.CALLS_PER_MIN, configType, exitPointType, info);

            ExitCallRegistry reporter = AbstractExitCallInterceptor3.getCache();
            reporter.addMetric(info, transaction, metric);
            
            MetricReporter.recordDefault(transaction, metric, metricService);
        }        
    }
    
    /**
     * Same register-then-record order as recordInfoCallsPerMin, on a metric tagged with duration
     * text when positive, else num.
     */
    private static void recordInfoCallsPerMinWithId(MonitoredTransaction transaction, TransactionExitPointType exitPointType, List<ExitPointMatch> configType, ExitCallInfo info, MetricService metricService, boolean time, long duration, String num)
    {
        String datalabel = duration > 0? duration + "":num;
    	long time1 = TransactionMonitorService8.getMetricOwner();
        if (time)
        {
        
            TaggedExitPointMetric metric = new TaggedExitPointMetric(time1, BTPerformanceCounterType.CALLS_PER_MIN, configType, exitPointType, info, datalabel);
                        	
            ExitCallRegistry reporter = AbstractExitCallInterceptor3.getCache();
            reporter.addMetric(info, transaction, metric);
            
            MetricReporter.recordDefault(transaction, metric, metricService);
        }
    }
    
    /**
     * Unlike the calls and errors helpers this has no flag check, so callers gate it; it registers
     * the metric, then adds time, the caller's count, with recordSum.
     */
    private static void recordInfoAverageResponseTime(MonitoredTransaction transaction, TransactionExitPointType exitPointType, List<ExitPointMatch> configType, ExitCallInfo info, int time, MetricService metricService)
    {
        long time1 = TransactionMonitorService8.getMetricOwner();
        ExitPointMetric metric = new ExitPointMetric(time1, BTPerformanceCounterType.AVERAGE_RESPONSE_TIME, configType, exitPointType, info);
        
        ExitCallRegistry reporter = AbstractExitCallInterceptor3.getCache();
        reporter.addMetric(info, transaction, metric);      
      	MetricReporter.recordSum(transaction, metric, metricService, time);
     }
    

    /**
     * Tagged form of recordInfoAverageResponseTime using the same duration-or-name rule.
     */
    private static void recordInfoAverageResponseTimeWithId(MonitoredTransaction transaction, TransactionExitPointType exitPointType,
                                                               List<ExitPointMatch> configType, ExitCallInfo info, int time, MetricService metricService, long duration, String transactionName)
    {
        String datalabel = duration > 0? duration + "" : transactionName;
        long time1 = TransactionMonitorService8.getMetricOwner();
        TaggedExitPointMetric metric = new TaggedExitPointMetric(time1, BTPerformanceCounterType.AVERAGE_RESPONSE_TIME, configType, exitPointType, info, datalabel);
        ExitCallRegistry reporter = AbstractExitCallInterceptor3.getCache();
        reporter.addMetric(info, transaction, metric);
		MetricReporter.recordSum(transaction, metric, metricService, time);
    }
    
    /**
     * Callers pass isException as time, so the error metric is registered and recorded only for a
     * failed call.
     */
    private static void recordInfoErrorsPerMin(MonitoredTransaction transaction, TransactionExitPointType exitPointType, List<ExitPointMatch> configType, ExitCallInfo info, boolean time, MetricService metricService)
    {
        long time1 = TransactionMonitorService8.getMetricOwner();
        if (time)
        {
            ExitPointMetric metric = new ExitPointMetric(time1, BTPerformanceCounterType.ERRORS_PER_MIN, configType, exitPointType, info);

            ExitCallRegistry reporter = AbstractExitCallInterceptor3.getCache();
            reporter.addMetric(info, transaction, metric);
            MetricReporter.recordDefault(transaction, metric, metricService);
        }
    }


    /**
     * Tagged form of recordInfoErrorsPerMin; the label follows the same duration-or-num rule.
     */
    private static void recordInfoErrorsPerMinWithId(MonitoredTransaction transaction, TransactionExitPointType exitPointType,
                                                        List<ExitPointMatch> configType, ExitCallInfo info, boolean time, MetricService metricService, long duration, String num)
    {
        String datalabel = duration > 0? duration + "":num;
    	long time1 = TransactionMonitorService8.getMetricOwner();
        if (time)
        {
            TaggedExitPointMetric metric = new TaggedExitPointMetric(time1, BTPerformanceCounterType.ERRORS_PER_MIN, configType, exitPointType, info, datalabel);        	
        	ExitCallRegistry reporter = AbstractExitCallInterceptor3.getCache();
            reporter.addMetric(info, transaction, metric);      
            MetricReporter.recordDefault(transaction, metric, metricService);
        }
        
    }



}
