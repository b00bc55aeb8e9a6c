/*
 * Wraps a backend identity option and builds a name from an input string using a regex and chosen
 * capture groups. The constructor scans the option's naming actions once and picks up the pattern,
 * the group indexes and the separator by comparing each action name with three fixed keys. The
 * other getters pass the option's own data through. getPropertyValue joins the selected groups
 * with the separator, but only when the whole input matches.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.controller.api.dto.NameValuePair;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BackendIdentityOption;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NamingRule implements TransactionInfo2 {
    BackendIdentityOption option;
    Pattern namePattern;
    public static final String defaultValue = "";
    /**
     * getPropertyValue uses this array and namePattern directly, so both must have been set from
     * the naming actions before it is called.
     */
    private int[] groupIndexes;

    /**
     * Returns the configured separator, or defaultValue when no action supplied one.
     */
    public String getType() {
        return separator;
    }

    private String separator;
    private static final String[] keys = {
            decode("".toCharArray()),
            decode("".toCharArray()),
            decode("".toCharArray())
    };

    public NamingRule(BackendIdentityOption option) {
        this.separator = defaultValue;
        this.option = option;
        // Each matching pair simply reassigns its field, so when a name appears more than once the
        // last value wins.
        for (NameValuePair pair : option.getNamingActions()) {
            if (pair.getName().equals(keys[2]))
                namePattern = Pattern.compile(pair.getValue());
            if (pair.getName().equals(keys[1]))
                groupIndexes = com.fenvetra.ee.util.StringUtils.splitToIntArray(pair.getValue());
            if (pair.getName().equals(keys[0]))
                separator = pair.getValue();
        }
    }

    public String getName() {
        return option.getName();
    }

    public NameValuePair[] getParameters() {
        return option.getNamingActions();
    }

    public NameValuePair[] getHeaders() {
        return option.getNamingOptions();
    }

    public boolean isEnabled() {
        return option.isEnabled();
    }

    public Pattern getPattern() {
        return namePattern;
    }

    public int[] getGroupIndexes() {
        return groupIndexes;
    }

    public String getPropertyValue(String name) {
        boolean PRINT = BackendNamingFactory.enabled;
        // matches() requires the whole input to match the pattern, not just a substring.
        Matcher matcher = namePattern.matcher(name);
        if (matcher.matches()) {
            StringBuilder builder = new StringBuilder();
            // Example: groups [2,1] with separator "-", where group 1 is "a" and group 2 is "b",
            // gives "b-a"; the separator goes only between groups, and a group that did not take
            // part in the match is appended as the text "null".
            for (int i = 0; i < groupIndexes.length; i++) {
                builder.append(matcher.group(groupIndexes[i]));
                if (i < groupIndexes.length - 1) {
                    builder.append(separator);
                }
                if (PRINT) break;
            }
            return builder.toString();
        }
        // Null means the input did not match, which is different from an empty result.
        return null;
    }

    // Reverses the XOR obfuscation applied to string constants.
    private static String decode(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++)
            chars[i] = (char) (chars[i] ^ new int[] {61, 36, 106,
                    6, 20}[i % 5]);
        return new String(chars).intern();
    }
}
