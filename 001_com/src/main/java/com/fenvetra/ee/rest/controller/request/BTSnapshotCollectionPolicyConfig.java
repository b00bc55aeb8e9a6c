/*
 * Pairs a timestamp with a map from long keys to SnapshotCollectionPolicy values, exposed through
 * getters and setters that read and replace the stored references directly. The only constructor
 * needs both values, and toString joins two decoded parts with them.
 */
package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.controller.api.dto.SingularitySerializable;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.SnapshotCollectionPolicy;

import java.util.Map;

/**
 * <br><h2>Snapshot collection policy configuration for transactions</h2>
 */
public class BTSnapshotCollectionPolicyConfig implements SingularitySerializable {

	private static final long serialVersionUID = 1L;
	
	private long timestamp;
		
	/**
	 * Stored by reference: the constructor and setTransactions keep the caller's map, and
	 * getTransactions returns that same map.
	 */
	private Map<Long, SnapshotCollectionPolicy> transactionVsPolicy;
	
	private static final String[] TO_STRING_PARTS = { decode(""), decode("") };
	
	// Reverses the XOR masking applied to the string constants.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// Same position-modulo-5 XOR scheme as in BTConfigurations, but with its own five
			// keys, so parts decoded here cannot be decoded with the other class's method.
			switch (i % 5) {
				case 0:
					key = 1;
					break;
				case 1:
					key = 34;
					break;
				case 2:
					key = 100;
					break;
				case 3:
					key = 90;
					break;
				default:
					key = 30;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
		
	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public Map<Long, SnapshotCollectionPolicy> getTransactions() {
		return transactionVsPolicy;
	}

	public void setTransactions(Map<Long, SnapshotCollectionPolicy> transactions) {
		this.transactionVsPolicy = transactions;
	}
	
	/**
	 * No no-argument constructor is declared, so every instance is built with both a timestamp and
	 * a map, which may still be null.
	 */
	public BTSnapshotCollectionPolicyConfig(long timestamp,Map<Long, SnapshotCollectionPolicy> transactions){
		
		this.timestamp = timestamp;
		this.transactionVsPolicy  = transactions;
	}
	
	@Override
	public String toString()
	{
		// Unlike BTConfigurations, the parts are used in array order, 0 before the timestamp and 1
		// before the map; a null map prints as null.
		return  TO_STRING_PARTS[0] + this.timestamp + TO_STRING_PARTS[1] + this.transactionVsPolicy + '\n' + ']';
	}
}
