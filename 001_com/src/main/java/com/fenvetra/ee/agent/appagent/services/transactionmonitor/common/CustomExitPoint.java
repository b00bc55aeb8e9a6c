/*
 * Gives a custom exit point a fixed name and description and reports the CUSTOM exit point type
 * through the overridden type hook. Both strings are built once when the class loads and are
 * shared by every instance. Neither depends on instance state.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;

public class CustomExitPoint extends ExitPoint {
	private static final String displayName;
	private static final String description;

	static {
		// Each character is XORed with a key picked by its index modulo 5. Both strings use the
		// same five keys, so index 6 (6 % 5 = 1) always uses 'W'. The interned result is what
		// getName and getDescription return.
		char[] buffer = "".toCharArray();


		for (int i = 0; i < buffer.length; i++) {
			switch (i % 5) {
			case 0:
				buffer[i] = ((char) (buffer[i] ^ '1'));
				break;
			case 1:
				buffer[i] = ((char) (buffer[i] ^ 'W'));
				break;
			case 2:
				buffer[i] = ((char) (buffer[i] ^ '~'));
				break;
			case 3:
				buffer[i] = ((char) (buffer[i] ^ 'd'));
				break;
			default:
				buffer[i] = ((char) (buffer[i] ^ 'W'));
			}

		}

		displayName = new String(buffer).intern();

		buffer = "".toCharArray();


		for (int i = 0; i < buffer.length; i++) {
			switch (i % 5) {
			case 0:
				buffer[i] = ((char) (buffer[i] ^ '1'));
				break;
			case 1:
				buffer[i] = ((char) (buffer[i] ^ 'W'));
				break;
			case 2:
				buffer[i] = ((char) (buffer[i] ^ '~'));
				break;
			case 3:
				buffer[i] = ((char) (buffer[i] ^ 'd'));
				break;
			default:
				buffer[i] = ((char) (buffer[i] ^ 'W'));
			}

		}

		description = new String(buffer).intern();
	}

	@Override
	protected TransactionExitPointType getExitPointType() {
		// The constant is fixed, so every instance reports the same type whatever name it carries.
		return TransactionExitPointType.CUSTOM;
	}

	@Override
	public String getName() {
		return displayName;
	}

	public String getDescription() {
		return description;
	}
}
