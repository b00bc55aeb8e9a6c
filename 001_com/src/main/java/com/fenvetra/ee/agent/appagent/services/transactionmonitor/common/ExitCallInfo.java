/*
 * Describes one exit call by its TransactionExitPointType and a map of identifying properties,
 * plus a display name, optional properties and an optional overflow backend name. Identity rests
 * on the type and the identifying properties alone: equals and hashCode ignore the other three
 * fields, so two calls that differ only in display name are equal. The overflow backend string
 * doubles as a flag: setting it marks an overflow, and it counts as registered only when it
 * differs from a fixed table constant.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.debug.AgentDebugSerializable;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.util.collections.CollectionUtils2;
import com.fenvetra.ee.util.collections.ObjectEquality;

import java.util.Map;

public class ExitCallInfo
		implements AgentDebugSerializable {
	private TransactionExitPointType exitPointType;
	private String displayName;
	private Map<String, String> identifyingProperties;
	private Map<String, String> optionalProperties;
	/**
	 * Null means not an overflow backend; any non-null value makes isOverflowBackend true.
	 */
	private String overflowBackend = null;
	private static final String[] strings;

	static {
		String[] values = new String[4];
		values[0] = decode("");
		values[1] = decode("");
		values[2] = decode("");
		values[3] = decode("");
		strings = values;
	}

	public ExitCallInfo(final TransactionExitPointType exitPointType, final Map<String, String> identifyingProperties) {
		this.exitPointType = exitPointType;
		this.identifyingProperties = identifyingProperties;
	}

	public TransactionExitPointType getExitPointType() {
		return this.exitPointType;
	}

	public Map<String, String> getIdentifyingProperties() {
		return this.identifyingProperties;
	}

	public Map<String, String> getOptionalProperties() {
		return this.optionalProperties;
	}

	public void setOptionalProperties(final Map<String, String> optionalProperties) {
		this.optionalProperties = optionalProperties;
	}

	public String getDisplayName() {
		return this.displayName;
	}

	public void setDisplayName(final String displayName) {
		this.displayName = displayName;
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		// Requires the exact class, so a subclass instance never equals a plain ExitCallInfo.
		if ((o == null) || (getClass() != o.getClass())) {
			return false;
		}
		final ExitCallInfo info = (ExitCallInfo) o;
		if (this.exitPointType != info.exitPointType) {
			return false;
		}
		// Two null maps count as equal, and one null map against a non-null one does not;
		// otherwise areStringMapEqual decides.
		if (this.identifyingProperties != null ?
				!ObjectEquality
						.areStringMapEqual(this.identifyingProperties, info.identifyingProperties) :
				info.identifyingProperties != null) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Starts at 17 and folds in each non-null field with multiplier 37: both fields null gives
		// 17, the type alone gives 629 + hashOf(type), and both give 37 * (629 + hashOf(type)) +
		// the map hash.
		int i = 17;
		if (this.exitPointType != null) {
			i = 37 * i + EnumUtil.hashOf(this.exitPointType);
		}
		if (this.identifyingProperties != null) {
			i = 37 * i + CollectionUtils2.caseInsensitiveMapHash(this.identifyingProperties);
		}
		return i;
	}

	@Override
	public String toString() {
		// The identifying map is rendered through mapToString, and the optional properties and the
		// overflow backend are left out.
		return strings[0] + this.exitPointType + strings[2] + CollectionUtils2.mapToString(this.identifyingProperties) + strings[1] +
		       this.displayName + "";
	}

	public void setOverflowBackend(final String overflowBackend) {
		this.overflowBackend = overflowBackend;
	}

	public boolean isOverflowBackend() {
		return this.overflowBackend != null;
	}

	public String getOverflowBackend() {
		return this.overflowBackend;
	}

	public boolean isOverflowBackendRegistered() {
		// Requires the field to be set and to differ from strings[3]; a null backend yields false
		// without calling equals.
		return (this.overflowBackend != null) && !this.overflowBackend.equals(strings[3]);
	}

	// XOR-decodes an obfuscated string constant
	private static String decode(final String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 36;
					break;
				case 1:
					key = 91;
					break;
				case 2:
					key = 78;
					break;
				case 3:
					key = 114;
					break;
				default:
					key = 36;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
