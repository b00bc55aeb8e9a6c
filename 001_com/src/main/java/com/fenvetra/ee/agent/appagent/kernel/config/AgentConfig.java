/*
 * Keeps one shared map of string properties and one listener per key; both are built when the
 * class is first loaded. replaceProperties swaps the whole map, then notifyChanges compares each
 * listened key's old and new value and calls that key's NotificationSink only when the new value
 * is present and differs. addListener stores the listener, pushes any current non-empty value to
 * it at once and then registers the key with the XML loader, so setXmlConfig must be called before
 * any addListener. The typed getters fall back to the caller's default when a key is absent or
 * cannot be parsed.
 */
package com.fenvetra.ee.agent.appagent.kernel.config;

import com.fenvetra.ee.agent.appagent.kernel.config.xml.XmlConfigLoader;
import com.fenvetra.ee.agent.commonservices.NotificationSink;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.ee.util.PropertyReader;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.collections.CollectionUtils2;
import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the agent's key/value properties and notifies registered listeners when values change.
 */
public class AgentConfig implements ConfigSource {
    /**
     * Filled in place by replaceProperties, which clears and refills it, so the map reference
     * never changes after construction.
     */
    private Map<String, String> properties = null;

    private Logger logger = Logger.getLogger(AgentConfig.stringTable[14]);

    private static final String sourceName;

    public static final String defaultKey;
    public static final String defaultSource;

    /**
     * Computed once during class initialization and never changed afterwards by this class.
     */
    private static boolean initialized;

    /**
     * Must be set through setXmlConfig before addListener is called, because addListener calls
     * registerKey on it with no null check.
     */
    private XmlConfigLoader xmlConfig;

    private static AgentConfig instance;

    /**
     * Holds one listener per key: registering a second listener for the same key replaces the
     * first.
     */
    private Map<String, NotificationSink> listeners = null;

    private static final String[] stringTable;

    static {
        String[] table = new String[15];
        defaultKey = decodeString(toXorChars(""));
        defaultSource = decodeString(toXorChars(""));
        table[0] = decodeString(toXorChars(""));
        table[1] = decodeString(toXorChars(""));
        table[2] = decodeString(toXorChars(""));
        table[3] = decodeString(toXorChars(""));
        table[4] = decodeString(toXorChars(""));
        table[5] = decodeString(toXorChars(""));
        table[6] = decodeString(toXorChars(""));
        table[7] = decodeString(toXorChars(""));
        table[8] = decodeString(toXorChars(""));
        table[9] = decodeString(toXorChars(""));
        table[10] = decodeString(toXorChars(""));
        table[11] = decodeString(toXorChars(""));
        table[12] = decodeString(toXorChars(""));
        table[13] = decodeString(toXorChars(""));
        table[14] = decodeString(toXorChars(""));
        stringTable = table;
        // Tested with StringUtils.startsWithSafe against defaultKey on the next line to set the
        // initialized flag.
        sourceName = PropertyReader.read(decodeString(toXorChars("")));
        initialized = StringUtils.startsWithSafe(sourceName, defaultKey);
        // Created last, after stringTable is assigned, because each instance's logger field
        // initializer reads stringTable[14]. If this line ran earlier, that read would fail with a
        // NullPointerException during class loading.
        instance = new AgentConfig();
    }

    private AgentConfig() {
        listeners = new HashMap<>(11);
        properties = new HashMap<>(13);
    }

    public void setXmlConfig(XmlConfigLoader xmlConfig) {
        this.xmlConfig = xmlConfig;
    }

    /**
     * Returns the shared instance.
     *
     * @return the instance
     */
    public static AgentConfig getInstance() {
        return instance;
    }

