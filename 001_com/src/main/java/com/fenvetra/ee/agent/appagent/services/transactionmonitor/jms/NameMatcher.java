/*
 * Holds a name pattern together with a StringMatch mode, which defaults to ALWAYS_MATCH. matches
 * passes only the candidate name to the match type, so the stored pattern plays no part in
 * matching here. equals and hashCode use only the pattern. Two matchers with the same pattern but
 * different match types are therefore equal. toString prints both the pattern and the match type.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;

public class NameMatcher {
    private String pattern;
    private StringMatch matchType = StringMatch.ALWAYS_MATCH;
    private static final String[] strings;

    static {
        String[] arrayOfString = new String[3];
        arrayOfString[0] = decodeString("".toCharArray());
        arrayOfString[1] = decodeString("".toCharArray());
        arrayOfString[2] = decodeString("".toCharArray());
        strings = arrayOfString;
    }

    public NameMatcher(String pattern) {
        // The pattern may be null, but equals and hashCode then throw NullPointerException.
        this.pattern = pattern;
    }

    public String getPattern() {
        return this.pattern;
    }

    public void setMatchType(StringMatch matchType) {
        this.matchType = matchType;
    }

    public boolean matches(String name) {
        return this.matchType.matchString(name);
    }

    @Override
    public String toString() {
        boolean bln = JmsExitCall.flag;

        StringBuilder buffer = new StringBuilder();
        // Output is strings[1], strings[0], the pattern in single quotes, strings[2], the match
        // type and a closing brace.
        buffer.append(strings[1]);
        buffer.append(strings[0]).append(this.pattern).append('\'');
        buffer.append(strings[2]).append(this.matchType);
        buffer.append('}');

        String result = buffer.toString();

        if (bln) {
            BciEngineState.flag = !BciEngineState.flag;
        }

        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        // Comparing exact classes means a subclass instance never equals a NameMatcher, even with
        // the same pattern.
        if ((other != null) && (getClass() == other.getClass())) {
            NameMatcher other1 = (NameMatcher) other;

            if (!this.pattern.equals(other1.pattern)) {
                return false;
            }

            return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        return this.pattern.hashCode();
    }

    // XORs each character with a five-step repeating key and interns the result.
    private static String decodeString(char[] chars) {
        int len = chars.length;

        for (int i = 0; len > i; i++) {
            char[] array = chars;
            int index = i;
            char value = array[index];

            int key;
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 69;
            }

            array[index] = (char) (value ^ key);
        }

        return new String(chars).intern();
    }
}
