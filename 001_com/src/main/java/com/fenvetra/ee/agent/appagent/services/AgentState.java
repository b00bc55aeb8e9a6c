/*
 * Holds process-wide agent status in static atomic fields: lifecycle and feature flags, two
 * timestamps, three integers and a current name. The static initializer builds the message table
 * and logger before any field is assigned, and every logging setter indexes that table. Setters
 * for started, reporting, instrumentation, error reporting, shutdown, debug, limit and level log a
 * prefix plus the new value, then store it; the remaining setters store silently. setLevel also
 * flips the public toggled field whenever BciEngineState.toggled is set, and NamedFlag's
 * constructor reads toggled.
 */
package com.fenvetra.ee.agent.appagent.services;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import org.apache.log4j.Logger;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class AgentState {
	private static Logger logger;

	private static AtomicBoolean reportingEnabled;
	private static AtomicBoolean initialized;
	private static AtomicBoolean debugEnabled;

	private static AtomicLong startTime;
	private static AtomicLong lastTime;

	private static AtomicBoolean instrumentationActive;
	private static AtomicBoolean errorReporting;
	private static AtomicBoolean shutdownRequested;

	private static AtomicInteger count;
	private static AtomicInteger limit;
	private static AtomicInteger level;
	private static AtomicBoolean started;

	/**
	 * Unlike the other state this is a plain static reference, not an atomic, and it stays null
	 * until setCurrentName runs.
	 */
	private static String currentName;

	/**
	 * Log-message prefixes picked by setter: 0 started, 1 debug, 2 instrumentation, 3 level, 4
	 * shutdown, 5 error reporting, 6 limit, 7 reporting.
	 */
	private static final String[] decodedStrings;
    /**
     * Public and mutable; setLevel may invert it, and NamedFlag's constructor reads it to decide
     * whether to flip BciEngineState.toggled.
     */
    public static boolean toggled;
	
	/**
	 * Returns the string's chars, pre-masking with '~' only when there is exactly one char; empty
	 * or longer inputs pass through unchanged before decodeString applies its own key.
	 */
	private static char[] toXorChars(String s) {
        final char[] chars = s.toCharArray();
        if (chars.length == 1) {
            final char[] array = chars;
            final int n = 0;
            array[n] ^= '~';
        }
        return chars;
    }
	
	// XOR-decodes an obfuscated string literal with a five-character key
	private static String decodeString(final char[] array) {
        // The key char comes from i % 5, so index 7 uses 7 % 5 = 2, the 'I' slot, and the key
        // repeats every five chars.
        for (int length = array.length, i = 0; i < length; ++i) {
            final char[] array2 = array;
            final int n = i;
            array2[n] ^= (char) (switch (i % 5) {
                case 0 -> 'f';
                case 1 -> '0';
                case 2 -> 'I';
                case 3 -> '@';
                default -> '~';
            });
        }
        // Interning makes equal results share one String instance.
        return new String(array).intern();
    }
	
	static {
        // Must run before the logger and before any setter, since every logging setter reads an
        // entry from this table.
        decodedStrings = new String[] { decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")) };
        AgentState.logger = Logger.getLogger(decodeString(toXorChars("")));
        AgentState.reportingEnabled = new AtomicBoolean(false);
        // Only flag that starts true; all other atomics start false or zero.
        AgentState.initialized = new AtomicBoolean(true);
        AgentState.debugEnabled = new AtomicBoolean(false);
        AgentState.startTime = new AtomicLong(0L);
        AgentState.lastTime = new AtomicLong(0L);
        AgentState.instrumentationActive = new AtomicBoolean(false);
        AgentState.errorReporting = new AtomicBoolean(false);
        AgentState.shutdownRequested = new AtomicBoolean(false);
        AgentState.count = new AtomicInteger(0);
        AgentState.limit = new AtomicInteger(0);
        AgentState.level = new AtomicInteger(0);
        AgentState.started = new AtomicBoolean(false);
    }

	public static boolean isStarted() {
		return AgentState.started.get();
	}

	public static void setStarted(final boolean b) {
		// The message is logged before the store, so a reader may briefly see the old value after
		// the log line appears.
		AgentState.logger.info(AgentState.decodedStrings[0] + b);
		AgentState.started.set(b);
	}

	public static boolean isReportingEnabled() {
		return AgentState.reportingEnabled.get();
	}

	public static void setReportingEnabled(final boolean b) {
		AgentState.logger.info(AgentState.decodedStrings[7] + b);
		AgentState.reportingEnabled.set(b);
	}

	public static void setInstrumentationActive(final boolean b) {
		AgentState.logger.info(AgentState.decodedStrings[2] + b);
		AgentState.instrumentationActive.set(b);
	}

	public static void setErrorReporting(final boolean b) {
		AgentState.logger.info(AgentState.decodedStrings[5] + b);
		AgentState.errorReporting.set(b);
	}

	public static void setShutdownRequested(final boolean b) {
		AgentState.logger.info(AgentState.decodedStrings[4] + b);
		AgentState.shutdownRequested.set(b);
	}

	public static boolean isInitialized() {
		return AgentState.initialized.get();
	}

	/**
	 * Unlike most setters, no log message is written.
	 */
	public static void setInitialized(final boolean b) {
		AgentState.initialized.set(b);
	}

	public static boolean isDebugEnabled() {
		return AgentState.debugEnabled.get();
	}

	public static void setDebugEnabled(final boolean b) {
		AgentState.logger.info(AgentState.decodedStrings[1] + b);
		AgentState.debugEnabled.set(b);
	}

	public static long getStartTime() {
		return AgentState.startTime.get();
	}

	public static void setStartTime(final long n) {
		// Stored as given; no unit or range is enforced here.
		AgentState.startTime.set(n);
	}

	public static long getLastTime() {
		return AgentState.lastTime.get();
	}

	public static void setLastTime(final long n) {
		AgentState.lastTime.set(n);
	}

	public static boolean isInstrumentationActive() {
		return AgentState.instrumentationActive.get();
	}

	public static boolean isErrorReporting() {
		return AgentState.errorReporting.get();
	}

	public static boolean isShutdownRequested() {
		return AgentState.shutdownRequested.get();
	}

	public static int getCount() {
		return AgentState.count.get();
	}

	public static void setCount(final int n) {
		AgentState.count.set(n);
	}

	public static int getLimit() {
		return AgentState.limit.get();
	}

	public static void setLimit(final int n) {
		AgentState.logger.info(AgentState.decodedStrings[6] + n);
		AgentState.limit.set(n);
	}

	public static String getCurrentName() {
		return AgentState.currentName;
	}

	public static void setCurrentName(final String currentName) {
		AgentState.currentName = currentName;
	}

	/**
	 * Captures toggled before logging and storing; afterwards, if BciEngineState.toggled is true,
	 * toggled becomes the inverse of that captured value. For example, with toggled false and
	 * BciEngineState.toggled true, one call sets it true and a second call sets it false; with
	 * BciEngineState.toggled false it is left untouched.
	 */
	public static void setLevel(final int n) {
	    final boolean wasToggled = AgentState.toggled;
	    
		AgentState.logger.info(AgentState.decodedStrings[3] + n);
		AgentState.level.set(n);
		
		if (BciEngineState.toggled) {
		    AgentState.toggled = !wasToggled;
		}
	}

	public static int getLevel() {
		return AgentState.level.get();
	}
}
