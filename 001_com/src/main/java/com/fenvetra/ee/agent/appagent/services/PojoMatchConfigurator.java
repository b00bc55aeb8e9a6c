/*
 * Turns a raw configuration string into a map from class names to POJO match types and, when the
 * input changes, prints and logs a report built from that map and the Instrumentation handle.
 * onConfigChanged drops empty or repeated input and passes the rest to parseConfig. parseConfig
 * splits the input into entries and resolves each one either as a keyword-and-data pair through
 * toMatchType or as a bare name through the static knownRules table. ConfigReport then renders the
 * result. Every string constant is produced at class load by passing a literal through xorToChars
 * and then xorToString.
 */
package com.fenvetra.ee.agent.appagent.services;

import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigChangeListener;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;
import com.fenvetra.ee.util.StringUtils;
import org.apache.log4j.Logger;

import java.lang.instrument.Instrumentation;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Instances hold only the Instrumentation handle and the last accepted config; the rule table and
 * mode are static and shared by all instances.
 */
public class PojoMatchConfigurator implements ConfigChangeListener {
    private static final Logger logger;
    public static final String configKeyword = "";
    public static final String propertyKeyword;
    public static final String implementsKeyword;
    public static final String annotationKeyword;
    public static final String matchesKeyword;
    public static final String inheritsKeyword;
    private Instrumentation instrumentation;
    /**
     * Set only after a config yields at least one rule and its report has been emitted, so input
     * that parses to nothing is parsed again if it arrives again.
     */
    private String lastConfig;
    private static Map<String, PojoRule> knownRules;
    /**
     * Public and mutable; parseConfig reads it once per call, and any nonzero value makes it
     * handle just the first entry.
     */
    public static int mode;
    private static final String[] strings = new String[19];

    static {
        // strings must be filled before knownRules is built, because each rule takes its class
        // name from that array.
        annotationKeyword = xorToString(xorToChars(""));
        implementsKeyword = xorToString(xorToChars(""));
        propertyKeyword = xorToString(xorToChars(""));
        inheritsKeyword = xorToString(xorToChars(""));
        matchesKeyword = xorToString(xorToChars(""));
        strings[0] = xorToString(xorToChars(""));
        strings[1] = xorToString(xorToChars(""));
        strings[2] = xorToString(xorToChars(""));
        strings[3] = xorToString(xorToChars(""));
        strings[4] = xorToString(xorToChars(""));
        strings[5] = xorToString(xorToChars(""));
        strings[6] = xorToString(xorToChars(""));
        strings[7] = xorToString(xorToChars(""));
        strings[8] = xorToString(xorToChars(""));
        strings[9] = xorToString(xorToChars(""));
        strings[10] = xorToString(xorToChars(""));
        strings[11] = xorToString(xorToChars(""));
        strings[12] = xorToString(xorToChars(""));
        strings[13] = xorToString(xorToChars(""));
        strings[14] = xorToString(xorToChars(""));
        strings[15] = xorToString(xorToChars(""));
        strings[16] = xorToString(xorToChars(""));
        strings[17] = xorToString(xorToChars(""));
        strings[18] = xorToString(xorToChars(""));
        logger = Logger.getLogger(xorToString(xorToChars("")));
        knownRules = new HashMap<String, PojoRule>();

        knownRules.put(xorToString(xorToChars("")), new PojoRule(strings[10], POJOMatchType.IMPLEMENTS_INTERFACE));
        knownRules.put(xorToString(xorToChars("")), new PojoRule(strings[5], POJOMatchType.IMPLEMENTS_INTERFACE));
        knownRules.put(xorToString(xorToChars("")), new PojoRule(strings[17], POJOMatchType.IMPLEMENTS_INTERFACE));
        knownRules.put(xorToString(xorToChars("")), new PojoRule(strings[6], POJOMatchType.IMPLEMENTS_INTERFACE));
        knownRules.put(xorToString(xorToChars("")), new PojoRule(strings[9], POJOMatchType.IMPLEMENTS_INTERFACE));
        knownRules.put(xorToString(xorToChars("")), new PojoRule(strings[14], POJOMatchType.INHERITS_FROM_CLASS));
        knownRules.put(xorToString(xorToChars("")), new PojoRule(strings[12], POJOMatchType.IMPLEMENTS_INTERFACE));
        knownRules.put(xorToString(xorToChars("")), new PojoRule(strings[11], POJOMatchType.HAS_CLASS_ANNOTATION));
        knownRules.put(xorToString(xorToChars("")), new PojoRule(strings[18], POJOMatchType.HAS_CLASS_ANNOTATION));
        knownRules.put(xorToString(xorToChars("")), new PojoRule(strings[7], POJOMatchType.HAS_CLASS_ANNOTATION));
        knownRules.put(xorToString(xorToChars("")), new PojoRule(strings[16], POJOMatchType.HAS_CLASS_ANNOTATION));
        knownRules.put(xorToString(xorToChars("")), new PojoRule(strings[15], POJOMatchType.IMPLEMENTS_INTERFACE));
        knownRules.put(xorToString(xorToChars("")), new PojoRule(strings[8], POJOMatchType.IMPLEMENTS_INTERFACE));
        knownRules.put(xorToString(xorToChars("")), new PojoRule(strings[13], POJOMatchType.IMPLEMENTS_INTERFACE));
    }


