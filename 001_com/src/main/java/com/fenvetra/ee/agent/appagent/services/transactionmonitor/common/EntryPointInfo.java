/*
 * Value object for a transaction entry point: a name, an entry point type, a timestamp and an
 * optional list of ExitPointMatch components. equals compares name, type and timestamp, and
 * compares the component lists only when both sides have one. hashCode hashes the same three
 * fields through HashUtil, so objects that compare equal share a hash. toString joins the fields
 * with fixed labels from the static string table.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitPointMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.util.HashUtil;
import com.fenvetra.ee.util.collections.ObjectEquality;

import java.util.List;

public class EntryPointInfo {
	private String name;
	private TransactionEntryPointType entryPointType;
	private long timestamp;
	private List<ExitPointMatch> components;
	private static final String[] strings;

	static {
		String[] values = new String[3];
		values[0] = decode("");
		values[1] = decode("");
		values[2] = decode("");
		strings = values;
	}

	/**
	 * Leaves components null, which equals treats as matching any other component list.
	 */
	public EntryPointInfo(String name, TransactionEntryPointType entryPointType, long timestamp) {
		this.name = name;
		this.entryPointType = entryPointType;
		this.timestamp = timestamp;
	}

	public EntryPointInfo(String name, TransactionEntryPointType entryPointType, long timestamp, List<ExitPointMatch> components) {
		this.name = name;
		this.entryPointType = entryPointType;
		this.timestamp = timestamp;
		this.components = components;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public TransactionEntryPointType getEntryPointType() {
		return this.entryPointType;
	}

	public void setEntryPointType(TransactionEntryPointType entryPointType) {
		this.entryPointType = entryPointType;
	}

	public long getTimestamp() {
		return this.timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public List<ExitPointMatch> getComponents() {
		return this.components;
	}

	public void setComponents(List<ExitPointMatch> components) {
		this.components = components;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof EntryPointInfo)) {
			return false;
		}
		EntryPointInfo otherEntryPointInfo = (EntryPointInfo) obj;
		// The receiver's name must be non-null; a null name here raises NullPointerException.
		if (!this.name.equals(otherEntryPointInfo.getName())) {
			return false;
		}
		// Types are compared by reference with !=.
		if (this.entryPointType != otherEntryPointInfo.getEntryPointType()) {
			return false;
		}
		if (this.timestamp != otherEntryPointInfo.getTimestamp()) {
			return false;
		}
		// A missing list on either side counts as a match: an object with components [a] equals
		// one with null components when name, type and timestamp agree.
		if ((this.components == null) || (otherEntryPointInfo.getComponents() == null)) {
			return true;
		}
		// Both lists are present, so element equality is decided by
		// ObjectEquality.areCollectionEqual.
		if (!ObjectEquality.areCollectionEqual(this.components, otherEntryPointInfo.getComponents())) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Components are left out of the hash, which keeps it consistent with equals ignoring them
		// whenever either side is null.
		return HashUtil.hashEntryPointWithId(this.name, this.entryPointType, this.timestamp);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// EnumUtil.nameOfOther receives the same type value as both of its arguments.
		sb.append(strings[0]).append(this.name).append(strings[2])
				.append(EnumUtil.nameOfOther(this.entryPointType, this.entryPointType))
				.append(strings[1]).append(this.timestamp).append("");
		return sb.toString();
	}

	// XOR-decodes an obfuscated string constant
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 116;
					break;
				case 1:
					key = 126;
					break;
				case 2:
					key = 113;
					break;
				case 3:
					key = 31;
					break;
				default:
					key = 21;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		// Interning makes equal label strings share one instance.
		return new String(chars).intern();
	}
}
