/*
 * Map key naming one cached CounterEvent by prefix, instance key and metric name. The owning
 * collector is stored but takes no part in equality or hashing, so two collectors' keys with the
 * same three strings are equal.
 */
package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver;

class MetricHandleKey {
	String prefix;
	String instanceKey;
	String metricName;
	final JmxMetricCollector owner;

	MetricHandleKey(final JmxMetricCollector owner, final String prefix,
			final String instanceKey, final String metricName) {
		this.owner = owner;
		this.prefix = prefix;
		this.instanceKey = instanceKey;
		this.metricName = metricName;
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || this.getClass() != o.getClass()) {
			return false;
		}
		final MetricHandleKey metricHandleKey = (MetricHandleKey) o;
		// prefix and metricName are compared without null checks and must be non-null; instanceKey
		// may be null, and two nulls match.
		if (!this.prefix.equals(metricHandleKey.prefix)) {
			return false;
		}
		if (!this.metricName.equals(metricHandleKey.metricName)) {
			return false;
		}
		if (this.instanceKey != null ? !this.instanceKey.equals(metricHandleKey.instanceKey)
				: metricHandleKey.instanceKey != null) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Computes 31*(31*prefix + instanceKey) + metricName from the hash codes, using 0 for a
		// null instanceKey, so equal keys hash alike.
		return 31
				* (31 * this.prefix.hashCode() + ((this.instanceKey != null) ? this.instanceKey
						.hashCode() : 0)) + this.metricName.hashCode();
	}
}
