/*
 * Holds one public string constant, label, decoded once at class load by XORing each character
 * with a key chosen by its position modulo 5.
 */
package com.fenvetra.ee.agent.appagent.kernel;

public class KernelStringConstants {
	/**
	 * Assigned only in the static block, so it is not a compile-time constant; every read goes
	 * through this class and triggers its initialization.
	 */
	public static final String label;

	// Decodes the XOR-masked constant.
	static {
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
					key = 13;
					break;
				case 1:
					key = 102;
					break;
				case 2:
					key = 49;
					break;
				case 3:
					key = 119;
					break;
				default:
					key = 108;
					break;
			}
			target[index] = (char) (c ^ key);
		}
		String s = new String(decoded).intern();
		int lengthCopy = length;
		label = s;
	}
}
