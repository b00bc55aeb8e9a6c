/*
 * Implements MetricRegistrationRequest with fixed, inert answers. It reports no config changes,
 * zero priority and interval, and a null name. It returns an empty exclusion set, and its setters
 * and registerMetrics do nothing. The only data it holds is a two-entry string table, decoded at
 * class load with the position-keyed XOR cycle. getProperties returns that table as a single
 * key/value pair. createPolicy returns a new NullHttpClientInfo, never null.
 */
package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.controller.api.constants.AgentType;
import com.fenvetra.controller.api.dto.RawMetricIdentifier;
import com.fenvetra.ee.rest.controller.request.MetricRegistrationRequest;
import com.fenvetra.ee.util.spi.ResultInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class NullAgentSettings implements MetricRegistrationRequest {
	private static final String[] stringTable;

	// Decodes the XOR-masked string table.
	static {
		// Slot 1 becomes the property key and slot 0 its value in getProperties.
		String[] strings = new String[2];
		char[] chars = "".toCharArray();
		int length = chars.length;
		char[] decoded = chars;
		for (int i = 0; (length = length) > i; i++) {
			char[] target = decoded;
			int index = i;
			char c = target[index];
			int key;
			switch (i % 5) {
				case 0:
					key = 102;
					break;
				case 1:
					key = 84;
					break;
				case 2:
					key = 106;
					break;
				case 3:
					key = 77;
					break;
				default:
					key = 3;
					break;
			}
			target[index] = (char) (c ^ key);
		}
		String s = new String(decoded).intern();
		int lengthCopy = length;
		strings[0] = s;
		char[] chars1 = "".toCharArray();
		int length1 = chars1.length;
		char[] decoded1 = chars1;
		for (int i1 = 0; (length1 = length1) > i1; i1++) {
			char[] target1 = decoded1;
			int index1 = i1;
			char c = target1[index1];
			int key1;
			switch (i1 % 5) {
				case 0:
					key1 = 102;
					break;
				case 1:
					key1 = 84;
					break;
				case 2:
					key1 = 106;
					break;
				case 3:
					key1 = 77;
					break;
				default:
					key1 = 3;
					break;
			}
			target1[index1] = (char) (c ^ key1);
		}
		String s1 = new String(decoded1).intern();
		int lengthCopy1 = length1;
		strings[1] = s1;
		stringTable = strings;
	}
	public boolean hasConfigChanges() {
		return false;
	}

	public int getPriority() {
		return 0;
	}

	public String getName() {
		// Returns null, so callers that use the name must check for it.
		return null;
	}

	/**
	 * A new set on each call, so one caller's changes never show up for another.
	 */
	public Set<String> getExcludedNames() {
		return new HashSet<String>();
	}

	public long getInterval() {
		return 0;
	}

	public void setNodeId(String id) {
	}

	public void registerMetrics(List<RawMetricIdentifier> dmlOjectList,
			AgentType agentType) {
	}

	/**
	 * Builds a new raw HashMap on each call holding one entry, stringTable[1] mapped to
	 * stringTable[0].
	 */
	public Map<String, String> getProperties() {
		Map properties = new HashMap();
		properties.put(stringTable[1], stringTable[0]);
		return properties;
	}

	public ResultInfo createPolicy() {
		return new NullHttpClientInfo();
	}
}
