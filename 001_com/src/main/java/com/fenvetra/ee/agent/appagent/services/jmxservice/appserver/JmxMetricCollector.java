/*
 * Reads numeric attributes from MBeans across a set of MBean servers and records them as metric
 * values. After construction, configure supplies the metric service and configuration, and each
 * collect call walks first the query descriptors (MBeans matched by a domain pattern plus an
 * optional attribute filter) and then the metric groups (MBeans matched by name). Each fetched
 * value goes through toLong, is mapped by getOrCreateMetric to a cached CounterEvent, and is
 * pushed by recordMetric. Definitions that throw, return non-numeric data or keep returning null
 * get their enabled flag set, which makes later passes skip them.
 */
package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver;

import com.fenvetra.ee.agent.appagent.kernel.spi.MetricService;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.MetricDefinition;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.MetricGroup;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.QueryDescriptor;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.ManagedObjectRegistry;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.JmxDataHolder;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.ResourcePoolLimitReporter;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.statistics.AManagedObject;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricConfigurationException;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricCreationException;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricException;
import com.fenvetra.ee.CounterEvent;
import com.fenvetra.ee.MetricAttributes;
import com.fenvetra.ee.Settings;
import com.fenvetra.ee.util.StringUtils;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.Query;
import javax.management.QueryExp;

public class JmxMetricCollector {
	protected final static Logger logger;

	/**
	 * Key property read from an ObjectName when a query descriptor gives neither a pattern nor a
	 * value; it is reached through getDefaultKeyProperty, so subclasses can replace it.
	 */
	public static final String defaultKeyProperty;
	/**
	 * Sentinel compared with a descriptor's value in resolveKeyProperty; a match makes the
	 * instance key null, so getOrCreateMetric takes settings from the prefix alone.
	 */
	public static final String nullKeyValue;
	public static final String EMPTY = "";

	protected Set<MBeanServer> mbeanServers;
	/**
	 * Per-collector registry whose loadManagedObject lookups receive values from query metrics
	 * that carry both a label and a unit.
	 */
	protected ManagedObjectRegistry managedObjectRegistry;

	private ResourcePoolLimitReporter dispatcher;

	/**
	 * Template built lazily when the first new metric is created; every later event starts from
	 * copy() of it.
	 */
	protected MetricAttributes metricBuilder;
	/**
	 * Set by configure and used by recordMetric, so configure must run before the first value is
	 * recorded.
	 */
	protected MetricService metricService;
	protected ServerEntry jmxHandler;
	protected JmxDataHolder config;

	/**
	 * Cache of events keyed by prefix, instance key and metric name, so repeated passes reuse one
	 * event instead of rebuilding attributes and settings; nothing in this class removes entries.
	 */
	private Map<MetricHandleKey, CounterEvent> entries = new HashMap<MetricHandleKey, CounterEvent>();

	/**
	 * Message and name table read by fixed index throughout the class; all 33 slots, 0 to 32, are
	 * referenced, so indexes must not shift.
	 */
	private static final String[] strings;

	static {
		final String[] values = new String[33];
		nullKeyValue = deobfuscateString(obfuscateChars(""));
		defaultKeyProperty = deobfuscateString(obfuscateChars(""));
		values[0] = deobfuscateString(obfuscateChars(""));
		values[1] = deobfuscateString(obfuscateChars(""));
		values[2] = deobfuscateString(obfuscateChars(""));
		values[3] = deobfuscateString(obfuscateChars(""));
		values[4] = deobfuscateString(obfuscateChars(""));
		values[5] = deobfuscateString(obfuscateChars(""));
		values[6] = deobfuscateString(obfuscateChars(""));
		values[7] = deobfuscateString(obfuscateChars(""));
		values[8] = deobfuscateString(obfuscateChars(""));
		values[9] = deobfuscateString(obfuscateChars(""));
		values[10] = deobfuscateString(obfuscateChars(""));
		values[11] = deobfuscateString(obfuscateChars(""));
		values[12] = deobfuscateString(obfuscateChars(""));
		values[13] = deobfuscateString(obfuscateChars(""));
		values[14] = deobfuscateString(obfuscateChars(""));
		values[15] = deobfuscateString(obfuscateChars(""));
		values[16] = deobfuscateString(obfuscateChars(""));
		values[17] = deobfuscateString(obfuscateChars(""));
		values[18] = deobfuscateString(obfuscateChars(""));
		values[19] = deobfuscateString(obfuscateChars(""));
		values[20] = deobfuscateString(obfuscateChars(""));
		values[21] = deobfuscateString(obfuscateChars(""));
		values[22] = deobfuscateString(obfuscateChars(""));
		values[23] = deobfuscateString(obfuscateChars(""));
		values[24] = deobfuscateString(obfuscateChars(""));
		values[25] = deobfuscateString(obfuscateChars(""));
		values[26] = deobfuscateString(obfuscateChars(""));
		values[27] = deobfuscateString(obfuscateChars(""));
		values[28] = deobfuscateString(obfuscateChars(""));
		values[29] = deobfuscateString(obfuscateChars(""));
		values[30] = deobfuscateString(obfuscateChars(""));
		values[31] = deobfuscateString(obfuscateChars(""));
		values[32] = deobfuscateString(obfuscateChars(""));
		strings = values;
		logger = Logger.getLogger(deobfuscateString(obfuscateChars("")));
	}

