/*
 * Holds a name and value pair together with the ProbeScheduler that owns it, and renders the pair
 * as text. Name and value are plain mutable fields, so the rendered text reflects whatever they
 * hold when toString runs.
 */
package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;

class MemberDescriptor {
	private static final String[] strings = new String[2]; 
	static {
		strings[0] = decodeString("".toCharArray());
		strings[1] = decodeString("".toCharArray());
	}
	final ProbeScheduler owner;

	String name;
	String value;

	public MemberDescriptor(ProbeScheduler owner, String name, String value) {
		this.owner = owner;
		this.name = name;
		this.value = value;
	}

	@Override
	public String toString() {
		// Output starts with a space, puts name and then value each after a fixed table prefix,
		// closes each with a single quote and ends with ']'; there is no opening bracket here.
		int flag = ProbeScheduler.flag;
		StringBuilder b = new StringBuilder();
        
		b.append(' ');

		b.append(strings[1]).append(name).append('\'');
		b.append(strings[0]).append(value).append('\'');

		b.append(']');
		
		String t = b.toString();
		if(BciEngineState.flag) {
			 flag++;
			 ProbeScheduler.flag = flag;
		}
		return t;
	}

	// XOR-decodes an obfuscated string constant
	private static String decodeString(char[] chars) {
		int N = chars.length;
		for (int i = 0; i < N; i++) {
			switch (i % 5) {
			case 0:
				chars[i] = (char) (chars[i] ^ 'q');
				break;
			case 1:
				chars[i] = (char) (chars[i] ^ '\031');
				break;
			case 2:
				chars[i] = (char) (chars[i] ^ ',');
				break;
			case 3:
				chars[i] = (char) (chars[i] ^ 'L');
				break;
			default:
				chars[i] = (char) (chars[i] ^ '~');
			}
		}

		return new String(chars).intern();
	}

}