    public PojoMatchConfigurator(Instrumentation instrumentation) {
        this.instrumentation = instrumentation;
    }


    /**
     * Skips empty input and input equal to the last accepted config, so pushing the same text
     * again produces no new report.
     */
    public void onConfigChanged(String agentName, String env, String rawConfig) {
        if (StringUtils.isEmpty(rawConfig)) return;
        logger.debug(strings[1] + rawConfig + strings[3] + lastConfig + "");
        if (!rawConfig.equals(lastConfig)) {
            Map<String, POJOMatchType> rules = parseConfig(rawConfig);
            // Returning here leaves lastConfig unchanged.
            if (rules.isEmpty())
                return;
            String tmp = new ConfigReport(rules, instrumentation).build();

            // The report goes both to standard output and to the info log.
            System.out.println(tmp);
            logger.info(strings[2]);
            logger.info(tmp);
            lastConfig = rawConfig;
        }
    }


    private Map<String, POJOMatchType> parseConfig(String rawConfig) {
        int currentMode = mode;
        Map<String, POJOMatchType> tmp = new HashMap<String, POJOMatchType>();
        // All results go into one HashMap, so a later entry for the same class name overwrites an
        // earlier one.
        List<String> pattern = StringUtils.splitToArrayList(rawConfig, "");
        for (String entry : pattern) {
            int separatorIndex = entry.indexOf("");
            handled:
            {
                // An entry counts as a keyword-and-data pair only when the separator follows at
                // least one character. The keyword is the text before the first separator and the
                // data is everything after it. In mode 0 such an entry is finished here even when
                // the keyword is unknown and nothing was stored.
                if (separatorIndex > 0) {
                    String cmd = entry.substring(0, separatorIndex);
                    String data = entry.substring(separatorIndex + 1, entry.length());
                    POJOMatchType pojoMatchType = toMatchType(cmd);
                    if (pojoMatchType != null) tmp.put(data, pojoMatchType);
                    if (currentMode == 0) break handled;
                }
                // Otherwise the whole entry is looked up as a bare name, and a hit supplies both
                // the class name and the match type.
                PojoRule rule = knownRules.get(entry);
                if (rule != null) {
                    tmp.put(rule.getClassName(), rule.getMatchType());
                    if (currentMode == 0) break handled;
                }
                // In mode 0 this is reached only when neither form applied; in any other mode the
                // processed entry always reaches it.
                logger.info(strings[4] + entry + "");
            }
            // In any nonzero mode the loop ends after the first entry.
            if (currentMode != 0) break;
        }
        return tmp;
    }

    /**
     * Two different keywords map to IMPLEMENTS_INTERFACE, and anything unrecognized gives null,
     * which parseConfig skips.
     */
    private POJOMatchType toMatchType(String keyword) {
        if (keyword.equals(implementsKeyword) || keyword.equals(strings[0]))
            return POJOMatchType.IMPLEMENTS_INTERFACE;
        else if (keyword.equals(inheritsKeyword))
            return POJOMatchType.INHERITS_FROM_CLASS;
        else if (keyword.equals(annotationKeyword))
            return POJOMatchType.HAS_CLASS_ANNOTATION;
        else if (keyword.equals(matchesKeyword))
            return POJOMatchType.MATCHES_CLASS;
        else return null;
    }

    /**
     * Changes only single-character input, XOR-ing that one char with 0x36; empty or longer arrays
     * pass through unchanged.
     */
    private static char[] xorToChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x36);
        }
        return chars;
    }

    /**
     * XORs each char in place with a key chosen by its position modulo 5, cycling 18, 114, 34,
     * 105, 54. For example, the char at index 7 uses 7 % 5 = 2, key 34. The key is set in the loop
     * body and applied in the update clause. The result is interned, so equal constants share one
     * instance.
     */
    private static String xorToString(char[] input) {
        char[] chars = input;
        char ch;
        int index;
        int length;
        int key;
        for (length = chars.length, index = 0; length > index; ch = chars[index], chars[index++] = (char) (ch ^ key)) {
            switch (index % 5) {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 54;
            }
        }
        return (new String(chars)).intern();
    }
}