	/**
	 * Protected, so instances come from subclasses such as DefaultJmxMetricCollector or
	 * same-package code; metricService and config stay null until configure runs.
	 */
	protected JmxMetricCollector(final Set<MBeanServer> mbeanServers,
			final ServerEntry jmxHandler) {
		// when the control flag is set, loops stop after their first pass
		final boolean b = ServerDiscovery.skipFlag;
		this.mbeanServers = mbeanServers;
		// Server details are read only when debug logging is on, because each server costs three
		// extra getAttribute calls.
		if (JmxMetricCollector.logger.isDebugEnabled()) {
			final Iterator<MBeanServer> iterator = mbeanServers.iterator();
			while (iterator.hasNext()) {
				final MBeanServer mBeanServer = iterator.next();
				this.logServerInfo(mBeanServer);
				if (b) {
					break;
				}
			}
		}
		this.jmxHandler = jmxHandler;
		this.managedObjectRegistry = new ManagedObjectRegistry();
		// The reporter is built from the static managed-object collection that
		// ManagedObjectRegistry.getManagedObjects returns.
		this.dispatcher = new ResourcePoolLimitReporter(
				ManagedObjectRegistry.getManagedObjects());
	}

	/**
	 * Reads three attributes of one fixed MBean and logs them on one debug line; any failure,
	 * including a missing MBean or a non-String value failing the cast, only logs a warning, so
	 * construction continues.
	 */
	protected void logServerInfo(final MBeanServer mBeanServer) {
		try {
			final ObjectName objectName = new ObjectName(
					JmxMetricCollector.strings[28]);
			final String s = (String) mBeanServer.getAttribute(objectName,
					JmxMetricCollector.strings[26]);
			final String s2 = (String) mBeanServer.getAttribute(objectName,
					JmxMetricCollector.strings[27]);
			final String s3 = (String) mBeanServer.getAttribute(objectName,
					JmxMetricCollector.strings[25]);
			JmxMetricCollector.logger.debug(JmxMetricCollector.strings[23]
					+ s2 + " " + s + " " + s3);
		} catch (Exception ex) {
			JmxMetricCollector.logger.warn(JmxMetricCollector.strings[24]);
		}
	}

	/**
	 * Must be called before collect: collectMetrics reads the holder and recordMetric uses the
	 * service. A later call swaps both for future passes, while cached events in entries are kept.
	 */
	public void configure(final MetricService metricService,
			final JmxDataHolder jmxDataHolder) {
		this.metricService = metricService;
		this.config = jmxDataHolder;
	}

	public Set<MBeanServer> getMBeanServers() {
		return this.mbeanServers;
	}

	public ServerEntry getJmxHandler() {
		return this.jmxHandler;
	}

	/**
	 * Runs one full pass over the holder stored by configure; without a configure call the null
	 * holder throws inside the try in collectMetrics and is only logged.
	 */
	public void collect() {
		this.collectMetrics(this.config);
	}

