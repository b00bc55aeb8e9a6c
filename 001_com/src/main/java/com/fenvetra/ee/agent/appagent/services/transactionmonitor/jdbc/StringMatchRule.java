/*
 * Pairs a piece of SQL text with a StringMatch that decides whether actual SQL matches; the
 * matching itself is delegated entirely to that StringMatch.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;

public class StringMatchRule {

    private String sqlText;

    private StringMatch stringMatch;

    private static final String[] strings;

    public StringMatchRule(String sql) {
        this.sqlText = sql;
    }

    public String getSqlText() {
        return this.sqlText;
    }

    public boolean matches(String actualSqlText) {
        // setStringMatch must be called first; with no StringMatch set, this throws
        // NullPointerException.
        return this.stringMatch.matchString(actualSqlText);
    }

    public void setStringMatch(StringMatch stringMatch) {
        this.stringMatch = stringMatch;
    }

    @Override
    public String toString() {
        // Layout: strings[1], then strings[0] and the SQL text in single quotes, then strings[2]
        // and the StringMatch, then a closing brace.
        StringBuilder sb = new StringBuilder();
        sb.append(strings[1]);
        sb.append(strings[0]).append(this.sqlText).append('\'');
        sb.append(strings[2]).append(this.stringMatch);
        sb.append('}');
        return sb.toString();
    }

    static {
        // Filled at class initialization, before any toString call can read it.
        strings = new String[] {
                decode("".toCharArray()),
                decode("".toCharArray()),
                decode("".toCharArray())
        };
    }

    // Reverses the XOR obfuscation of a string literal.
    private static String decode(char[] chars) {
        for (int j = 0, i = 0, size = chars.length; size > i; j++, i++) {
            chars[i] = (char) (chars[i] ^ ((j % 5) != 0 ? (j % 5) != 1 ? (j % 5) != 2 ? (j % 5) != 3 ? 1 : 68 : 91 : 90 : 108));
        }
        return new String(chars).intern();
    }
}
