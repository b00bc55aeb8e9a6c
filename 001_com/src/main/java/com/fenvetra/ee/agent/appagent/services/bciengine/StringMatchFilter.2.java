package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;

public class StringMatchFilter extends ClassFilter {
	private StringMatch stringMatch;
	public StringMatchFilter(StringMatch stringMatch) {
		this.stringMatch = stringMatch;
	}
	@Override
	public boolean matches (ClassRef classRef) {
		return stringMatch.matchString(classRef.getName());
	}
	
	@Override
	public boolean equals (Object obj) {
		if (this == obj) return true;
		if (obj == null || getClass() != obj.getClass()) return false;
		StringMatchFilter other = (StringMatchFilter)obj;
		if (!stringMatch.equals(other.stringMatch)) return false;
		return true;
	}
	@Override
	public int hashCode() {
		return stringMatch.hashCode();
	}
	
	@Override
	public String toString() {
		return prefix+stringMatch+"";
	}
	
	private static final String prefix = decode("");

	// XOR-decodes an embedded string constant
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 87; break;
				case 1: key = 123; break;
				case 2: key = 103; break;
				case 3: key = 57; break;
				default: key = 6; break;
			}
			chars[i] ^= key;
		}
		return new String(chars).intern();
	}
}
