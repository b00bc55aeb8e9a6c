/*
 * Carries one intercepted JDBC call: its SQL text, an int statement type, a parameter map keyed by
 * integer, and a flagged bit. The constructors set every field, and only flagged can change
 * afterwards, through setFlagged. toString joins the fields with three fixed strings that the
 * static initializer builds once per class load.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import java.util.Map;

public class JdbcCallInfo {
    private String sql;
    private int statementType;
    private Map<Integer, Object> parameters;
    private boolean flagged;
    /**
     * Filled once by the static block. toString reads these strings in the order 2, 1, 0, placing
     * them before sql, before statementType and before parameters.
     */
    private static final String[] strings;

    static {
        // Each of the three slots is built the same way. Every char of a literal is XORed with a
        // key picked by its position mod 5 (keys 1, 2, 38, 49, 10), and the result is interned.
        // For example, position 7 gives 7 % 5 = 2, so key 38.
        String[] decoded = new String[3];
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 38;
                    break;
                case 3:
                    key = 49;
                    break;
                default:
                    key = 10;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        decoded[0] = new String(chars).intern();
        chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 38;
                    break;
                case 3:
                    key = 49;
                    break;
                default:
                    key = 10;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        decoded[1] = new String(chars).intern();
        chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 38;
                    break;
                case 3:
                    key = 49;
                    break;
                default:
                    key = 10;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        decoded[2] = new String(chars).intern();
        strings = decoded;
    }

    /**
     * The map reference is stored as given, not copied, so later changes the caller makes to it
     * show through getParameters and toString. With this constructor, flagged keeps the boolean
     * default of false.
     */
    public JdbcCallInfo(String sql, Map<Integer, Object> parameters, int statementType){
        this.sql = sql;
        this.parameters = parameters;
        this.statementType = statementType;
    }

    public JdbcCallInfo(String sql, Map<Integer, Object> parameters, int statementType, boolean flagged) {
        // Chains to the three-argument constructor so field setup lives in one place, then
        // overrides the default flagged value.
        this(sql, parameters, statementType);
        this.flagged = flagged;
    }

    public String getSql() {
        return sql;
    }

    public int getStatementType(){
        return statementType;
    }

    public Map<Integer, Object> getParameters() {
        return parameters;
    }

    @Override
    public String toString(){
        // Java string concatenation prints a null sql or null parameters as "null" rather than
        // throwing. The map is rendered with its own toString.
        return strings[2] + sql + "" + strings[1] + statementType + strings[0] + parameters;
    }

    public boolean isFlagged() {
        return flagged;
    }

    /**
     * flagged is the only field that can change after construction.
     */
    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }
}
