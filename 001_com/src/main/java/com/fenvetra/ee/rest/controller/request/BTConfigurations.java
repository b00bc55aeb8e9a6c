/*
 * Holds a timestamp together with a map from long IDs to BTConfiguration objects, both set in the
 * constructor and replaceable through setters. The getter hands back the stored map itself, so a
 * caller's changes to it show up here. toString joins two decoded constant parts with the
 * timestamp and the map.
 */
package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.controller.api.dto.ExportedType;
import com.fenvetra.controller.api.dto.FieldOrder;
import com.fenvetra.controller.api.dto.SingularitySerializable;

import java.util.Map;

/**
 * Collection of different BT configurations.
 */
@ExportedType
public class BTConfigurations implements SingularitySerializable {

	@DtoAnnotation
	private static final long serialVersionUID = 1L;
	
	@FieldOrder(2)
	private long timestamp;
		
	
	@FieldOrder(3)
	private Map<Long, BTConfiguration> configs;
	
	private static final String[] TO_STRING_PARTS = { decode(""), decode("") };
	
	// Reverses the XOR masking applied to the string constants.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// Each character is XORed with one of five keys, chosen by its index modulo 5, so
			// index 7 uses the case 2 key; XOR with the same key undoes itself.
			switch (i % 5) {
				case 0:
					key = 16;
					break;
				case 1:
					key = 42;
					break;
				case 2:
					key = 88;
					break;
				case 3:
					key = 19;
					break;
				default:
					key = 25;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning lets equal decoded parts share one String instance.
		return new String(chars).intern();
	}
	
	public BTConfigurations(long timestamp,Map<Long, BTConfiguration> configs){
		
		this.timestamp = timestamp;
		this.configs  = configs;
	}

	
	public long getTimestamp() {
		return timestamp;
	}

	
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * The BT Configurations map : ID : BTConfiguration.
	 */	
	public Map<Long, BTConfiguration> getConfigurations() {
		return configs;
	}

	
	/**
	 * Despite its parameter name, this replaces the same map that getConfigurations returns.
	 */
	public void setBtIdVsSLA(Map<Long, BTConfiguration> btIdVsSLA) {
		this.configs = btIdVsSLA;
	}
	
	@Override
	public String toString()
	{
		// Part 1 goes before the timestamp and part 0 before the map, so the array is used in
		// reverse order; a null map prints as null.
		return  TO_STRING_PARTS[1]  + this.timestamp + TO_STRING_PARTS[0]  + this.configs + '\n' + ']';
	}
}
