/*
 * Debug interceptor that prints a line to standard output on entry to and exit from each
 * intercepted method, with a fixed prefix followed by the class-and-method name. Its name and
 * description come from the static string table; field initialization fills that table before the
 * static block sets name.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.AMethodInterceptor;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;

public class TracingMethodInterceptor
		extends AMethodInterceptor {
	private static String name;
	private static final String[] strings = {decode(prepare("")), decode(prepare("")),
			decode(prepare(""))};

	static {
		name = decode(prepare(""));
	}

	@Override
	public void onMethodBegin(MethodExecutionEnvironment env) {
		// Writes straight to System.out rather than through a logger, so the output does not
		// depend on any logging level.
		System.out.println(strings[2] + env.getClassAndMethodName());
	}

	@Override
	public void onMethodEnd(MethodExecutionEnvironment env) {
		System.out.println(strings[0] + env.getClassAndMethodName());
	}

	@Override
	public String getName() {
		return name;
	}

	public String getDescription() {
		return strings[1];
	}

	// First step of decoding an obfuscated string constant
	private static char[] prepare(String encoded) {
		char[] chars = encoded.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x13;
		}
		return chars;
	}

	// XOR-decodes an obfuscated string constant
	private static String decode(char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 3;
					break;
				case 1:
					key = 59;
					break;
				case 2:
					key = 56;
					break;
				case 3:
					key = 14;
					break;
				default:
					key = 19;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
