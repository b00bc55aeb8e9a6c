/*
 * Writes the agent's startup status to a supplied logger as one or two info lines. A static
 * initializer builds a six-entry string table once, at class load, by running each masked literal
 * through the same position-keyed XOR cycle. logStatus then joins those entries with values read
 * at call time. The kernel supplies the agent description, and the AgentManager singleton supplies
 * the controller host, whether this is an app agent, and a flag. The second line is written only
 * for app agents. There is no instance state, so logStatus can be called repeatedly with the same
 * result shape.
 */
package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.util.logging.AgentLogger;

public class AgentStatusLogger {
	/**
	 * Filled once by the static block; logStatus uses entries 0 and 4 for the first line, and 1, 3
	 * and either 2 or 5 for the second.
	 */
	private static final String[] stringTable;

	// Decodes the XOR-masked string table.
	static {
		// The array size must match the six blocks below, each of which writes the slot with its
		// own number.
		String[] strings = new String[6];
		char[] chars = "".toCharArray();
		int length = chars.length;
		char[] decoded = chars;
		// Each character at position i is XORed with the key chosen by i % 5; e.g. position 6
		// gives 6 % 5 = 1 and key 123.
		for (int i = 0; (length = length) > i; i++) {
			char[] target = decoded;
			int index = i;
			char c = target[index];
			int key;
			switch (i % 5) {
				case 0:
					key = 7;
					break;
				case 1:
					key = 123;
					break;
				case 2:
					key = 17;
					break;
				case 3:
					key = 41;
					break;
				default:
					key = 95;
					break;
			}
			target[index] = (char) (c ^ key);
		}
		String s = new String(decoded).intern();
		int lengthCopy = length;
		strings[0] = s;
		// Repeats the same key cycle for slot 1; each block restarts its counter at 0, so the key
		// sequence restarts with every literal.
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
					key1 = 7;
					break;
				case 1:
					key1 = 123;
					break;
				case 2:
					key1 = 17;
					break;
				case 3:
					key1 = 41;
					break;
				default:
					key1 = 95;
					break;
			}
			target1[index1] = (char) (c ^ key1);
		}
		String s1 = new String(decoded1).intern();
		int lengthCopy1 = length1;
		strings[1] = s1;
		char[] chars2 = "".toCharArray();
		int length2 = chars2.length;
		char[] decoded2 = chars2;
		for (int i2 = 0; (length2 = length2) > i2; i2++) {
			char[] target2 = decoded2;
			int index2 = i2;
			char c = target2[index2];
			int key2;
			switch (i2 % 5) {
				case 0:
					key2 = 7;
					break;
				case 1:
					key2 = 123;
					break;
				case 2:
					key2 = 17;
					break;
				case 3:
					key2 = 41;
					break;
				default:
					key2 = 95;
					break;
			}
			target2[index2] = (char) (c ^ key2);
		}
		String s2 = new String(decoded2).intern();
		int lengthCopy2 = length2;
		strings[2] = s2;
		char[] chars3 = "".toCharArray();
		int length3 = chars3.length;
		char[] decoded3 = chars3;
		for (int i3 = 0; (length3 = length3) > i3; i3++) {
			char[] target3 = decoded3;
			int index3 = i3;
			char c = target3[index3];
			int key3;
			switch (i3 % 5) {
				case 0:
					key3 = 7;
					break;
				case 1:
					key3 = 123;
					break;
				case 2:
					key3 = 17;
					break;
				case 3:
					key3 = 41;
					break;
				default:
					key3 = 95;
					break;
			}
			target3[index3] = (char) (c ^ key3);
		}
		String s3 = new String(decoded3).intern();
		int lengthCopy3 = length3;
		strings[3] = s3;
		char[] chars4 = "".toCharArray();
		int length4 = chars4.length;
		char[] decoded4 = chars4;
		for (int i4 = 0; (length4 = length4) > i4; i4++) {
			char[] target4 = decoded4;
			int index4 = i4;
			char c = target4[index4];
			int key4;
			switch (i4 % 5) {
				case 0:
					key4 = 7;
					break;
				case 1:
					key4 = 123;
					break;
				case 2:
					key4 = 17;
					break;
				case 3:
					key4 = 41;
					break;
				default:
					key4 = 95;
					break;
			}
			target4[index4] = (char) (c ^ key4);
		}
		String s4 = new String(decoded4).intern();
		int lengthCopy4 = length4;
		strings[4] = s4;
		char[] chars5 = "".toCharArray();
		int length5 = chars5.length;
		char[] decoded5 = chars5;
		for (int i5 = 0; (length5 = length5) > i5; i5++) {
			char[] target5 = decoded5;
			int index5 = i5;
			char c = target5[index5];
			int key5;
			switch (i5 % 5) {
				case 0:
					key5 = 7;
					break;
				case 1:
					key5 = 123;
					break;
				case 2:
					key5 = 17;
					break;
				case 3:
					key5 = 41;
					break;
				default:
					key5 = 95;
					break;
			}
			target5[index5] = (char) (c ^ key5);
		}
		String s5 = new String(decoded5).intern();
		int lengthCopy5 = length5;
		strings[5] = s5;
		// Assigned once, only after all six slots are filled.
		stringTable = strings;
	}
	/**
	 * Reads the kernel and AgentManager singletons at call time, so it must run after both are set
	 * up; a null from either getter makes the call fail with a NullPointerException.
	 */
	public static void logStatus(AgentLogger logger) {
		logger.info(stringTable[0] + KernelLoader.getKernel().getAgentDescription() + stringTable[4] + AgentManager.getInstance().getControllerHost() + "");
		if (AgentManager.getInstance().isAppAgent()) {
			// The ternary takes entry 2 when isFlagEnabled() is true and entry 5 otherwise.
			logger.info(stringTable[1] + KernelLoader.getKernel().getAgentDescription() + stringTable[3] + (AgentManager.getInstance().isFlagEnabled() ? stringTable[2] : stringTable[5]) + "");
		}
	}
}
