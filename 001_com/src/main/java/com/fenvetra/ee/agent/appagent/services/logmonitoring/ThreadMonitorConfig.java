/*
 * Constant interface extending BaseMonitorConfig. It holds three integer settings and a tag string
 * that initTag computes once, when the interface is initialized.
 */
package com.fenvetra.ee.agent.appagent.services.logmonitoring;

public interface ThreadMonitorConfig extends BaseMonitorConfig {
	public static final int intervalCount = 5;
	public static final int batchSize = 10;
	/**
	 * Interface fields are implicitly public static final, so tag is fixed after initialization.
	 */
	public static final String tag = initTag();
	public static final int maxDepth = 4;
	
	// XOR-decodes with a repeating five-value key
	static String initTag() {
		char[] chars = "".toCharArray();
		int length = chars.length;
		for (int index = 0; index < length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 107;
					break;
				case 1:
					key = 56;
					break;
				case 2:
					key = 22;
					break;
				case 3:
					key = 38;
					break;
				default:
					key = 56;
					break;
			}
			chars[index] = (char)(chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
