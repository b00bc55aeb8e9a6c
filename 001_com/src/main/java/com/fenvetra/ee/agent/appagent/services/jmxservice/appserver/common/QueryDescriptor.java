/*
 * Mutable holder for one query: the MBean domain, name, key property and value, a pattern, an
 * expression and its type, an alias, a label, and the MetricDefinition entries. Callers fill it
 * through setters and read it through getters; nothing here validates or links the fields.
 * toString summarizes the name, the key property (only when it is set), the label and the entries.
 */
package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common;

import java.util.List;

public class QueryDescriptor {

    private String domain;
    private String name;
    private String keyProperty;
    private String value;
    private String pattern;
    private QueryExpressionType expressionType;
    private String expression;

    private String alias;
    private String label;

    /**
     * setEntries stores the caller's list itself, so later changes to that list show through
     * getEntries and toString.
     */
    private List<MetricDefinition> entries;

    /**
     * Separators for toString, chosen by index.
     */
    private static final String[] encodedStrings = new String[]{xorDecode("".toCharArray()),
            xorDecode("".toCharArray()), xorDecode("".toCharArray()), xorDecode("".toCharArray())};

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKeyProperty() {
        return keyProperty;
    }

    public void setKeyProperty(String keyProperty) {
        this.keyProperty = keyProperty;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public List<MetricDefinition> getEntries() {
        return entries;
    }

    public void setEntries(List<MetricDefinition> entries) {
        this.entries = entries;
    }

    public QueryExpressionType getExpressionType() {
        return expressionType;
    }

    public void setExpressionType(QueryExpressionType expressionType) {
        this.expressionType = expressionType;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Appends in a fixed order: encodedStrings[3] and name, then encodedStrings[0] and keyProperty
     * only when it is non-null, then label and entries with their separators. A null name or label
     * prints as "null", and entries print through the list's own toString.
     */
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append(encodedStrings[3]).append(name);
        if (null != keyProperty) {
            buf.append(encodedStrings[0]).append(keyProperty);
        }
        buf.append(encodedStrings[2]).append(label);
        buf.append(encodedStrings[1]).append(entries);
        return buf.toString();
    }

    /**
     * XORs the given array in place with a key that repeats every five positions, then returns the
     * interned string.
     */
    private static String xorDecode(char[] cypherText) {
        char[] plainText = cypherText;
        for (int i = 0, length = cypherText.length; length > i; i++) {
            plainText[i] ^= ((i % 5 == 0) ? 0x2E : ((i % 5 == 1) ? 0x5C : ((i % 5 == 2) ? 0x57 : ((i % 5 == 3) ? 0x6B : 0x1D))));
        }
        return new String(plainText).intern();
    }
}
