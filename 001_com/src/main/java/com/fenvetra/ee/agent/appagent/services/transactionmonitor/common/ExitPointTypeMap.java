/*
 * Maps each TransactionExitPointType constant's ordinal to a small fixed code from 1 to 13. Any
 * constant not listed keeps the default 0. Each assignment sits in its own try that swallows
 * NoSuchFieldError. This lets the table still build when the enum loaded at run time lacks one of
 * the named constants, and the remaining entries are unaffected.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;

class ExitPointTypeMap {
	static final int[] ordinalMap;
	static {
		// The array is sized from the enum present at run time, so every ordinal is a valid index;
		// for example, a fourteenth constant not listed below would map to 0.
		int[] map = new int[TransactionExitPointType.values().length];

		// A missing constant only skips its own entry; the error is caught per line so the next
		// assignment still runs.
		try {
			map[TransactionExitPointType.JDBC.ordinal()] = 1;
		} catch (NoSuchFieldError ignored) {
		}

		try {
			map[TransactionExitPointType.ADODOTNET.ordinal()] = 2;
		} catch (NoSuchFieldError ignored) {
		}

		try {
			map[TransactionExitPointType.WEB_SERVICE.ordinal()] = 3;
		} catch (NoSuchFieldError ignored) {
		}

		try {
			map[TransactionExitPointType.JMS.ordinal()] = 4;
		} catch (NoSuchFieldError ignored) {
		}

		try {
			map[TransactionExitPointType.DOTNETMessaging.ordinal()] = 5;
		} catch (NoSuchFieldError ignored) {
		}

		try {
			map[TransactionExitPointType.MQ.ordinal()] = 6;
		} catch (NoSuchFieldError ignored) {
		}

		try {
			map[TransactionExitPointType.MSMQ.ordinal()] = 7;
		} catch (NoSuchFieldError ignored) {
		}

		try {
			map[TransactionExitPointType.HTTP.ordinal()] = 8;
		} catch (NoSuchFieldError ignored) {
		}

		try {
			map[TransactionExitPointType.RMI.ordinal()] = 9;
		} catch (NoSuchFieldError ignored) {
		}

		try {
			map[TransactionExitPointType.DOTNETRemoting.ordinal()] = 10;
		} catch (NoSuchFieldError ignored) {
		}

		try {
			map[TransactionExitPointType.THRIFT.ordinal()] = 11;
		} catch (NoSuchFieldError ignored) {
		}

		try {
			map[TransactionExitPointType.WCF.ordinal()] = 12;
		} catch (NoSuchFieldError ignored) {
		}

		try {
			map[TransactionExitPointType.CUSTOM.ordinal()] = 13;
		} catch (NoSuchFieldError ignored) {
		}

		// The static field is published only once every entry has been tried.
		ordinalMap = map;
	}
}
