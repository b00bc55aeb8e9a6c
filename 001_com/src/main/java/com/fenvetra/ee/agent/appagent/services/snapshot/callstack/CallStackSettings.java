/*
 * Holds the tunable call-stack parameters and answers the filter questions asked during capture.
 * CallStackConfigurator calls the setters, with text from key/value changes or with typed values
 * from a controller response. The filter arrays and primitive fields are volatile and are replaced
 * whole, so a reader sees either the old array or the new one. Depth selection combines the
 * sampling rate, min duration and max depth. The frame checks test class names against package and
 * prefix arrays. shouldIncludeStack chooses between a plain prefix test and a stack walk,
 * depending on extendedMode.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot.callstack;

import com.fenvetra.ee.util.PropertyReader;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.collections.CollectionUtils2;
import com.fenvetra.ee.util.javaspecific.ConcurrentBoolean;
import com.fenvetra.ee.util.javaspecific.ConcurrentInteger;
import com.fenvetra.ee.util.spi.BooleanCell;
import com.fenvetra.ee.util.spi.Counter;
import org.apache.log4j.Logger;

import java.io.Serializable;

/**
 * Configuration class used to store CallStack settings sent via
 * ApplicationConfiguration by the Controller Used to store user set parameters
 * like min duration sampling rate, quiet time after SLA violation, etc
 *
 */

public class CallStackSettings implements Serializable {
    private static final long serialVersionUID = 1L;

    private static final boolean debugMode = false;
    private static final Logger LOG = Logger.getLogger(xorToString(xorToChars("")));

    private static final int MIN_THRESHOLD = 10;
    private static final int DEFAULT_DURATION = 50;
    private static final int DEFAULT_SAMPLING_INTERVAL = 10;
    private static final int DEFAULT_QUIET_TIME = 30;

	private Counter samplingRate = new ConcurrentInteger();

	// minimum duration of a transaction which defines the last edge to
	// extend/terminate the call stack for this transaction.
	private Counter minDuration = new ConcurrentInteger(DEFAULT_DURATION);

    public static final String EMPTY = "";

	private final String name;
	private Counter maxDepth = new ConcurrentInteger();

	private Counter quietTimeMinutes = new ConcurrentInteger();

    private BooleanCell rawSql = new ConcurrentBoolean();
    private static String[] EMPTY_ARRAY = new String[0];
    /**
     * The filter arrays start as the shared empty array, so the frame checks loop zero times
     * instead of hitting null before any setter runs; setters swap in a new array rather than
     * editing one in place.
     */
    private volatile String[] excludedPackages = EMPTY_ARRAY;
    private volatile String[] excludedPrefixes = EMPTY_ARRAY;
    private volatile String[] includedPackages = EMPTY_ARRAY;
    private volatile String[] includedPrefixes = EMPTY_ARRAY;