	/**
	 * Query descriptors are processed before metric groups. Each descriptor or group runs in its
	 * own try, so one failure is logged and the rest still run; anything thrown outside those ends
	 * the pass with a single error log.
	 */
	void collectMetrics(final JmxDataHolder jmxDataHolder) {
		final boolean b = ServerDiscovery.skipFlag;
		try {
			// Nothing is collected while no metrics list is set or TransactionMonitorService8 has
			// no instance, because getOrCreateMetric puts that instance into the metric template.
			if (jmxDataHolder.getMetrics() == null
					|| TransactionMonitorService8
							.getInstance() == null) {
				return;
			}
			for (QueryDescriptor queryDescriptor : jmxDataHolder
					.getMetrics()) {
				try {
					this.collectQueryMetrics(queryDescriptor);
				} catch (Exception ex) {
					JmxMetricCollector.logger.error(
							JmxMetricCollector.strings[3], ex);
				}
				if (b) {
					break;
				}
			}
			final Iterator iterator = jmxDataHolder.getContexts().iterator();
			while (iterator.hasNext()) {
				final MetricGroup metricGroup = (MetricGroup) iterator.next();
				try {
					this.collectBean(metricGroup);
				} catch (Exception ex2) {
					JmxMetricCollector.logger.error(
							JmxMetricCollector.strings[4], ex2);
				}
				if (b) {
					break;
				}
			}
		} catch (Exception ex3) {
			JmxMetricCollector.logger.error(JmxMetricCollector.strings[2], ex3);
		}
	}

	/**
	 * Hook for subclasses that read a query-matched attribute differently; the default reads the
	 * attribute named by the definition. Exceptions propagate to collectQueryMetrics, which flags
	 * the definition.
	 */
	protected Object fetchAttribute(final MBeanServer mBeanServer,
			final QueryDescriptor queryDescriptor,
			final MetricDefinition metricDefinition, final ObjectName objectName)
			throws Exception {
		return mBeanServer.getAttribute(objectName, metricDefinition.getName());
	}

	/**
	 * Same hook for MBeans matched by a metric group's name.
	 */
	protected Object fetchAttribute(final MBeanServer mBeanServer,
			final MetricGroup metricGroup,
			final MetricDefinition metricDefinition, final ObjectName objectName)
			throws Exception {
		return mBeanServer.getAttribute(objectName, metricDefinition.getName());
	}

