/*
 * Time constants in seconds and milliseconds, plus a label string that initLabel computes once
 * when the interface initializes.
 */
package com.fenvetra.ee.agent.appagent.services.logmonitoring;

public interface TimingConstants {
	static final int intervalSeconds = 60;
	static final int secondMillis = 1000;
	/**
	 * Equals intervalSeconds times secondMillis, 60 × 1000 = 60000, and timeoutMillis has the same
	 * value.
	 */
	static final int minuteMillis = 60000;
	static final int timeoutMillis = 60000;
	static final int noValue = -1;
	
	public static final String label = initLabel(); 
	
	// XOR-decodes with a repeating five-value key
	static String initLabel() {
		char[] chars = "".toCharArray();
		int length = chars.length;
		for (int index = 0; index < length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 119;
					break;
				case 1:
					key = 79;
					break;
				case 2:
					key = 94;
					break;
				case 3:
					key = 120;
					break;
				default:
					key = 12;
					break;
			}
			chars[index] = (char)(chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