    private volatile int minJdbcDuration;
    private volatile boolean extendedMode = false;
    private static final String[] strings = {
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars(""))
    };

	/**
	 * depth seeds the sampling rate, not maxDepth, which starts at 10. extendedMode is on whenever
	 * the property exists, whatever its value, and a later setExtendedMode call overrides it.
	 */
	public CallStackSettings(String name, int depth) {
		super();
		this.maxDepth.setValue(10);
		this.quietTimeMinutes.setValue(DEFAULT_QUIET_TIME); // default quiet time
		this.samplingRate.setValue(depth); // default sampling rate
		this.name = name;
        extendedMode = PropertyReader.getProperty(strings[2]) != null;
	}

	public void setMaxDepth(int depth){
		// Logs and stores only on an actual change, so repeated responses carrying the same value
		// stay quiet.
		if(depth != maxDepth.getValue()){
			LOG.info(strings[12] + this.maxDepth.getValue()
					+ strings[11] + depth);
			this.maxDepth.setValue(depth);
		}
	}

	public boolean isSamplingDisabled() {
	    return samplingRate.getValue() <= 0;
	 }

     /**
      * Returns the min duration when asked for it, else the max depth while
      * sampling is disabled, else the sampling rate.
      * @param mintDuration
      * @return
      */
	public int getDepth(final boolean mintDuration) {
	    if (mintDuration) {
            return minDuration.getValue();
	    }
	    // Example: with samplingRate 0 (disabled) and the constructor's maxDepth of 10 this
	    // returns 10; with samplingRate 20 it returns 20 whatever maxDepth holds.
	    return isSamplingDisabled() ? this.maxDepth.getValue() : samplingRate.getValue();
	}


	// Tunable parameters:
	/**
	 * Sets the sampling rate from a setting value; an empty value disables sampling.
	 * @param samplingRate
	 */

    public void setSamplingRate(String samplingRate) {
        // Non-empty text is parsed with 0 as the fallback, so a result of 0 or less also disables
        // sampling through isSamplingDisabled; empty text sets 0 directly.
        if (!StringUtils.isEmpty(samplingRate)) {
            this.samplingRate.setValue(StringUtils.toIntDefault(samplingRate, 0));
            if (LOG.isDebugEnabled()) {
                LOG.debug(strings[9] + this.samplingRate.getValue() + EMPTY);
            }
            return;
        }
        this.samplingRate.setValue(0);
        if (LOG.isDebugEnabled()) {
            LOG.info(strings[10]);
        }
    }

    /**
     * Gets the minimum duration
     * @return
     */
	public int getMinDuration() {
		return minDuration.getValue();
	}

	/**
	 * Sets the minimum duration, never below MIN_THRESHOLD
	 * @param value
	 */
    public void setMinDuration(String value) {
        // Example: "5" becomes 10 because of the floor, while text that makes toIntDefault use its
        // fallback gives 50.
        int duration = StringUtils.toIntDefault(value, DEFAULT_DURATION);
        if (duration < MIN_THRESHOLD) {
            duration = MIN_THRESHOLD;
        }
        minDuration.setValue(duration);
    }

	/**
	 * Gets the quiettime if any - in minutes
	 * @return
	 */
	public int getQuietTimeMinutes() {
		return this.quietTimeMinutes.getValue();
	}

	public void setQuietTimeMinutes(int minutes) {
		this.quietTimeMinutes.setValue(minutes);
	}

    public boolean isRawSql() {
        return rawSql.getValue();
    }

    public void setRawSql(boolean raw) {
        this.rawSql.setValue(raw);
    }

	public void setExcludedPackages(String[] value) {
	    this.excludedPackages = normalizePackages(value);
	    LOG.info(strings[4] + CollectionUtils2.arrayToString(this.excludedPackages));
	}

	public void setIncludedPackages(String[] value) {
	    this.includedPackages = normalizePackages(value);
	    LOG.info(strings[8] + CollectionUtils2.arrayToString(this.includedPackages));
	}

	private String[] normalizePackages(String[] pkgs) {
	    // Null or empty input maps to the shared empty array, so a null is never stored in the
	    // package fields.
	    if (pkgs == null || pkgs.length == 0) {
	        return EMPTY_ARRAY;
	    }
	    String[] newPkgs = new String[pkgs.length];
	    int i = 0;
	    for (String s: pkgs) {
	        try {
	            // Each entry is cut down by two substrings around EMPTY. Any exception is logged
	            // with the offending entry and its slot is left null, while i still advances so
	            // output positions match the input.
	            String pkg = s.substring(0, s.indexOf(EMPTY));
	            pkg = pkg.substring(pkg.indexOf(EMPTY) + 1);
	            if(LOG.isDebugEnabled()){
	                LOG.debug(strings[1] + pkg);
	            }
	            newPkgs[i] = pkg;
	        } catch (Exception ex) {
	            LOG.warn(strings[0] + s, ex);
	        }
	        ++i;
	    }
	    return newPkgs;
	}

	public void setExcludedPrefixes(String value) {
	    this.excludedPrefixes = splitPrefixes(value);
	    LOG.info(strings[7] + CollectionUtils2.arrayToString(this.excludedPrefixes));
	}

    public void setIncludedPrefixes(String value) {
        this.includedPrefixes = splitPrefixes(value);
        LOG.info(strings[6] + CollectionUtils2.arrayToString(this.includedPrefixes));
    }


    /**
     * Splits with StringUtils.splitToArray and trims each piece; text that isEmpty reports as
     * empty gives the empty array, so clearing the setting removes all prefixes.
     */
    private String[] splitPrefixes(String value) {
        if (StringUtils.isEmpty(value)) {
            return EMPTY_ARRAY;
        }
        final String[] newPrefixes = StringUtils.splitToArray(value);
        final String[] finalPrefixes = new String[newPrefixes.length];
        int i = 0;
        for (String prefix : newPrefixes) {
            finalPrefixes[i] = prefix.trim();
            ++i;
        }
        return finalPrefixes;
    }

    public boolean matchesEntry(String classname, String methodname) {
        // The two sets are checked independently, so any exempt class paired with any exempt
        // method matches, not only particular pairs.
        return CallStackFilters.exemptClasses.contains(classname) && CallStackFilters.exemptMethods.contains(methodname);
    }
    /**
     * Package entries are tried before prefix entries, and the first startsWith hit returns true;
     * with both arrays empty no frame is excluded.
     */
    public boolean isExcludedFrame(String classname) {

        for (int i = 0; i < this.excludedPackages.length; i++) {
            if (classname.startsWith(excludedPackages[i])) {
                return true;
            }
        }
        for (int i = 0; i < this.excludedPrefixes.length; i++) {
            if (classname.startsWith(excludedPrefixes[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same order and early return as isExcludedFrame; with no packages or prefixes configured,
     * nothing counts as included.
     */
    public boolean isIncludedFrame(String classname) {
        for (int i = 0; i < this.includedPackages.length; i++) {
            if (classname.startsWith(includedPackages[i])) {
                return true;
            }
        }
        for (int i = 0; i < this.includedPrefixes.length; i++) {
            if (classname.startsWith(includedPrefixes[i])) {
                return true;
            }
        }
        return false;
    }

    public boolean shouldIncludeStack(final String entryname, final CallStackView<StackTraceElement> cStack, final int stackDepth) {
        return this.extendedMode ? matchesWithStack(entryname, cStack, stackDepth) : matchesStandardPrefix(entryname);
    }

    /**
     * True as soon as entryname starts with either entry prefix; the stack is never consulted in
     * this mode.
     */
    private boolean matchesStandardPrefix(final String entryname) {
        boolean validClass = false;
        for (int i = 0; i < CallStackFilters.entryPrefixes.length; ++i) {
            if (entryname.startsWith(CallStackFilters.entryPrefixes[i])) {
                validClass = true;
                break;
            }
        }
        return validClass;
    }

    /**
     * An entry under an internalPrefixes value is rejected first. Otherwise a class matching
     * strings[5] qualifies directly. A class matching strings[3] qualifies only if walking the
     * stack from index stackDepth - 1 down to 0 reaches a strings[5] frame before any
     * internal-prefix frame.
     */
    private boolean matchesWithStack(final String entryname, final CallStackView<StackTraceElement> cStack, final int stackDepth) {
        boolean validClass = false;
        if (!isExcludedClass(entryname)) {
            if (startsWithInternalPrefix(entryname)) {
                validClass = true;
            } else if (entryname.startsWith(strings[3]) && stackDepth > 0 && cStack != null) {
                // Example: stackDepth 3 inspects indexes 2, 1 and 0 and stops at the first frame
                // that decides; a null stack or depth 0 skips the walk and leaves the result
                // false.
                for (int i = stackDepth - 1; i >= 0; --i) {
                    final StackTraceElement ste = cStack.get(i);
                    final String classname = ste.getClassName();
                    if (isExcludedClass(classname)) break;
                    if (startsWithInternalPrefix(classname)){
                        validClass = true;
                        break;
                    }
                }
            }
        }
        return validClass;
    }

    private boolean startsWithInternalPrefix(final String classname) {
        return classname.startsWith(strings[5]);
    }

    /**
     * Adding a prefix to CallStackFilters.internalPrefixes widens what matchesWithStack rejects,
     * both for the entry name and for every frame it walks.
     */
    private boolean isExcludedClass(final String classname) {
        boolean excluded = false;
        for (int i = 0; i < CallStackFilters.internalPrefixes.length; ++i) {
            if (classname.startsWith(CallStackFilters.internalPrefixes[i])) {
                excluded = true;
                break;
            }
        }
        return excluded;
    }

	public String getName() {
		return name;
	}

	/**
	 * Sets the minimum duration in milliseconds for a JDBC call.
	 * @param duration
	 */
	public void setMinJdbcDuration(final int duration) {
	    this.minJdbcDuration = duration;
	}

	/**
	 * Returns the minimum duration in milliseconds for a JDBC call.
	 * @return
	 */
	public int getMinJdbcDuration() {
	    return this.minJdbcDuration;
	}

	public void setExtendedMode(boolean extendedMode) {
        this.extendedMode = extendedMode;
    }

    /**
     * Changes the input only when it is exactly one character long; any other length is returned
     * as is for xorToString to process.
     */
    private static char[] xorToChars(String toDecode) {
        char[] chars = toDecode.toCharArray();
        if (chars.length != 1) {
            return chars;
        }
        chars[0] = (char) (chars[0] ^ 44);
        return chars;
    }

    /**
     * Position-keyed XOR like the helpers in the other two classes, but with its own keys;
     * interning makes equal results one shared instance.
     */
    private static String xorToString(char[] chars) {
        char[] valueOfChars = chars;
        int charsLength = valueOfChars.length;
        for (int i = 0; charsLength > i; i++) {
            char[] cArr = valueOfChars;
            int i2 = i;
            cArr[i2] = (char) (cArr[i2] ^ (i % 5 != 3 ? i % 5 != 2 ? i % 5 != 1 ? i % 5 != 0 ? 44 : 79 : 78 : 113 : 22));
        }
        String valueOfString = String.valueOf(valueOfChars);
        return valueOfString.intern();
    }
}