	/**
	 * Collects each definition of a group from every MBean whose name matches the group's
	 * ObjectName pattern, recording values of zero or more under the group's type and path. Once
	 * the first server with matches is exhausted, later servers are scanned only while the
	 * definition is still marked per-instance.
	 */
	private void collectBean(final MetricGroup metricGroup) throws Exception {
		final boolean b = ServerDiscovery.skipFlag;
		final ObjectName objectName = new ObjectName(metricGroup.getName());
		boolean b2 = false;
		for (MetricDefinition metricDefinition : metricGroup.getMetrics()) {
			// A set enabled flag excludes the definition from collection, so flagged definitions
			// are skipped without querying any server.
			if (metricDefinition.isEnabled() && !b) {
				continue;
			}
			serverLoop: for (MBeanServer mBeanServer : this.mbeanServers) {
				final Set names = mBeanServer.queryNames(objectName, null);
				// Servers with no match are skipped; b2 records whether any server matched, so the
				// debug line after the loop can report a pattern that matched nothing.
				if (names.size() == 0 && !b) {
					continue;
				}
				b2 = true;
				final Iterator iterator = names.iterator();
				while (true) {
					nameLoop: {
						if (iterator.hasNext()) {
							final ObjectName objectName2 = (ObjectName) iterator.next();
							attributeBlock: {
								try {
									final Object fetchAttribute = this
											.fetchAttribute(mBeanServer,
													metricGroup, metricDefinition,
													objectName2);
									// Every fetch that returns without throwing clears the
									// per-instance mark, so the check after the server loop flags
									// only definitions that no server could read.
									metricDefinition.setPerInstance(false);
									if (null != fetchAttribute) {
										final Long long1 = this
												.toLong(fetchAttribute);
										if (null != long1) {
											// Values of -1 and below count as no value: 0 is
											// recorded, but -1 only reaches the debug log.
											if (long1 > -1L) {
												final String path = metricGroup.getPath();
												// The group's type is the cache prefix and its path
												// is the instance key, so one event per type, path
												// and group name is reused across passes.
												final CounterEvent metric = this
														.getOrCreateMetric(
																metricGroup.getType(),
																path,
																metricDefinition
																		.getGroupName());
												this.recordMetric(metric,
														metricDefinition, long1.longValue());
												if (!b) {
													break attributeBlock;
												}
											}
											if (!JmxMetricCollector.logger
													.isDebugEnabled()) {
												break attributeBlock;
											}
											JmxMetricCollector.logger
													.debug(JmxMetricCollector.strings[16]
															+ metricGroup
															+ JmxMetricCollector.strings[10]
															+ long1 + "");
											if (!b) {
												break attributeBlock;
											}
										}
										// Reached when toLong returns null, because the value is
										// not a Long, Integer, Float, Double or numeric String;
										// the definition is flagged so it is not read again.
										JmxMetricCollector.logger
												.log(Level.WARN,
														JmxMetricCollector.strings[15]
																+ metricDefinition
																		.getName()
																+ JmxMetricCollector.strings[13]
																+ fetchAttribute
																		.getClass()
																+ JmxMetricCollector.strings[12]
																+ fetchAttribute + "");
										metricDefinition.setEnabled(true);
										if (!b) {
											break attributeBlock;
										}
									}
									// Reached when the attribute is null: the definition is not
									// flagged here, but its count goes up, and the check after the
									// server loop flags it once the count is above 2.
									JmxMetricCollector.logger
											.warn(JmxMetricCollector.strings[5]
													+ metricDefinition
															.getName() + "");
									metricDefinition.increment();
								} catch (Exception ex) {
									// Any exception, including a runtime one escaping
									// getOrCreateMetric or recordMetric, flags the definition and
									// abandons the remaining names on this server.
									metricDefinition.setEnabled(true);
									JmxMetricCollector.logger.warn(JmxMetricCollector.strings[9]
											+ metricDefinition.getName()
											+ JmxMetricCollector.strings[14]
											+ ex.getMessage());
									break nameLoop;
								}
							}
							if (!b) {
								continue;
							}
						}
					}
					// per-instance definitions go on to the next server
					if (!metricDefinition.isPerInstance() && !b || b) {
						break;
					}
					continue serverLoop;
				}
				break;
			}
			// Still per-instance after all servers means no fetch succeeded anywhere, so the
			// definition is flagged.
			if (metricDefinition.isPerInstance()) {
				metricDefinition.setEnabled(true);
				JmxMetricCollector.logger.warn(JmxMetricCollector.strings[7]
						+ metricDefinition.getName()
						+ JmxMetricCollector.strings[11]);
			}
			// The count grows only on null reads, so a definition whose count has reached 3 is
			// flagged here and skipped on later passes.
			if (metricDefinition.getCount() > 2) {
				metricDefinition.setEnabled(true);
				JmxMetricCollector.logger.warn(JmxMetricCollector.strings[7]
						+ metricDefinition.getName()
						+ JmxMetricCollector.strings[6]);
			}
			if (b) {
				break;
			}
		}
		if (!b2 && JmxMetricCollector.logger.isDebugEnabled()) {
			JmxMetricCollector.logger.debug(JmxMetricCollector.strings[8] + objectName);
		}
	}

