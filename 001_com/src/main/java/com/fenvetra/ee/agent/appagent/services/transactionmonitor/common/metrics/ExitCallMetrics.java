/*
 * Builds and caches the metric aggregators for exit calls (calls from a transaction to an outside
 * service) and records each call into them. recordExitCall and recordExitCallWithSuffix look up or
 * create a TransactionMetricsGroup, keyed by call identifier, by summary path and by exit point
 * type, and then applyMetrics writes the call's timing and error flags into its handles.
 * Aggregators come from the shared MetricAggregatorRegistry and are cached in concurrent maps, in
 * per-key arrays filled under a lock on the array, and in volatile fields for totals that have no
 * summary path. onStart clears several of these caches, so they are rebuilt from the registry on
 * the next request.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentRuntime;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallListener;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.LifecycleListener;
import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregator2;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricAggregatorRegistry;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricConfigurationException;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricCreationException;
import com.fenvetra.ee.util.Clock;
import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.util.collections.ArrayFiller;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.ExitPointTypes;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

import java.util.List;

public class ExitCallMetrics implements LifecycleListener
{
  // XOR key cycled over the characters of the encoded strings
  private static final char[] KEYS = {'c', 'G', 24, 26, ' '};
  /**
   * Index 0 is logged for MetricConfigurationException and index 1 for MetricCreationException, in
   * every getter that catches them.
   */
  private static final String[] LOG_MESSAGES = { constructToString(toMaskedChars("")), constructToString(toMaskedChars("")) };
  /**
   * The logger name is built through the same XOR routine as the messages, when the class is
   * initialised.
   */
  private static final Logger LOG = Logger.getLogger(constructToString(toMaskedChars("")));
	/**
	 * Caches each composite aggregator from getOrCreateAggregate under the descriptor that
	 * produced it, so equal descriptors share one aggregator.
	 */
	private final TrackedConcurrentMap<MetricDescriptor, MetricAggregator2> aggregatesByKey = new TrackedConcurrentMap<>();
	/**
	 * Totals with no summary path are created lazily by their getters and set back to null by
	 * onStart. They are volatile so that a value set by one thread is seen by the others.
	 */
	private volatile MetricAggregator2 callsPerMin;
	private volatile MetricAggregator2 averageResponseTime;
	private volatile MetricAggregator2 errorsPerMin;
	private volatile MetricAggregator2 infrastructureErrorsPerMin;
	private volatile MetricAggregator2 warningSlaViolations;
	private volatile MetricAggregator2 criticalSlaViolations;
	private volatile MetricAggregator2 stalls; 
	/**
	 * These indexes give each counter's position in socketCounterTypes and socketAggregates, so
	 * each getter's index must match its counter type.
	 */
	private static final byte socketReadCountIndex = 0;
  private static final byte socketReadBytesIndex = 1;
  private static final byte socketReadTimeIndex = 2;
  private static final byte socketWriteCountIndex = 3;
  private static final byte socketWriteBytesIndex = 4;
  private static final byte socketWriteTimeIndex = 5;
  private static final BTPerformanceCounterType[] socketCounterTypes = { BTPerformanceCounterType.SOCKET_READ_COUNT, BTPerformanceCounterType.SOCKET_READ_BYTES, BTPerformanceCounterType.SOCKET_READ_TIME, BTPerformanceCounterType.SOCKET_WRITE_COUNT, BTPerformanceCounterType.SOCKET_WRITE_BYTES, BTPerformanceCounterType.SOCKET_WRITE_TIME };
	/**
	 * Holds the socket aggregates that have no summary path, one slot per entry of
	 * socketCounterTypes, filled lazily by getSocketAggregate.
	 */
	private volatile MetricAggregator2[] socketAggregates = new MetricAggregator2[socketCounterTypes.length]; 
	/**
	 * Set to true by ensureInitialized once the shared totals exist, and reset by onStart.
	 */
	boolean initialized = false;
	private MetricAggregatorRegistry metricRegistry;
	/**
	 * Maps a call identifier with no summary path to an array with one group per exit point type,
	 * indexed by ordinal.
	 */
	private TrackedConcurrentMap<String, TransactionMetricsGroup[]> entriesByName = new TrackedConcurrentMap<>();
	/**
	 * Same layout as entriesByName, but keyed by the summary path joined with the call identifier.
	 */
	private TrackedConcurrentMap<String, TransactionMetricsGroup[]> listEntriesByName = new TrackedConcurrentMap<>();
	/**
	 * Maps a joined summary path to an array with one aggregator per BTPerformanceCounterType
	 * constant, filled by getAggregateByType.
	 */
	private TrackedConcurrentMap<String, MetricAggregator2[]> aggregatesByName = new TrackedConcurrentMap<>();

	public ExitCallMetrics(MetricAggregatorRegistry metricRegistry)
	{
		this.metricRegistry = metricRegistry;
	}

	/**
	 * A null summaryPathURIs selects the identifier-only table in getOrCreateEntry. The exceptions
	 * come from creating the group's aggregators the first time the key is seen.
	 */
	public void recordExitCall(List<String> summaryPathURIs, String callIdentifier, TransactionExitPointType type, boolean recordSuccess, int intervalNanos, boolean error, boolean isCallExit, ExitCallListener listener)
        throws MetricCreationException, MetricConfigurationException
  {
    TransactionMetricsGroup metrics = getOrCreateEntry(summaryPathURIs, callIdentifier, type, null, isCallExit);
    applyMetrics(recordSuccess, intervalNanos, error, metrics, isCallExit, listener);
  }

	/**
	 * The suffix is added to every metric descriptor of the entry, so each distinct suffix gets
	 * its own aggregators under the same identifier and type.
	 */
	public void recordExitCallWithSuffix(List<String> summaryPathURIs, String callIdentifier, TransactionExitPointType type, String suffix, boolean recordSuccess, int intervalNanos, boolean error, boolean isCallExit, ExitCallListener listener)
    throws MetricCreationException, MetricConfigurationException
  {
    TransactionMetricsGroup metrics = getOrCreateEntry(summaryPathURIs, callIdentifier, type, suffix, isCallExit);
    applyMetrics(recordSuccess, intervalNanos, error, metrics, isCallExit, listener);
  }

	/**
	 * The max handle counts every call, even when recordSuccess is false. Timing and errors are
	 * recorded only for successful records, and an error is counted only inside that branch. For a
	 * call exit with intervalNanos 2000000, the total handle receives 2000000 and the base handle
	 * receives the value converted by Clock.nanosToMillis. For other exits the base handle
	 * receives the raw interval.
	 */
	protected final void applyMetrics(boolean recordSuccess, int intervalNanos, boolean error, TransactionMetricsGroup metrics, boolean isCallExit, ExitCallListener listener)
  {
    metrics.getMaxHandle().record(1L);
		if (recordSuccess)
    {
      if (isCallExit)
      {
        metrics.getTotalHandle().record(intervalNanos);
        metrics.getBaseHandle().record(Clock.nanosToMillis(intervalNanos));
      }
      else
      {
        metrics.getBaseHandle().record(intervalNanos);
      }
      if (error)
      {
        metrics.getMinHandle().record(1L);
      }
    }

		// The listener is optional; when one is given, the group reads its event data through
		// recordFromEvent after the handles above are updated.
		if (listener != null)
		{
			metrics.recordFromEvent(listener);
		}
	}

	/**
	 * Appends the path elements in order, with the separator only between elements. The call
	 * identifier follows, and a separator comes before it only when the key is not empty. A null
	 * identifier yields a key of the path alone, which getAggregateByType uses.
	 */
	private String joinKey(List<String> summaryPathURIs, String callIdentifier)
  {
    StringBuilder key = new StringBuilder();
    for (int i = 0; i < summaryPathURIs.size(); i++)
    {
      if (i > 0)
      {
        key.append("");
      }
      key.append(summaryPathURIs.get(i));
    }
    if (null != callIdentifier)
    {
      if (key.length() > 0)
      {
        key.append("");
      }
      key.append(callIdentifier);
    }
    return key.toString();
  }

	/**
	 * Gives back the group for the key and type and creates it on first use. Two threads that race
	 * on putIfAbsent both end up with the stored array. The group is built outside the lock, so
	 * the loser's new group is dropped and the group already in the slot is returned. For call
	 * exits, the group is also given a total handle keyed with AVERAGE_RESPONSE_TIME_IN_NANOS the
	 * first time it is seen without one.
	 */
	public TransactionMetricsGroup getOrCreateEntry(List<String> summaryPathURIs, String callIdentifier, TransactionExitPointType type, String suffix, boolean isCallExit)
      throws MetricCreationException, MetricConfigurationException
  {
    TransactionMetricsGroup rv = null;
    if (null != summaryPathURIs)
    {
      // summary path present, the entry for this key is an array of TransactionMetricsGroup, one per exit point type
      final String summaryPathAndUri = joinKey(summaryPathURIs, callIdentifier);
      TransactionMetricsGroup[] metricsGroups = listEntriesByName.get(summaryPathAndUri);
      if (null == metricsGroups)
      {
        metricsGroups = new TransactionMetricsGroup[ExitPointTypes.count()];
        TransactionMetricsGroup[] stored = listEntriesByName.putIfAbsent(summaryPathAndUri, metricsGroups);
        if (null != stored)
        {
          metricsGroups = stored;
        }
      }
      // The array has ExitPointTypes.count() slots, so the type's ordinal must stay below that
      // count.
      final int metricsIdx = type.ordinal();
      if (null == metricsGroups[metricsIdx])
      {
        TransactionMetricsGroup newGroup = createEntry(summaryPathURIs, callIdentifier, type, suffix);
        // A second check under the lock on the shared array stops a concurrent writer from
        // replacing a group that is already stored.
        synchronized (metricsGroups)
        {
          if (null == metricsGroups[metricsIdx])
          {
            metricsGroups[metricsIdx] = newGroup;
          }
        }
      }
      rv = metricsGroups[metricsIdx];
    }
    else
    {
      // no summary path, the entry for this key is an array of TransactionMetricsGroup, one per exit point type
      TransactionMetricsGroup[] metricsArray = entriesByName.get(callIdentifier);
      if (null == metricsArray)
      {
        metricsArray = new TransactionMetricsGroup[ExitPointTypes.count()];
        TransactionMetricsGroup[] stored = entriesByName.putIfAbsent(callIdentifier, metricsArray);
        if (null != stored)
        {
          metricsArray = stored;
        }
      }
      final int metricsIdx = type.ordinal();
      if (null == metricsArray[metricsIdx])
      {
        TransactionMetricsGroup newGroup = createEntry(null, callIdentifier, type, suffix);
        synchronized (metricsArray)
        {
          if (null == metricsArray[metricsIdx])
          {
            metricsArray[metricsIdx] = newGroup;
          }
        }
      }
      rv = metricsArray[metricsIdx];
    }
    // applyMetrics records into this handle only for call exits, so it is attached only when
    // isCallExit is set.
    if (isCallExit && null != rv && null == rv.getTotalHandle())
    {
      MetricAggregator2 aggregator = null;
      if (null == suffix)
      {
        aggregator = getOrCreateAggregate(new MetricDescriptor2(AgentRuntime.getContext(), summaryPathURIs,
                                                                BTPerformanceCounterType.AVERAGE_RESPONSE_TIME_IN_NANOS,
                                                                type, callIdentifier));
      }
      else
      {
        aggregator = getOrCreateAggregate(new MetricDescriptor2(AgentRuntime.getContext(), summaryPathURIs,
                                                                BTPerformanceCounterType.AVERAGE_RESPONSE_TIME_IN_NANOS,
                                                                type, callIdentifier, suffix));
      }
      rv.setTotalHandle(aggregator);
    }
    return rv;
  }

  /**
   * Creates an entry to track metrics on a given exit point/identifier/suffix.
   * @param summaryPathURIs String of path elements to service URI
   * @param callIdentifier display string for the end point
   * @param type exit point type of this entry
   * @param suffix qualifier string, used to narrow the scope of the entry
   * @return new TransactionMetricsGroup for the requested exit point
   * @throws MetricConfigurationException on setup for the metrics
   * @throws MetricCreationException on error creating the aggregates
   */
  private TransactionMetricsGroup createEntry(List<String> summaryPathURIs, String callIdentifier,
                                              TransactionExitPointType type,
                                              String suffix)
      throws MetricConfigurationException, MetricCreationException
  {
    // Each group needs aggregators for average response time, calls per minute and errors per
    // minute. Their descriptors carry the suffix only when one is given, which keeps suffixed
    // entries apart from plain ones.
    MetricAggregator2 avgResTime = null;
		MetricAggregator2 numCalls = null;
		MetricAggregator2 numErrs = null;
    if (null == suffix)
    {
      avgResTime = getOrCreateAggregate(new MetricDescriptor2(AgentRuntime.getContext(), summaryPathURIs,
                                                              BTPerformanceCounterType.AVERAGE_RESPONSE_TIME,
                                                              type, callIdentifier));
      numCalls = getOrCreateAggregate(new MetricDescriptor2(AgentRuntime.getContext(), summaryPathURIs,
                                                            BTPerformanceCounterType.CALLS_PER_MIN,
                                                            type, callIdentifier));
      numErrs = getOrCreateAggregate(new MetricDescriptor2(AgentRuntime.getContext(), summaryPathURIs,
                                                           BTPerformanceCounterType.ERRORS_PER_MIN,
                                                           type, callIdentifier));
    }
    else
    {
      avgResTime = getOrCreateAggregate(new MetricDescriptor2(AgentRuntime.getContext(), summaryPathURIs,
                                                              BTPerformanceCounterType.AVERAGE_RESPONSE_TIME,
                                                              type, callIdentifier, suffix));
      numCalls = getOrCreateAggregate(new MetricDescriptor2(AgentRuntime.getContext(), summaryPathURIs,
                                                            BTPerformanceCounterType.CALLS_PER_MIN,
                                                            type, callIdentifier, suffix));
      numErrs = getOrCreateAggregate(new MetricDescriptor2(AgentRuntime.getContext(), summaryPathURIs,
                                                            BTPerformanceCounterType.ERRORS_PER_MIN,
                                                            type, callIdentifier, suffix));
    }
		// The EntryUpdateListener holds the same key fields, so that the socket handles it
		// supplies are keyed like these three aggregators.
		return new TransactionMetricsGroup(avgResTime, numCalls, numErrs,
				new EntryUpdateListener(this, this, suffix, summaryPathURIs, type, callIdentifier));
	}

  /**
   * Double-checked creation under the registry's lock makes the six shared totals without a
   * summary path, and then sets the flag. A getter that fails here leaves its field null and logs,
   * and the flag is still set.
   */
  private void ensureInitialized()
  {
    if (!initialized)
    {
      synchronized (metricRegistry)
      {

        if (!initialized)
        {
          getWarningSlaViolations((List<String>)null);
          getCriticalSlaViolations((List<String>)null);
          getStalls((List<String>)null);
					getErrorsPerMin((List<String>)null);
					getInfrastructureErrorsPerMin((List<String>)null);
					getAverageResponseTime((List<String>)null);
					initialized = true;
        }
      }
    }
  }

	/**
	 * Called when the lifecycle starts. It drops the cached shared totals, the socket totals, the
	 * descriptor cache and the identifier-only entries, so later requests fetch new aggregators
	 * from the registry.
	 */
	public void onStart()
	{
		initialized = false;
		aggregatesByKey.clear();
		callsPerMin = null;
		averageResponseTime = null;
		errorsPerMin = null;
		infrastructureErrorsPerMin = null;
		warningSlaViolations = null;
    criticalSlaViolations = null;
		stalls = null;
		ArrayFiller.fill(socketAggregates, null);
		entriesByName.clear();
	}

	public void onStop()
	{
	}

	/**
	 * The same pattern as the other totals: with a summary path it goes to the per-path array;
	 * without one it creates the cached field on first use. If creation fails, the error is logged
	 * and null is returned, and the next call tries again.
	 */
	public MetricAggregator2 getWarningSlaViolations(List<String> summaryPath)
  {
    if(null != summaryPath)
    {
      return getAggregateByType(BTPerformanceCounterType.TRANSACTIONS_VIOLATING_WARNING_SLA, summaryPath);
    }
    else if (null == warningSlaViolations)
    {
      MetricDescriptor descriptor = new MetricDescriptor(AgentRuntime.getContext(), null, BTPerformanceCounterType.TRANSACTIONS_VIOLATING_WARNING_SLA);

      try
      {
        warningSlaViolations = metricRegistry.getAggregation(descriptor.createMetric());
      }
      catch (MetricConfigurationException mce)
      {
        LOG.warn(LOG_MESSAGES[0], mce);
      }
      catch (MetricCreationException mce)
      {
        LOG.warn(LOG_MESSAGES[1], mce);
      }
    }
    return warningSlaViolations;
  }

  public MetricAggregator2 getCriticalSlaViolations(List<String> summaryPath)
  {
    if(null != summaryPath)
    {
      return getAggregateByType(BTPerformanceCounterType.TRANSACTIONS_VIOLATING_CRITICAL_SLA, summaryPath);
    }
    else if (null == criticalSlaViolations)
    {
      MetricDescriptor descriptor = new MetricDescriptor(AgentRuntime.getContext(), null, BTPerformanceCounterType.TRANSACTIONS_VIOLATING_CRITICAL_SLA);

      try
      {
        criticalSlaViolations = metricRegistry.getAggregation(descriptor.createMetric());
      }
      catch (MetricConfigurationException mce)
      {
        LOG.warn(LOG_MESSAGES[0], mce);
      }
      catch (MetricCreationException mce)
      {
        LOG.warn(LOG_MESSAGES[1], mce);
      }
    }
    return criticalSlaViolations;
  }

  public MetricAggregator2 getStalls(List<String> summaryPath)
  {
    if(null != summaryPath)
    {
      return getAggregateByType(BTPerformanceCounterType.NUMBER_OF_STALLS, summaryPath);
    }
    else if (null == stalls)
	  {
      MetricDescriptor descriptor = new MetricDescriptor(AgentRuntime.getContext(), null, BTPerformanceCounterType.NUMBER_OF_STALLS);

	    try
		  {
			  stalls = metricRegistry.getAggregation(descriptor.createMetric());
		  }
		  catch (MetricConfigurationException mce)
		  {
        LOG.warn(LOG_MESSAGES[0], mce);
		  }
		  catch (MetricCreationException mce)
		  {
        LOG.warn(LOG_MESSAGES[1], mce);
		  }
	  }
	  return stalls;
  }

	/**
	 * On a miss it asks the registry for a composite aggregation that includes the descriptor's
	 * sub-metrics, and caches it. On a hit it marks the descriptor as enabled again and returns
	 * the cached aggregator.
	 */
	public MetricAggregator2 getOrCreateAggregate(MetricDescriptor descriptor) throws MetricConfigurationException, MetricCreationException {
		MetricAggregator2 aggregator = aggregatesByKey.get(descriptor);

		if (aggregator == null) {
			aggregator = metricRegistry.getCompositeAggregation(
					descriptor.createMetric(), descriptor.getSubMetrics());
			aggregatesByKey.put(descriptor, aggregator);
			return aggregator;
		}
		// an existing aggregate is re-enabled when requested again
		descriptor.setEnabled(true);
		return aggregator;
	}

	/**
	 * Unlike the other getters, this one runs ensureInitialized before creating its own total.
	 */
	public MetricAggregator2 getCallsPerMin(List<String> summaryPath)
  {
    if(null != summaryPath)
    {
      return getAggregateByType(BTPerformanceCounterType.CALLS_PER_MIN, summaryPath);
    }
    else
    {
      if (!initialized)
      {
        ensureInitialized();
      }
      if (null == callsPerMin)
      {
        MetricDescriptor descriptor = new MetricDescriptor(AgentRuntime.getContext(), null, BTPerformanceCounterType.CALLS_PER_MIN);

        try
        {
          callsPerMin = metricRegistry.getAggregation(descriptor.createMetric());
        }
        catch (MetricConfigurationException mce)
        {
          LOG.warn(LOG_MESSAGES[0], mce);
        }
        catch (MetricCreationException mce)
        {
          LOG.warn(LOG_MESSAGES[1], mce);
        }
      }
      return callsPerMin;
    }
  }

	public MetricAggregator2 getAverageResponseTime(List<String> summaryPath)
  {
    if(null != summaryPath)
    {
      return getAggregateByType(BTPerformanceCounterType.AVERAGE_RESPONSE_TIME, summaryPath);
    }
    else if (null == averageResponseTime)
	  {
    	// The descriptor is built inside the try here, unlike in most of the other getters; either
    	// exception leaves the field null.
    	MetricDescriptor descriptor;
	    try
		  {
			  descriptor = new MetricDescriptor(AgentRuntime.getContext(), null, BTPerformanceCounterType.AVERAGE_RESPONSE_TIME);
        averageResponseTime = metricRegistry.getAggregation(descriptor.createMetric());
		  }
		  catch (MetricConfigurationException mce)
		  {
        LOG.warn(LOG_MESSAGES[0], mce);
		  }
		  catch (MetricCreationException mce)
		  {
        LOG.warn(LOG_MESSAGES[1], mce);
		  }
	  }
	  return averageResponseTime;
  }

  public MetricAggregator2 getErrorsPerMin(List<String> summaryPath)
  {
    if(null != summaryPath)
    {
      return getAggregateByType(BTPerformanceCounterType.ERRORS_PER_MIN, summaryPath);
    }
    else if (null == errorsPerMin)
	  {
	    try
		  {
        MetricDescriptor descriptor = new MetricDescriptor(AgentRuntime.getContext(), null, BTPerformanceCounterType.ERRORS_PER_MIN);
			  errorsPerMin = metricRegistry.getAggregation(descriptor.createMetric());
		  }
		  catch (MetricConfigurationException mce)
		  {
        LOG.warn(LOG_MESSAGES[0], mce);
		  }
		  catch (MetricCreationException mce)
		  {
        LOG.warn(LOG_MESSAGES[1], mce);
		  }
	  }
	  return errorsPerMin;
  }

	public MetricAggregator2 getInfrastructureErrorsPerMin(List<String> summaryPath)
  {
    if(null != summaryPath)
    {
      return getAggregateByType(BTPerformanceCounterType.INFRASTRUCTURE_ERRORS_PER_MIN, summaryPath);
    }
    else if (null == infrastructureErrorsPerMin)
	  {
	    try
		  {
        MetricDescriptor descriptor = new MetricDescriptor(AgentRuntime.getContext(), null, BTPerformanceCounterType.INFRASTRUCTURE_ERRORS_PER_MIN);
			  infrastructureErrorsPerMin = metricRegistry.getAggregation(descriptor.createMetric());
		  }
		  catch (MetricConfigurationException mce)
		  {
        LOG.warn(LOG_MESSAGES[0], mce);
		  }
		  catch (MetricCreationException mce)
		  {
        LOG.warn(LOG_MESSAGES[1], mce);
		  }
	  }
	  return infrastructureErrorsPerMin;
  }

  /**
   * The path is joined without an identifier, so every counter type for one summary path shares
   * one array. The array is sized by the count of counter constants and indexed by ordinal. A slot
   * is filled only after the registry succeeds, so a failure returns null and the next call tries
   * again.
   */
  private MetricAggregator2 getAggregateByType(BTPerformanceCounterType type, List<String> summaryPath)
  {
    MetricAggregator2 rv = null;
    final String summaryPathKey = joinKey(summaryPath, null);
    MetricAggregator2[] metricsArray = aggregatesByName.get(summaryPathKey);
    if (null == metricsArray)
    {
      metricsArray = new MetricAggregator2[EnumUtil.constantCount(BTPerformanceCounterType.class)];
      MetricAggregator2[] stored = aggregatesByName.putIfAbsent(summaryPathKey, metricsArray);
      if (null != stored)
      {
        metricsArray = stored;
      }
    }
    final int metricsIdx = EnumUtil.ordinalOf(type);
    rv = metricsArray[metricsIdx];
    if (null == rv)
    {
      // The slot is checked again under the array lock so that two threads do not both create an
      // aggregation for the same path and counter.
      synchronized (metricsArray)
      {
        if (null == (rv = metricsArray[metricsIdx]))
        {
          MetricDescriptor descriptor = new MetricDescriptor(AgentRuntime.getContext(), summaryPath, type);
          try
          {
            rv = metricRegistry.getAggregation(descriptor.createMetric());
            metricsArray[metricsIdx] = rv;
          }
          catch (MetricConfigurationException mce)
          {
            LOG.warn(LOG_MESSAGES[0], mce);
          }
          catch (MetricCreationException mce)
          {
            LOG.warn(LOG_MESSAGES[1], mce);
          }
        }
      }
    }
    return rv;
  }

	public MetricAggregator2 getSocketReadCount(List<String> summaryPath)
	{
		return getSocketAggregate(BTPerformanceCounterType.SOCKET_READ_COUNT, socketReadCountIndex, summaryPath);
	}

	public MetricAggregator2 getSocketReadBytes(List<String> summaryPath)
	{
		return getSocketAggregate(BTPerformanceCounterType.SOCKET_READ_BYTES, socketReadBytesIndex, summaryPath);
	}

	public MetricAggregator2 getSocketReadTime(List<String> summaryPath)
	{
		return getSocketAggregate(BTPerformanceCounterType.SOCKET_READ_TIME, socketReadTimeIndex, summaryPath);
	}

	public MetricAggregator2 getSocketWriteCount(List<String> summaryPath)
	{
		return getSocketAggregate(BTPerformanceCounterType.SOCKET_WRITE_COUNT, socketWriteCountIndex, summaryPath);
	}

	public MetricAggregator2 getSocketWriteBytes(List<String> summaryPath)
	{
		return getSocketAggregate(BTPerformanceCounterType.SOCKET_WRITE_BYTES, socketWriteBytesIndex, summaryPath);
	}

	public MetricAggregator2 getSocketWriteTime(List<String> summaryPath)
	{
		return getSocketAggregate(BTPerformanceCounterType.SOCKET_WRITE_TIME, socketWriteTimeIndex, summaryPath);
	}

	/**
	 * The type argument is used only for the summary-path lookup. The shared total is created from
	 * socketCounterTypes at the given index, so the type and the index must name the same counter.
	 */
	private MetricAggregator2 getSocketAggregate(BTPerformanceCounterType type, byte aggregateIndex, List<String> summaryPath)
	{
    if(null != summaryPath)
    {
      return getAggregateByType(type, summaryPath);
    }
    else if (socketAggregates[aggregateIndex] == null)
		{
			MetricDescriptor descriptor = new MetricDescriptor(AgentRuntime.getContext(), null, socketCounterTypes[aggregateIndex]);
			try
			{
				socketAggregates[aggregateIndex] = metricRegistry.getAggregation(descriptor.createMetric());
			}
			catch (MetricConfigurationException mce)
			{
        LOG.warn(LOG_MESSAGES[0], mce);
			}
			catch (MetricCreationException mce)
			{
        LOG.warn(LOG_MESSAGES[1], mce);
			}
		}
		return socketAggregates[aggregateIndex];
	}

  /**
   * Returns the string's characters, with a single character first XORed with a space.
   * constructToString then applies the key.
   */
  private static char[] toMaskedChars(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length == 1)
    {
      chars[0] = (char) (chars[0] ^ ' ');
    }
    return chars;
  }

  /**
   * Works in place: each character is XORed with KEYS at its position modulo 5, so position 6 uses
   * KEYS[1]. The result is interned.
   */
  private static String constructToString(char[] chars)
  {
    for (int i = 0, charsLen = chars.length; i < charsLen; i++)
    {
      chars[i] = (char) (chars[i] ^ KEYS[i % 5]);
    }
    return new String(chars).intern();
  }

	/**
	 * Gives an exit call entry its socket read/write handles, keyed like the entry's own metrics.
	 */
	static class EntryUpdateListener implements MetricsInitializer {

	    /**
	     * createEntry passes this instance as both parentGroup and metrics.
	     */
	    final ExitCallMetrics parentGroup;
	    private final ExitCallMetrics metrics;
	    private final String suffix;
	    private final List<String> summaryPathURIs;
	    private final TransactionExitPointType type;
	    private final String callIdentifier;

	    EntryUpdateListener(ExitCallMetrics parentGroup, ExitCallMetrics metrics, String suffix, List<String> summaryPathURIs,
	            TransactionExitPointType type, String callIdentifier) {
	        this.parentGroup = parentGroup;
	        this.metrics = metrics;
	        this.suffix = suffix;
	        this.summaryPathURIs = summaryPathURIs;
	        this.type = type;
	        this.callIdentifier = callIdentifier;
	    }

	    /**
	     * Six aggregators are passed in this order: read count, read time, read bytes, write
	     * count, write time, write bytes. That order differs from socketCounterTypes, so
	     * setHandles depends on the position of each argument.
	     */
	    public void initialize(TransactionMetricsGroup group) throws MetricConfigurationException, MetricCreationException {
	        group.setHandles(aggregate(BTPerformanceCounterType.SOCKET_READ_COUNT), aggregate(BTPerformanceCounterType.SOCKET_READ_TIME),
	                aggregate(BTPerformanceCounterType.SOCKET_READ_BYTES), aggregate(BTPerformanceCounterType.SOCKET_WRITE_COUNT),
	                aggregate(BTPerformanceCounterType.SOCKET_WRITE_TIME), aggregate(BTPerformanceCounterType.SOCKET_WRITE_BYTES));
	    }

	    /**
	     * Each key carries the entry's summary path, type, identifier and suffix, so the socket
	     * aggregators share the descriptor cache with the entry's other aggregators.
	     */
	    private com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregator2 aggregate(BTPerformanceCounterType counterType)
	            throws MetricConfigurationException, MetricCreationException {
	        return metrics.getOrCreateAggregate(new MetricDescriptor2(AgentRuntime.getContext(), summaryPathURIs, counterType, type, callIdentifier, suffix));
	    }
	}
}
