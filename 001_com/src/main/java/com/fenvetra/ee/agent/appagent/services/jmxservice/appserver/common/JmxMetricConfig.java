/*
 * Wraps one JMX metric rule together with the ObjectName it applies to, and derives from them what
 * collection needs: a QueryExp, whether the domain matches, the positional key values and a
 * pattern flag. Both constructors run the same three steps in order: buildQuery,
 * parseKeyProperties, loadObjectNameFlag. Most getters read straight from the rule and turn blank
 * strings into null. Several setters ignore their argument, so those values always come from the
 * rule. The attribute metric list is built lazily on first request and cached.
 */
package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common;

import com.fenvetra.ee.controller.api.dto.jmx.JMXAttributeDefinition;
import com.fenvetra.ee.controller.api.dto.jmx.JMXMetricRule;
import com.fenvetra.ee.controller.api.dto.jmx.MBeanQuery;
import com.fenvetra.ee.controller.api.dto.jmx.QueryExpression;
import com.fenvetra.ee.controller.api.dto.lite.LiteAlert;
import com.fenvetra.ee.util.StringUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.management.ObjectName;
import javax.management.Query;
import javax.management.QueryExp;

public class JmxMetricConfig {
	private JMXMetricRule metricRule;
	private List<JmxAttributeMetric> attributes;
	private QueryExp query;
	private boolean domainMatches;
	private boolean parsesKeys;

	private String instanceName;
	private ObjectName objectName;
	private String[] keyValues;
	private Object userData;
	private boolean objectNameFlag;
	private String label;
	private boolean enabled;
	private LiteAlert alert;
	/**
	 * Set and read only through setActive and isActive; nothing in this class depends on it.
	 */
	private boolean active;

	// ultimately use the user input instanceName, then the saved in the dto,
	// then create no override

	private static final String[] lookupStrings = {
			decodeString("".toCharArray()),
			decodeString("".toCharArray()),
			decodeString("".toCharArray()),
			decodeString("".toCharArray()),
			decodeString("".toCharArray()),
			decodeString("".toCharArray()),
			decodeString("".toCharArray()),
			decodeString("".toCharArray()),
			decodeString("".toCharArray()),
			decodeString("".toCharArray()),
			decodeString("".toCharArray()) };

	public JmxMetricConfig(JMXMetricRule metricRule, ObjectName objectName) {
		this.metricRule = metricRule;
		this.objectName = objectName;
		buildQuery();
		parseKeyProperties();
		loadObjectNameFlag();
	}

	public JmxMetricConfig(JMXMetricRule metricRule, ObjectName objectName,
			LiteAlert alert) {
		this.metricRule = metricRule;
		this.objectName = objectName;
		this.alert = alert;
		buildQuery();
		parseKeyProperties();
		loadObjectNameFlag();
	}

	public LiteAlert getAlert() {
		return alert;
	}

