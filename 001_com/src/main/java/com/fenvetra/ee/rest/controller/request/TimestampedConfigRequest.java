/*
 * Carries a timestamp, a timeout parameter and a set of named configuration properties between
 * client and server through AbstractRestClient. The client constructor appends SUFFIX to the path,
 * and setTimestamp, setLabel and setProperty write parameters and fields. The servlet constructor
 * reads the timestamp and the property map eagerly. The getters fill timestamp and configMap
 * lazily and then cache them, so later writes are not seen by a getter that has already run.
 */
package com.fenvetra.ee.rest.controller.request;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import com.fenvetra.ee.rest.RequestField;
import com.fenvetra.ee.rest.RestRequestException;
import com.fenvetra.ee.util.logging.AgentLogger;

public class TimestampedConfigRequest extends AbstractRestClient implements ConfigurationSource {

    public static final String SUFFIX;

    private static final String TIMESTAMP_KEY;

    public static final String NAME_KEY;

    public static final String TYPE_NAME;

    public static final String TIMEOUT_KEY;

    public static final String VALUE_KEY;

    private Date timestamp;

    /**
     * Maps each property name to its value; when a name is repeated, the last field read wins.
     */
    private Map<String, String> configMap;

    public TimestampedConfigRequest(String hostName, int port, String path, AgentLogger logger) {
        super(hostName, port, path, logger);
        this.path += SUFFIX;
    }

    public TimestampedConfigRequest(HttpServletRequest request, AgentLogger logger)
            throws RestRequestException {
        super(request, logger);
        logger.debug(MESSAGES2[0] + this.path);
        // A missing or non-numeric timestamp parameter throws NumberFormatException here, so a
        // servlet request without one fails to construct.
        timestamp = new Date(Long.parseLong(getParameter(TIMESTAMP_KEY)));
        configMap = new HashMap<String, String>();

        for (RequestField part : getFields()) {
            if (part.getName().equals(TYPE_NAME)) {
                Map<String, String> value = part.getAttributes();
                configMap.put(value.get(NAME_KEY), value.get(VALUE_KEY));
            }
            // When the shared verbose flag is set, the loop stops after the first field of any
            // name.
            if (AbstractRestClient.verbose)
                return;
        }
    }

    public void setProperty(String property, String value) {
        addNameValueField(TYPE_NAME, property, value);
    }

    public void setTimestamp(Date timestamp) {
        setParameter(TIMESTAMP_KEY, String.valueOf(timestamp.getTime()));
    }

    public void setLabel(String label) {
        // Writes to the same key that getTimeout parses; for example, setLabel("30") makes
        // getTimeout return 30, while setLabel("abc") makes it log a warning and return -1.
        setParameter(TIMEOUT_KEY, label);
    }

    public Date getTimestamp() {
        // Parsed only once; a setTimestamp after the first call does not change the cached value.
        if (timestamp == null) {
            timestamp = new Date(Long.parseLong(getParameter(TIMESTAMP_KEY)));
        }
        return timestamp;
    }

    public Map<String, String> getConfigMap() {
        // Built only on the first call; properties added with setProperty after that are not in
        // the returned map.
        if (configMap == null) {
            configMap = new HashMap<String, String>();

            for (RequestField part : getFields()) {
                if (part.getName().equals(TYPE_NAME)) {
                    Map<String, String> value = part.getAttributes();
                    configMap.put(value.get(NAME_KEY), value.get(VALUE_KEY));
                }
                if (AbstractRestClient.verbose)
                    return configMap;
            }
        }
        return configMap;
    }

    public long getDuration() {
        // Parses the whole body content as a long, and throws NumberFormatException if the body is
        // not a number.
        return Long.parseLong(getContent());
    }

    public long getTimeout() {
        try {
            // A missing parameter also ends in the catch, because Long.parseLong(null) throws
            // NumberFormatException; in that case the method returns -1.
            return Long.parseLong(getParameter(TIMEOUT_KEY));
        } catch (NumberFormatException n) {
            this.logger.warn(MESSAGES2[1], n);
        }
        return -1;
    }

    /**
     * The log messages used by the servlet constructor (index 0) and getTimeout (index 1).
     */
    private static final String MESSAGES2[] =
        {
            decodeString("".toCharArray()),
            decodeString("".toCharArray())
        };

    /**
     * Assigns the final key constants once at class load; decodeString is static, so it can be
     * called here.
     */
    static 
    {
        TYPE_NAME = decodeString("".toCharArray());
        NAME_KEY = decodeString("".toCharArray());
        VALUE_KEY = decodeString("".toCharArray());
        TIMEOUT_KEY = decodeString("".toCharArray());
        SUFFIX = decodeString("".toCharArray());
        TIMESTAMP_KEY = decodeString("".toCharArray());
    }    

    /*
     * Helper that decodes the encoded string constants.
     */

    private static String decodeString(char[] chars) {
        char[] decode = chars;
        final String KEYS[] = {"B,p<@",
                                "B,p<@",
                                "B,p<@",
                                "B,p<@",
                                "B,p<@",
                                "B,p<@"};
        // Each character is XORed with the key row at i % 6 and the column at i % 5; the passed
        // array is overwritten in place, and the result is interned.
        for (int i = 0, length = chars.length; i < length; i++) {
            int len = KEYS.length;
            int uu = i % len;
            decode[i] = (char) (chars[i] ^ KEYS[uu].charAt(i % 5));
        }
        return new String(decode).intern();
    }
}