	/**
	 * Same walk as collectBean, but MBeans are matched by the descriptor's domain pattern combined
	 * with the filter from buildQuery. The instance key comes from resolveKeyProperty, and values
	 * with a label and a unit also go to the managed-object registry.
	 */
	private void collectQueryMetrics(final QueryDescriptor queryDescriptor)
			throws Exception {
		final boolean b = ServerDiscovery.skipFlag;
		final ObjectName objectName = new ObjectName(queryDescriptor
				.getDomain());
		final QueryExp buildQuery = this.buildQuery(queryDescriptor);
		boolean b2 = false;
		for (MetricDefinition metricDefinition : queryDescriptor.getEntries()) {
			if (metricDefinition.isEnabled() && !b) {
				continue;
			}
			serverLoop: for (MBeanServer mBeanServer : this.mbeanServers) {
				final Set names = mBeanServer.queryNames(objectName,
						buildQuery);
				if (names.size() == 0 && !b) {
					continue;
				}
				b2 = true;
				final Iterator iterator = names.iterator();
				while (true) {
					nameLoop: {
						if (iterator.hasNext()) {
							final ObjectName objectName2 = (ObjectName) iterator.next();
							attributeBlock: {
								try {
									final Object fetchAttribute = this
											.fetchAttribute(mBeanServer,
													queryDescriptor,
													metricDefinition, objectName2);
									metricDefinition.setPerInstance(false);
									if (null != fetchAttribute) {
										final Long long1 = this
												.toLong(fetchAttribute);
										if (null != long1) {
											if (long1 > -1L) {
												final String resolveKeyProperty = this
														.resolveKeyProperty(
																queryDescriptor, objectName2);
												// The descriptor name is the cache prefix; a null
												// key from resolveKeyProperty makes
												// getOrCreateMetric use prefix-only settings.
												final CounterEvent metric = this
														.getOrCreateMetric(
																queryDescriptor.getName(),
																resolveKeyProperty,
																metricDefinition
																		.getGroupName());
												this.recordMetric(metric,
														metricDefinition, long1.longValue());
												// The registry is updated only when both a label and
												// a unit are set; the unit is the attribute name on
												// the managed object, and the canonical ObjectName
												// identifies the instance.
												if (!StringUtils
														.isEmpty(queryDescriptor
																.getLabel())
														&& !StringUtils
																.isEmpty(metricDefinition
																		.getUnit())) {
													AManagedObject loadManagedObject = this.managedObjectRegistry
															.loadManagedObject(
																	queryDescriptor
																			.getLabel(),
																	queryDescriptor
																			.getName(),
																	objectName2
																			.getCanonicalName());
													if (loadManagedObject != null) {
														// intValue keeps only the low 32 bits, so a value
														// above Integer.MAX_VALUE such as 3000000000 is
														// stored as -1294967296.
														loadManagedObject
																.setAttribute(
																		metricDefinition
																				.getUnit(),
																		Integer.valueOf(long1
																				.intValue()));
													}
												}
												if (!b) {
													break attributeBlock;
												}
											}
											if (!JmxMetricCollector.logger
													.isDebugEnabled()) {
												break attributeBlock;
											}
											JmxMetricCollector.logger
													.debug(JmxMetricCollector.strings[16]
															+ queryDescriptor
															+ JmxMetricCollector.strings[10]
															+ long1 + "");
											if (!b) {
												break attributeBlock;
											}
										}
										JmxMetricCollector.logger
												.log(Level.WARN,
														JmxMetricCollector.strings[15]
																+ metricDefinition
																		.getName()
																+ JmxMetricCollector.strings[13]
																+ fetchAttribute
																		.getClass()
																+ JmxMetricCollector.strings[12]
																+ fetchAttribute + "");
										metricDefinition.setEnabled(true);
										if (!b) {
											break attributeBlock;
										}
									}
									JmxMetricCollector.logger
											.warn(JmxMetricCollector.strings[5]
													+ metricDefinition
															.getName() + "");
									metricDefinition.increment();
								} catch (Exception ex) {
									metricDefinition.setEnabled(true);
									JmxMetricCollector.logger.warn(JmxMetricCollector.strings[9]
											+ metricDefinition.getName()
											+ JmxMetricCollector.strings[14]
											+ ex.getMessage());
									break nameLoop;
								}
							}
							if (!b) {
								continue;
							}
						}
					}
					// per-instance definitions go on to the next server
					if (!metricDefinition.isPerInstance() && !b || b) {
						break;
					}
					continue serverLoop;
				}
				break;
			}
			if (metricDefinition.isPerInstance()) {
				metricDefinition.setEnabled(true);
				JmxMetricCollector.logger.warn(JmxMetricCollector.strings[7]
						+ metricDefinition.getName()
						+ JmxMetricCollector.strings[11]);
			}
			if (metricDefinition.getCount() > 2) {
				metricDefinition.setEnabled(true);
				JmxMetricCollector.logger.warn(JmxMetricCollector.strings[7]
						+ metricDefinition.getName()
						+ JmxMetricCollector.strings[6]);
			}
			if (b) {
				break;
			}
		}
		// The debug line includes the filter, so a domain that matched nothing can be told apart
		// from a query that filtered everything out.
		if (!b2 && JmxMetricCollector.logger.isDebugEnabled()) {
			JmxMetricCollector.logger.debug(JmxMetricCollector.strings[8]
					+ objectName + JmxMetricCollector.strings[17] + buildQuery);
		}
	}