	public boolean isParsesKeys() {
		return parsesKeys;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getLabel() {
		return label;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	// reads a private boolean field of the ObjectName via reflection
	private void loadObjectNameFlag() {
		try {
			Field field = ObjectName.class
					.getDeclaredField(lookupStrings[7]);
			field.setAccessible(true);
			this.objectNameFlag = (Boolean) field.get(this.objectName);
		} catch (Exception ex) {
		}
	}

	public boolean isPropertyPattern() {
		return objectNameFlag;
	}

	public ObjectName getObjectName() {
		return objectName;
	}

	public String[] getKeyValues() {
		return keyValues;
	}

	public Object getUserData() {
		return userData;
	}

	public void setUserData(Object userData) {
		this.userData = userData;
	}

	/**
	 * Requires a non-null objectName, because both domain checks call getDomain on it.
	 */
	private void parseKeyProperties() {
		if (JmxAttributeMetric.verbose)
			;

		domainMatches = lookupStrings[9]
				.equals(this.objectName.getDomain());

		// Key values are read by synthesized key names: with two key properties it looks up
		// lookupStrings[8] + "0" and lookupStrings[8] + "1", in that order. Each of those keys
		// must exist, because val.length() is called on the looked-up value.
		parsesKeys = objectName.getDomain().equals(lookupStrings[10]);
		if (parsesKeys) {
			int len = objectName.getKeyPropertyList().size();
			List<String> list = new ArrayList<String>(len);
			keyValues = new String[len];
			StringBuilder buf = new StringBuilder();
			for (int i = 0; i < len; i++) {
				buf.setLength(0);
				buf.append(lookupStrings[8]).append(i);
				String key = buf.toString();
				String val = objectName.getKeyPropertyList().get(key);
				int length = val.length();
				// strip surrounding double quotes from quoted values
				if (length >= 2 && val.charAt(0) == '"'
						&& val.charAt(length - 1) == '"') {
					val = val.substring(1, length - 1);
					list.add(val);
				} else {
					list.add(val);
					if (JmxAttributeMetric.verbose)
						list.add(val.substring(1, length - 1));
				}

				if (JmxAttributeMetric.verbose)
					break;
			}
			// The list is copied into the array sized earlier, so keyValues[i] matches key index
			// i.
			list.toArray(keyValues);
		}
	}

	public List<JmxAttributeMetric> getAttributes() {
		if (JmxAttributeMetric.verbose)
			;

		// The list is built once from the rule's attribute definitions. A later setMetricRule does
		// not rebuild it. Null or empty definitions give an empty list, not null.
		if (null == attributes) {
			attributes = new ArrayList<JmxAttributeMetric>();
			JMXAttributeDefinition[] defs = metricRule
					.getAttributeDefinitions();
			if (null != defs) {
				if (defs.length > 0) {
					for (JMXAttributeDefinition def : defs) {
						JmxAttributeMetric metric = new JmxAttributeMetric(def);
						attributes.add(metric);

						if (JmxAttributeMetric.verbose)
							break;
					}
				}
			}
		}
		return attributes;
	}

	public String getPattern() {
		return metricRule.getMbeanQuery().getMbeanPattern();
	}

	public String getDomain() {
		return this.objectName.getDomain();
	}

	public boolean matchesDomain() {
		return domainMatches;
	}

	/**
	 * Does nothing: the pattern always comes from the rule's MBean query.
	 */
	public void setPattern(String pattern) {
	}

	public String getMetricCategory() {
		return metricRule.getMetricCategory();
	}

	public void setMetricCategory(String metricCategory) {
	}

	public String getInstanceIdentifier() {
		if (StringUtils.isBlank(metricRule.getInstanceIdentifier())) {
			return null;
		}
		return metricRule.getInstanceIdentifier();
	}

	public void setInstanceIdentifier(String instanceIdentifier) {
	}

	public String getInstanceName() {
		if (!StringUtils.isBlank(instanceName))
			return instanceName;
		if (StringUtils.isBlank(metricRule.getInstanceName())) {
			return null;
		}

		return metricRule.getInstanceName();
	}

	public void setInstanceName(String instanceName) {
		this.instanceName = instanceName;
	}

	/**
	 * Always returns null, and the paired setter ignores its argument; the same holds for the
	 * query value and query name accessors.
	 */
	public QueryExpressionType getQueryType() {
		return null;
	}

	public void setQueryType(QueryExpressionType queryType) {
	}

	public String getQueryValue() {
		return null;
	}

	public void setQueryValue(String queryValue) {
	}

	public String getQueryName() {
		return null;
	}

	public void setQueryName(String queryName) {
	}

	public String getBeanName() {
		if (StringUtils.isBlank(metricRule.getBeanName())) {
			return null;
		}
		return metricRule.getBeanName();
	}

	public void setBeanName(String beanName) {
	}

	public QueryExp getQuery() {
		return query;
	}

	public void setQuery(QueryExp query) {
		this.query = query;
	}

	/**
	 * The default written in the next steps changes the rule's own MBeanQuery object, so a missing
	 * logical operator becomes lookupStrings[6] for every later reader of that rule.
	 */
	void buildQuery() {
		if (JmxAttributeMetric.verbose)
			;

		// default the query logical operator if none provided.
		MBeanQuery mbq = metricRule.getMbeanQuery();
		QueryExpression[] queryExpressions = mbq.getQueryExpressions();
		if (null != queryExpressions) {
			if (queryExpressions.length > 0) {
				if (StringUtils.isEmpty(mbq.getQueryLogicalOperator())) {
					mbq.setQueryLogicalOperator(lookupStrings[6]);
				}
				// lookupStrings[6] and lookupStrings[5] both fold the expressions with AND, left
				// to right: expressions e0, e1, e2 give and(and(q0, q1), q2). After the fold the
				// method returns, so the OR branch is not reached.
				if (lookupStrings[6].equals(mbq
						.getQueryLogicalOperator())
						|| lookupStrings[5].equals(mbq
								.getQueryLogicalOperator())) {

					int len = queryExpressions.length;
					query = toQueryExp(queryExpressions[0]);
					for (int i = 1; i < len; i++) {
						QueryExpression expr = queryExpressions[i];
						query = Query.and(query, toQueryExp(expr));
						if (JmxAttributeMetric.verbose)
							break;
					}
					if (!JmxAttributeMetric.verbose)
						return;
				}
				// lookupStrings[4] folds with OR in the same left-to-right way. Any other
				// operator, or null or empty expressions, leaves query unchanged, which means null
				// unless setQuery was called.
				if (lookupStrings[4].equals(mbq
						.getQueryLogicalOperator())) {
					int len = queryExpressions.length;
					query = toQueryExp(queryExpressions[0]);
					for (int i = 1; i < len; i++) {
						QueryExpression expr = queryExpressions[i];
						query = Query.or(query, toQueryExp(expr));
						if (JmxAttributeMetric.verbose)
							break;
					}
				}
			}
		}
	}

	/**
	 * Maps the expression type to one JMX string query on the named attribute: lookupStrings[2]
	 * gives a wildcard match, [3] any substring, [0] a prefix and [1] a suffix. An unknown type
	 * returns null.
	 */
	private QueryExp toQueryExp(QueryExpression expr) {
		QueryExp ret = null;
		String name = expr.getName();
		String value = expr.getVaue();
		if (lookupStrings[2].equals(expr
				.getQueryExpressionType())) {
			ret = Query.match(Query.attr(name), Query.value(value));
		} else if (lookupStrings[3].equals(expr
				.getQueryExpressionType())) {
			ret = Query.anySubString(Query.attr(name), Query.value(value));
		} else if (lookupStrings[0].equals(expr
				.getQueryExpressionType())) {
			ret = Query.initialSubString(Query.attr(name), Query.value(value));
		} else if (lookupStrings[1].equals(expr
				.getQueryExpressionType())) {
			ret = Query.finalSubString(Query.attr(name), Query.value(value));
		}
		return ret;
	}

	public JMXMetricRule getMetricRule() {
		return metricRule;
	}

	public void setMetricRule(JMXMetricRule metricRule) {
		this.metricRule = metricRule;
	}

	public long getId() {
		return metricRule.getId();
	}

	public boolean isExcluded() {
		return metricRule.isExclude();
	}

	/**
	 * XORs each char in place with a key chosen by its position modulo 5, then interns the result.
	 */
	private static String decodeString(char[] chars) {
		for (int i = 0, n = chars.length; i < n; ++i) {
			int key;
			switch (i % 5) {
			case 0:
				key = 28;
				break;
			case 1:
				key = 87;
				break;
			case 2:
				key = 123;
				break;
			case 3:
				key = 100;
				break;
			default:
				key = 42;
				break;
			}
			chars[i] ^= (char) key;
		}
		return new String(chars).intern();
	}
}
