/*
 * Feeds one shared CallStackSettings from two sources. Constructor arguments and runtime key/value
 * changes both pass through onConfigChanged, which matches the key against a static table and
 * calls at most one setter. Controller responses go through applyResponse instead, which copies
 * call-graph fields as typed values, sets the static hotspot flag and records the configuration's
 * last modification timestamp. populateRequest sends that timestamp back on the next request, or
 * -1 when a reset is requested.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot.callstack;

import com.fenvetra.ee.agent.appagent.kernel.spi.AgentComponent;
import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigChangeListener;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.HotspotController;
import com.fenvetra.controller.api.dto.ApplicationConfiguration;
import com.fenvetra.controller.api.dto.CallGraphConfiguration;
import com.fenvetra.ee.rest.controller.request.RequestContext;
import com.fenvetra.ee.util.StringUtils;
import org.apache.log4j.Logger;

/**
 * This class configures the call stack parameters.
 * 
 * It implements the ConfigChangeListener 
 * 
 */
public class CallStackConfigurator implements AgentComponent, ConfigChangeListener {	
    private static final Logger LOG = Logger.getLogger(xorToString(xorToChars("")));
	private final CallStackSettings callStackSettings;

	// this is the timestamp when the last time the application parameters
	// were modified. 
	private long lastModificationTimestamp;

    /**
     * Keys and log fragments are looked up by index, so reordering this array changes which setter
     * each key reaches.
     */
    private static final String[] strings = {
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars(""))
    };

	public CallStackConfigurator(CallStackSettings callStackSettings, String minDuration, String includePrefixes, String excludePrefixes, String stackSize) {
		this.callStackSettings = callStackSettings;
		// The constructor values go through the same key dispatch as runtime changes, so
		// callStackSettings must be assigned first or the setters would dereference null.
		applySettings(minDuration, includePrefixes, excludePrefixes, stackSize);
	}

	private void applySettings(String minDuration, String includePrefixes, String excludePrefixes, String stackSize) {
        String agent = strings[1];
		onConfigChanged(agent, strings[3], minDuration);
		onConfigChanged(agent, strings[2], includePrefixes);
		onConfigChanged(agent, strings[0], excludePrefixes);
		onConfigChanged(agent, strings[4], stackSize);
	}

	public void populateRequest(RequestContext requestContext) {
		// a requested reset sends -1 instead of the last modification timestamp
		if (!requestContext.isConfigResetRequested()) {
		    requestContext.setConfigTimestamp(lastModificationTimestamp);
		} else {
			requestContext.setConfigTimestamp(-1L);
		}
	}


    /**
     * Tests the key against the table in a fixed order and calls at most one setter; a key
     * matching none is only logged. The value is passed on as text, and only the extended-mode
     * branch converts it, to a boolean with false as the fallback.
     */
    public void onConfigChanged(String vendor, String key, String value) {
        LOG.info( strings[7] + key + strings[5]+ value);
        if( key.equals(strings[3]) ) {
		    this.callStackSettings.setSamplingRate(value);
		} else if( key.equals(strings[2]) ) {
		    this.callStackSettings.setIncludedPrefixes(value);
		} else if( key.equals(strings[0]) ) {
		    this.callStackSettings.setExcludedPrefixes(value);
		} else if( key.equals(strings[4]) ) {
		    this.callStackSettings.setMinDuration(value);
		} else if( key.equals(strings[6]) ) {
		    callStackSettings.setExtendedMode(StringUtils.toBoolean(value, false));
		}
	}

	/**
	 * This is used to "configure" the call stack configurator from the
	 * {@link ApplicationConfiguration}.
	 */
	public void applyResponse(RequestContext ctx) {
		final ApplicationConfiguration appConfig = ctx.getApplicationConfiguration();
		// Without an application configuration nothing is touched, so the previous settings and
		// timestamp stay in force.
		if (appConfig == null) {
			return;
		}
		final CallGraphConfiguration cgConfig = appConfig.getCallGraphConfiguration();

		// populateRequest reports this stored value, so until the first response arrives it sends
		// the field's default of 0.
		this.lastModificationTimestamp = appConfig.getLastModificationTimestamp();
		this.callStackSettings.setQuietTimeMinutes(appConfig.getSnapshotQuietTimePostSLAFailureInMinutes());
		this.callStackSettings.setMaxDepth(cgConfig.getSamplingRateInMilliSeconds());
		this.callStackSettings.setRawSql(cgConfig.isRawSQL());
		this.callStackSettings.setMinJdbcDuration(cgConfig.getMinDurationForJDBCCallsInMilliSeconds());
		this.callStackSettings.setExcludedPackages(cgConfig.getExcludedPackages());
		this.callStackSettings.setIncludedPackages(cgConfig.getIncludedPackages());
		HotspotController.setForced(cgConfig.isHotspotsEnabled());
	}

    /**
     * Changes the input only when it has exactly one character; any other length comes back
     * unchanged, leaving all the work to xorToString.
     */
    private static char[] xorToChars(String toDecode) {
        char[] chars = toDecode.toCharArray();
        if (chars.length != 1) {
            return chars;
        }
        chars[0] = (char) (chars[0] ^ 0x7b);
        return chars;
    }

    /**
     * XORs every character in place with a key picked by its position modulo 5, then interns the
     * result so equal constants share one String instance.
     */
    private static String xorToString(char[] chars) {
        char[] valueOfChars = chars;
        int charsLength = valueOfChars.length;
        for (int i = 0; charsLength > i; i++) {
            char[] cArr = valueOfChars;
            int i2 = i;
            cArr[i2] = (char) (cArr[i2] ^ (i % 5 != 3 ? i % 5 != 2 ? i % 5 != 1 ? i % 5 != 0 ? 123 : 113 : 18 : 66 : 63));
        }
        String valueOfString = String.valueOf(valueOfChars);
        return valueOfString.intern();
    }

}