    /**
     * Replaces the current set of properties with a new one and notifies the listeners of changed values.
     *
     * @param newProperties the new properties
     */
    public void replaceProperties(Map<String, String> newProperties) {
        if (this.logger.isDebugEnabled()) {
            this.logger.debug(stringTable[6] + this.properties + stringTable[5] + newProperties + "");
        }

        // Takes a copy before clearing, because notifyChanges needs the old values and
        // this.properties is changed in place.
        Map previous = new HashMap<>(this.properties);
        this.properties.clear();
        CollectionUtils2.putAllMaps(this.properties, newProperties);
        // Listeners are compared against newProperties itself, not against the refilled
        // this.properties.
        this.notifyChanges(previous, newProperties);
    }

    public String getProperty(String key) {
        return this.properties.get(key);
    }

    public String getProperty(String key, String defaultValue) {
        String value = this.getProperty(key);
        return value != null ? value : defaultValue;
    }

    /**
     * Example: "42" gives 42, while a missing key or "4x" gives defaultValue, because the
     * NumberFormatException is swallowed.
     */
    public int getInt(String key, int defaultValue) {
        String value = this.getProperty(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException exception) {
            return defaultValue;
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = this.getProperty(key);
        // Only the two exact strings in stringTable[0] and stringTable[1] are accepted, with
        // case-sensitive equals. Any other text returns defaultValue, not Boolean.parseBoolean's
        // false.
        if (value != null && (value.equals(AgentConfig.stringTable[1]) || value.equals(AgentConfig.stringTable[0]))) {
            return Boolean.parseBoolean(value);
        }
        return defaultValue;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Registers a listener for a key and passes it the current value, if any.
     *
     * @param key      the property key
     * @param listener the listener
     */
    public void addListener(String key, NotificationSink listener) {
        // The listener is stored before the current value is pushed, so an exception from
        // listener.log leaves it registered but skips registerKey.
        this.listeners.put(key, listener);
        String value = this.properties.get(key);
        // Null and empty values are not pushed. The listener then first hears of the key on a
        // later replaceProperties that gives it a value.
        if (!StringUtils.isEmpty(value)) {
            listener.log(key, value);
            this.logger.info(stringTable[3] + key + stringTable[4] + ReflectionHelper.getClassName(listener.getClass()) + stringTable[2] + value + "");
        }

        this.xmlConfig.registerKey(key);
    }

    /**
     * On the normal path, a key whose new value is null is skipped, so removing a key never
     * notifies. A key whose old value equals the new one is skipped as well. Example: old {a=1}
     * and new {a=2} calls a's listener with 2, while new {a=1} or {} calls nothing.
     */
    private void notifyChanges(Map<String, String> previous, Map<String, String> current) {
        boolean bypass = ConfigChangeLogger.bypassFlag;
        for (String key : this.listeners.keySet()) {
            String newValue = current.get(key);
            try {
                if (newValue == null && !bypass) {
                    continue;
                }

                String oldValue = previous.get(key);
                if (oldValue != null && oldValue.equals(newValue) && !bypass) {
                    continue;
                }

                NotificationSink listener = this.listeners.get(key);
                listener.log(key, newValue);
                this.logger.info(stringTable[8] + key + stringTable[11] + stringTable[10] + oldValue + stringTable[12] + newValue + stringTable[13] + ReflectionHelper.getClassName(listener.getClass()) + "");
            } catch (Exception exception) {
                this.logger.error(stringTable[9] + key + stringTable[7] + newValue, exception);
            }

            if (bypass) {
                break;
            }
        }
    }

    /**
     * Only a one-character array is changed, by XOR with 0x23; longer or empty arrays are returned
     * unchanged.
     */
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x23;
        }

        return chars;
    }

    // Reverses the XOR obfuscation of the string table
    private static String decodeString(char[] chars) {
        // XORs each character with one of five keys, chosen by its index modulo 5, and interns the
        // resulting string.
        int length = chars.length;

        for (int index = 0; length > index; index++) {
            char ch = chars[index];
            int key;
            switch (index % 5) {
                case 0:
                    key = 112;
                    break;
                case 1:
                    key = 59;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 35;
                    break;
            }
            chars[index] = (char) (ch ^ key);
        }

        return new String(chars).intern();
    }
}
