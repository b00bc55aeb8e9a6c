/*
 * Keeps process-wide settings for naming web service URLs in static state and updates them when
 * the config manager reports changes to three properties. The list property is split into a token
 * list, with a default list used when the value is empty. The count and segment-scheme properties
 * are written into a shared ConcurrentHashMap under two fixed keys. The constructor registers for
 * change events and then feeds the current properties through onConfigChanged, the same path later
 * changes take. getCurrentList and getSettings give readers the live state rather than copies.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigChangeListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.config.naming.URISegmentScheme;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.config.naming.UriSegmentSchemeTable;
import com.fenvetra.ee.util.StringUtils;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class WebServiceUrlConfigListener implements ConfigChangeListener {

    private static final Logger LOG;

    public static final String listProperty;
    public static final String segmentSchemeProperty;
    public static final String countProperty;
    public static final String literalPrefix;
    public static final String literalSuffix;
    public static final String openBrace;
    public static final String closeBrace;
    public static final String defaultSegment;
    public static final String separator;

    /**
     * Token strings that splitTemplate recognizes at a '{' position; the set is wrapped
     * unmodifiable after filling, and the order in which they are tried comes from the HashSet.
     */
    private static Set<String> delimiters;
    /**
     * Used whenever the list property is empty; the unmodifiable wrapper keeps callers of
     * getCurrentList from changing it.
     */
    private static final List<String> defaultList;

    private static final String emptyString = "";

    /**
     * Replaced as a whole and never changed in place; volatile makes each new list reference
     * visible to other threads at once.
     */
    private static volatile List<String> currentList;

    /**
     * Starts with the count key mapped to an empty string and the scheme key mapped to the table
     * value for FIRST_N_SEGMENTS.
     */
    private static final ConcurrentHashMap<String, String> settings;

    private static final String[] lookupStrings;

    static {
        String[] strings = new String[5];
        segmentSchemeProperty = decode(prepare(""));
        literalPrefix = decode(prepare(""));
        separator = decode(prepare(""));
        listProperty = decode(prepare(""));
        closeBrace = decode(prepare(""));
        defaultSegment = decode(prepare(""));
        countProperty = decode(prepare(""));
        literalSuffix = decode(prepare(""));
        openBrace = decode(prepare(""));
        strings[0] = decode(prepare(""));
        strings[1] = decode(prepare(""));
        strings[2] = decode(prepare(""));
        strings[3] = decode(prepare(""));
        strings[4] = decode(prepare(""));
        lookupStrings = strings;
        LOG = Logger.getLogger(decode(prepare("")));

        defaultList = Collections
                .unmodifiableList(Arrays.asList(defaultSegment, emptyString,
                        separator));
        currentList = defaultList;

        delimiters = new HashSet<String>();
        delimiters.add(literalPrefix);
        delimiters.add(literalSuffix);
        delimiters.add(openBrace);
        delimiters.add(closeBrace);
        delimiters.add(defaultSegment);
        delimiters.add(separator);
        delimiters = Collections.unmodifiableSet(delimiters);

        settings = new ConcurrentHashMap<String, String>();
        settings.put(lookupStrings[3], emptyString);
        settings.put(
                lookupStrings[1],
                UriSegmentSchemeTable
                        .valueFor(URISegmentScheme.FIRST_N_SEGMENTS));
    }

    public WebServiceUrlConfigListener(ConfigData configData,
                                       IConfigManager configManager) {
        // Registers for the three properties before applying the current ones, so both the first
        // values and later changes go through onConfigChanged.
        configManager.registerConfigPropertyChangeListener(lookupStrings[0],
                new String[] { listProperty, segmentSchemeProperty,
                        countProperty }, this);

        applySettings(configData.getProperties());
    }

    /**
     * Leaves all static state as the class initializer set it and registers no listener.
     */
    protected WebServiceUrlConfigListener() {

    }

    /**
     * The parameter hides the static settings map and holds the incoming properties; every key
     * goes to onConfigChanged, which ignores names it does not recognize. If
     * WebServiceFlags.counter is nonzero on entry, only the first key is applied.
     */
    private void applySettings(Map<String, String> settings) {
        int counter = WebServiceFlags.counter;
        for (String key : settings.keySet()) {
            onConfigChanged(lookupStrings[0], key, settings.get(key));
            if (counter != 0) {
                break;
            }
        }
    }

    @Override
    public void onConfigChanged(String resourceName, String name,
            String newValue) {
        int counter = WebServiceFlags.counter;
        // Logs every incoming property, including ones this listener then ignores.
        LOG.info(lookupStrings[2] + name + lookupStrings[4] + newValue);

        // with a zero counter only the first matching property is applied
        handled: {
            if (listProperty.equals(name)) {
                // use default list
                if (StringUtils.isEmpty(newValue)) {
                    currentList = defaultList;
                    if (counter == 0) {
                        break handled;
                    }
                }
                // Example with a zero counter: a template with no '{' becomes a one-element list
                // holding the whole string.
                currentList = splitTemplate(newValue);
                if (counter == 0) {
                    break handled;
                }
            }

            if (countProperty.equals(name)) {
                // The count is normalized through toIntDefault with 0 as the fallback and stored
                // back as a decimal string.
                final int count = StringUtils.toIntDefault(newValue, 0);
                settings.put(lookupStrings[3], Integer.toString(count));
                if (counter == 0) {
                    break handled;
                }
            }

            if (segmentSchemeProperty.equals(name)) {
                // The raw value is mapped to a scheme and back to its table value, so the map
                // holds the table's form rather than the raw input.
                settings.put(
                        lookupStrings[1],
                        UriSegmentSchemeTable.valueFor(UriSegmentSchemeTable
                                .schemeFromValue(newValue)));
            }
        }
        // When the shared toggled flag is set, the counter read at entry is incremented and
        // written back, so later calls see the new value.
        if (BciEngineState.toggled) {
            counter++;
            WebServiceFlags.counter = counter;
        }
    }

    public static List<String> getCurrentList() {
        return currentList;
    }

    /**
     * Splits a template into literal runs and delimiter tokens, checking for a delimiter at each
     * '{'. Example with a zero counter: for "ab{c", if no delimiter starts at index 2, the scan
     * adds "ab{", moves to index 3 and then adds "c" as the tail.
     */
    protected static List<String> splitTemplate(String template) {
        int counter = WebServiceFlags.counter;
        List<String> urlTokens = new ArrayList<String>();

        int index = 0;

        while (index < template.length()) {
            int next = template.indexOf('{', index);

            if (next == -1) {
                urlTokens.add(template.substring(index, template.length()));
                if (counter == 0) {
                    return urlTokens;
                }
            }
            boolean found = false;

            for (String delim : delimiters) {
                if (template.startsWith(delim, next)) {

                    found = true;

                    // Text between the scan position and the delimiter is added only when it is
                    // non-empty, so adjacent delimiters produce no empty tokens.
                    if (next > index) {
                        urlTokens.add(template.substring(index, next));
                    }
                    urlTokens.add(delim);

                    // Scanning resumes just past the delimiter, so its characters are never
                    // scanned again.
                    index = next + delim.length();

                    if (counter == 0) {
                        break;
                    }
                }
                if (counter != 0) {
                    break;
                }
            }

            // A '{' that starts no delimiter stays attached to the text before it, and the scan
            // moves one past it, so every pass makes progress.
            if (!found) {
                urlTokens.add(template.substring(index, next + 1));
                index = next + 1;
            }

            if (counter != 0) {
                return urlTokens;
            }
        } /* scan loop */

        return urlTokens;
    }

    /**
     * Returns the live shared map, so writes by callers are seen here and by every other reader.
     */
    public static Map<String, String> getSettings() {
        return settings;
    }

    /**
     * Flips the single character with a fixed mask only when the input has exactly one character;
     * other lengths pass through unchanged.
     */
    private static char[] prepare(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x5b;
        }
        return chars;
    }

    /**
     * XORs each character in place with one of five keys chosen by its index modulo 5 and interns
     * the result.
     */
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 65;
                    break;
                case 1:
                    key = 62;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 91;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

}