	/**
	 * Chooses the instance key for a query-matched MBean. A descriptor pattern is returned
	 * unchanged; otherwise a value names the key property to read, and nullKeyValue means no key;
	 * with neither, the default key property is read. For d:type=Pool,name=main with value name,
	 * the key is main, and a property the name lacks yields null.
	 */
	protected String resolveKeyProperty(final QueryDescriptor queryDescriptor,
			final ObjectName objectName) {
		String s = queryDescriptor.getPattern();
		if (null == s) {
			final String value = queryDescriptor.getValue();
			if (value != null) {
				if (JmxMetricCollector.logger.isTraceEnabled()) {
					JmxMetricCollector.logger
							.trace(JmxMetricCollector.strings[1]
									+ objectName
											.getKeyProperty(queryDescriptor
													.getValue()));
				}
				if (value.equals(JmxMetricCollector.nullKeyValue)) {
					return null;
				}
				s = objectName.getKeyProperty(queryDescriptor.getValue());
				// When skipFlag is set, the value-based key is overwritten below by the default
				// key property.
				if (!ServerDiscovery.skipFlag) {
					return s;
				}
			}
			if (JmxMetricCollector.logger.isTraceEnabled()) {
				JmxMetricCollector.logger.trace(JmxMetricCollector.strings[0]
						+ objectName.getKeyProperty(this
								.getDefaultKeyProperty()));
			}
			s = objectName.getKeyProperty(this
					.getDefaultKeyProperty());
		}
		return s;
	}

	/**
	 * Override point for subclasses whose MBeans name their instances with a different key
	 * property.
	 */
	protected String getDefaultKeyProperty() {
		return JmxMetricCollector.defaultKeyProperty;
	}

	/**
	 * Turns the descriptor's expression type into an attribute filter, where expression names the
	 * attribute and alias gives the substring. For INITIAL_SUBSTRING with expression Name and
	 * alias jdbc, only MBeans whose Name starts with jdbc match. A null or unlisted type gives
	 * null, and queryNames then applies no filter.
	 */
	private QueryExp buildQuery(final QueryDescriptor queryDescriptor) {
		QueryExp query = null;
		if (queryDescriptor.getExpressionType() != null) {
			switch (queryDescriptor.getExpressionType()) {
			case ANY_SUBSTRING: {
				query = Query.anySubString(
						Query.attr(queryDescriptor.getExpression()),
						Query.value(queryDescriptor.getAlias()));
				break;
			}
			case INITIAL_SUBSTRING: {
				query = Query.initialSubString(
						Query.attr(queryDescriptor.getExpression()),
						Query.value(queryDescriptor.getAlias()));
				break;
			}
			case FINAL_SUBSTRING: {
				query = Query.finalSubString(
						Query.attr(queryDescriptor.getExpression()),
						Query.value(queryDescriptor.getAlias()));
				break;
			}
			default:
				break;
			}
		}
		return query;
	}

	/**
	 * Converts an attribute value to a long, or returns null when it cannot. Float and Double
	 * truncate toward zero, so 3.9 gives 3 and -0.5 gives 0, which is then recordable. A String is
	 * parsed first as a long and then as a double, so 42 gives 42, 4.7 gives 4 and abc gives null.
	 * Any other type, such as Short or BigDecimal, gives null.
	 */
	protected Long toLong(final Object value) {
		Long n = null;
		if (value instanceof Long) {
			n = (Long) value;
		}
		if (value instanceof Integer) {
			n = ((Integer) value).longValue();
		}
		if (value instanceof Float) {
			n = ((Float) value).longValue();
		}
		if (value instanceof Double) {
			n = ((Double) value).longValue();
		}
		if (value instanceof String) {
			try {
				n = Long.parseLong((String) value);
			} catch (NumberFormatException ex) {
				try {
					final double double1 = Double.parseDouble((String) value);
					n = Double.valueOf(double1).longValue();
				} catch (NumberFormatException ex2) {
				}
			}
		}
		return n;
	}

