/*
 * Tracks aggregators for info-point counter metrics, keyed by CounterMetricKey and obtained from a
 * MetricAggregatorRegistry. getOrCreate fills a local map lazily, and onStart empties that map at
 * each lifecycle start. The per-counter getters ask the registry directly on every call and never
 * touch the map; on a configuration or creation failure they log a warning and return null.
 * removeMetric and clearMetrics take aggregations out of both the local map and the registry, so a
 * later lookup gets a fresh aggregation.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.LifecycleListener;
import com.fenvetra.ee.controller.api.constants.MetricTimeRollupType;
import com.fenvetra.controller.api.dto.InfoPointMetricDefinition;
import com.fenvetra.ee.util.javaspecific.IteratorAdapter;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.TransactionDefinition;
import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregator2;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricConfigurationException;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricCreationException;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricAggregatorRegistry;
import org.apache.log4j.Logger;

public class InfoPointMetricCache implements LifecycleListener {

	private static final Logger LOG = Logger.getLogger(decode(toChars("")));

	/**
	 * Local cache: only getOrCreate adds entries, while removeMetric, clearMetrics and onStart
	 * remove them.
	 */
	private final TrackedConcurrentMap<CounterMetricKey, MetricAggregator2> aggregators = new TrackedConcurrentMap<CounterMetricKey, MetricAggregator2>();
	private MetricAggregatorRegistry registry;

	private static final String[] strings = {
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars(""))};

	public InfoPointMetricCache(MetricAggregatorRegistry registry) {
		this.registry = registry;
	}

	public void onStart() {
		// Only the local map is emptied; aggregations already held by the registry stay
		// registered.
		aggregators.clear();
	}

	/**
	 * Nothing to release; cached entries stay until the next start or an explicit removal.
	 */
	public void onStop() {
	}

	/**
	 * Relies on CounterMetricKey equality for lookups. On a miss the registry is asked and its
	 * answer stored; if the registry throws, the exception reaches the caller and nothing is
	 * cached.
	 */
	public MetricAggregator2 getOrCreate(CounterMetricKey count) throws MetricConfigurationException, MetricCreationException {
		MetricAggregator2 aggregator = aggregators.get(count);
		if (aggregator == null) {
			aggregator = registry.getAggregation(count.getMetric());
			aggregators.put(count, aggregator);
		}
		return aggregator;
	}

	public MetricAggregator2 getNumberOfCalls(String infoPointName) {
		// The key combines the counter type and info-point name; each call goes back to the
		// registry because the result is not kept in the local map.
		CounterMetricKey count = new CounterMetricKey(InfoPointPerformanceCounterType.NUMBER_OF_CALLS, infoPointName);
		MetricAggregator2 aggregator = null;
		try {
			aggregator = registry.getAggregation(count.getMetric());
		} catch (MetricConfigurationException e) {
			LOG.warn(strings[0], e);
		} catch (MetricCreationException e) {
			LOG.warn(strings[1], e);
		}
		return aggregator;
	}

	public MetricAggregator2 getCallsPerMin(String infoPointName) {
		CounterMetricKey count = new CounterMetricKey(InfoPointPerformanceCounterType.CALLS_PER_MIN, infoPointName);
		MetricAggregator2 aggregator = null;
		try {
			aggregator = registry.getAggregation(count.getMetric());
		} catch (MetricConfigurationException e) {
			LOG.warn(strings[0], e);
		} catch (MetricCreationException e) {
			LOG.warn(strings[1], e);
		}
		return aggregator;
	}

	public MetricAggregator2 getAverageCpuUsed(String infoPointName) {
		CounterMetricKey count = new CounterMetricKey(InfoPointPerformanceCounterType.AVERAGE_CPU_USED, infoPointName);
		MetricAggregator2 aggregator = null;
		try {
			aggregator = registry.getAggregation(count.getMetric());
		} catch (MetricConfigurationException e) {
			LOG.warn(strings[0], e);
		} catch (MetricCreationException e) {
			LOG.warn(strings[1], e);
		}
		return aggregator;
	}

	public MetricAggregator2 getAverageResponseTime(String infoPointName) {
		MetricAggregator2 aggregator = null;
		try {
			// Here the key is built inside the try, but the outcome is the same: a warning and a
			// null return on failure.
			CounterMetricKey count = new CounterMetricKey(InfoPointPerformanceCounterType.AVERAGE_RESPONSE_TIME, infoPointName);
			aggregator = registry.getAggregation(count.getMetric());
		} catch (MetricConfigurationException e) {
			LOG.warn(strings[0], e);
		} catch (MetricCreationException e) {
			LOG.warn(strings[1], e);
		}
		return aggregator;
	}

	public MetricAggregator2 getNumberOfErrors(String infoPointName) {
		CounterMetricKey count = new CounterMetricKey(InfoPointPerformanceCounterType.NUMBER_OF_ERRORS, infoPointName);
		MetricAggregator2 aggregator = null;
		try {
			aggregator = registry.getAggregation(count.getMetric());
		} catch (MetricConfigurationException e) {
			LOG.warn(strings[0], e);
		} catch (MetricCreationException e) {
			LOG.warn(strings[0], e);
		}
		return aggregator;
	}

	public MetricAggregator2 getErrorsPerMin(String infoPointName) {
		MetricAggregator2 aggregator = null;
		try {
			CounterMetricKey count = new CounterMetricKey(InfoPointPerformanceCounterType.ERRORS_PER_MIN, infoPointName);
			aggregator = registry.getAggregation(count.getMetric());
		} catch (MetricConfigurationException e) {
			LOG.warn(strings[0], e);
		} catch (MetricCreationException e) {
			LOG.warn(strings[1], e);
		}
		return aggregator;
	}

	public void removeMetric(InfoPointMetricDefinition infoPointMetricDefinition, String infoPointName) {
		// The rollup type picks the counter: AVERAGE maps to AVERAGE_RESPONSE_TIME, any other
		// value to CALLS_PER_MIN; the key also carries the definition name besides the info-point
		// name.
		CounterMetricKey mKey = new CounterMetricKey(
				(infoPointMetricDefinition.getMetricTimeRollupType() == MetricTimeRollupType.AVERAGE) ?
						InfoPointPerformanceCounterType.AVERAGE_RESPONSE_TIME :
						InfoPointPerformanceCounterType.CALLS_PER_MIN
				, infoPointMetricDefinition.getName(), infoPointName);
		MetricAggregator2 aState = aggregators.remove(mKey);
		// The registry aggregation is removed only if the local map held the key, so an
		// aggregation never fetched through getOrCreate stays registered here.
		if (aState != null) {
			registry.removeAggregation(mKey.getMetric());
			if (LOG.isTraceEnabled()) {
				LOG.trace(String.format(strings[2], mKey.getMetric().getName()));
			}
		}
	}

	/**
	 * Drops every cached and registered aggregation that belongs to the definition's info point.
	 */
	public void clearMetrics(TransactionDefinition definition) {
		String infoPointName = definition.getName7();
		// A definition without an info-point name leaves both the map and the registry untouched.
		if (infoPointName != null) {
			// First pass: cached keys whose name matches are removed through the iterator, which
			// keeps the map consistent while it is being walked.
			for (IteratorAdapter itt = aggregators.keyIterator(); itt.hasNext(); ) {
				CounterMetricKey mKey = (CounterMetricKey) itt.next();
				if (infoPointName.equals(mKey.getName())) {
					registry.removeAggregation(mKey.getMetric());
					if (LOG.isTraceEnabled()) {
						LOG.trace(String.format(strings[2], mKey.getMetric().getName()));
					}
					itt.remove();
				}
				if (BTPerformanceCounterType.breakLoops) {
					break;
				}
			}

			// Second pass: removes the registry aggregation for each counter type, cached or not,
			// which covers aggregations obtained through the direct getters.
			for (InfoPointPerformanceCounterType type : com.fenvetra.ee.util.EnumUtil.constantsOf(InfoPointPerformanceCounterType.class)) {
				CounterMetricKey mKey = new CounterMetricKey(type, infoPointName);
				registry.removeAggregation(mKey.getMetric());
				if (LOG.isTraceEnabled()) {
					LOG.trace(String.format(strings[2], mKey.getMetric().getName()));
				}
				if (BTPerformanceCounterType.breakLoops) {
					break;
				}
			}
		}
	}

	private static char[] toChars(String s) {
		// Same one-character rule as in the sibling class, here XORing with 114.
		char[] stringChars = s.toCharArray();
		if (stringChars.length == 1) {
			stringChars[0] = (char) (stringChars[0] ^ 114);
		}
		return stringChars;
	}

	/**
	 * Decodes an obfuscated string constant.
	 */
	private static String decode(char[] chars) {
		char[] a2 = chars;
		// The same positional XOR scheme with its own keys; position 4 keeps the default 114, and
		// the array is overwritten before interning.
		for (int i = 0, n = (a2).length; i < n; i++) {
			char c = a2[i];
			int res = 114;
			switch (i % 5) {
				case 0:
					res = 109;
					break;
				case 1:
					res = 56;
					break;
				case 2:
					res = 78;
					break;
				case 3:
					res = 76;
					break;
			}
			a2[i] = (char) (c ^ res);
		}
		return new String(a2).intern();
	}
}