	/**
	 * Adds one value to the series the metric service returns for the event's name and the
	 * definition's aggregation, rollup and hole-handling types. The three metric exceptions are
	 * logged as warnings and swallowed, so the definition stays enabled; other exceptions reach
	 * the caller.
	 */
	protected void recordMetric(final CounterEvent counterEvent,
			final MetricDefinition metricDefinition, final long n) {
		final String name = counterEvent.getMetricName();
		try {
			this.metricService.getMetricSeries(name,
					metricDefinition.getAggregatorType(),
					metricDefinition.getTimeRollupType(),
					metricDefinition.getClusterRollupType(),
					metricDefinition.getHoleHandlingType()).addValue(n);
			if (JmxMetricCollector.logger.isDebugEnabled()) {
				JmxMetricCollector.logger
						.debug(JmxMetricCollector.strings[22]
								+ name
								+ JmxMetricCollector.strings[21] + n + "");
			}
		} catch (MetricException ex) {
			JmxMetricCollector.logger.log(Level.WARN,
					JmxMetricCollector.strings[19] + name + "", ex);
		} catch (MetricConfigurationException ex2) {
			JmxMetricCollector.logger.log(Level.WARN,
					JmxMetricCollector.strings[18] + name + "", ex2);
		} catch (MetricCreationException ex3) {
			JmxMetricCollector.logger.log(Level.WARN,
					JmxMetricCollector.strings[20] + name + "", ex3);
		}
	}

	/**
	 * Returns the cached event for prefix, instanceKey and metricName, or builds one. prefix and
	 * metricName must be non-null because MetricHandleKey hashes them directly; instanceKey may be
	 * null.
	 */
	protected CounterEvent getOrCreateMetric(final String prefix,
			final String instanceKey, final String metricName) {
		final boolean b = ServerDiscovery.skipFlag;
		final MetricHandleKey metricHandleKey = new MetricHandleKey(this,
				prefix, instanceKey, metricName);
		CounterEvent eventHandle = this.entries.get(metricHandleKey);
		if (eventHandle != null) {
			return eventHandle;
		}
		// The template is built once per collector and keeps the TransactionMonitorService8
		// instance as it was on that first call.
		if (this.metricBuilder == null) {
			this.metricBuilder = new MetricAttributes(JmxMetricCollector.strings[30]);
			this.metricBuilder.setProperty(JmxMetricCollector.strings[31],
					TransactionMonitorService8.getInstance());
			this.metricBuilder.addProperty(JmxMetricCollector.strings[32]);
		}
		// Settings are added to the object copy() returns, not to the template.
		final MetricAttributes attributes = this.metricBuilder.copy();
		settingsBlock: {
			// With an instance key, the settings parsed from the prefix joined to the key are used
			// and the prefix-only settings are skipped; without one, only the prefix is parsed.
			if (instanceKey != null) {
				for (Settings settings : Settings.parse(prefix
						+ "" + instanceKey)) {
					attributes.addSetting(settings);
					if (b) {
						break;
					}
				}
				if (!b) {
					break settingsBlock;
				}
			}
			for (Settings settings : Settings.parse(prefix)) {
				attributes.addSetting(settings);
				if (b) {
					break;
				}
			}
		}
		eventHandle = new CounterEvent(attributes, metricName);
		JmxMetricCollector.logger.info(JmxMetricCollector.strings[29] + eventHandle);
		// This line runs only on a cache miss, so each key maps to one event and the info line is
		// logged once per key.
		this.entries.put(metricHandleKey, eventHandle);
		return eventHandle;
	}

	/**
	 * Changes the input only when it is a single character, XORing that character with a fixed
	 * value; longer or empty input comes back as its unchanged char array.
	 */
	private static char[] obfuscateChars(final String string) {
		final char[] charArray = string.toCharArray();
		if (charArray.length == 1) {
			charArray[0] ^= 0x4b;
		}
		return charArray;
	}

	// Decodes an encoded string constant in place with a repeating five-value key.
	private static String deobfuscateString(final char[] chars) {
		final int length = chars.length;
		for (int i = 0; i < length; ++i) {
			final int key;
			switch (i % 5) {
			case 0:
				key = 114;
				break;
			case 1:
				key = 48;
				break;
			case 2:
				key = 77;
				break;
			case 3:
				key = 39;
				break;
			default:
				key = 75;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning returns the JVM's shared instance for equal text, so each constant resolves to
		// one String object.
		return new String(chars).intern();
	}
}
