/*
 * Mutable holder of a key, value, label and attribute map, with equals and hashCode over all four
 * fields and a toString that quotes each field.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import java.util.Map;

public class TransactionInfo3 {

    private String value;

    private String label;

    private String key;

    private Map<String, String> attributes;

    private static final String[] S = { "", "", "", "" };

    public TransactionInfo3(String key, String value, String label, Map<String, String> attributes) {
        this.key = key;
        this.value = value;
        this.label = label;
        this.attributes = attributes;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * @return the label
     */
    public String getLabel() {
        return label;
    }

    /**
     * @param label the label to set
     */
    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        // The pieces are used out of array order: S[2] precedes the key, S[3] the value, S[1] the
        // label and S[0] the attributes, and the map is printed through its own toString.
        return S[2] + key + '\'' + S[3] + value + '\'' + S[1] + label + '\'' + S[0] + attributes + '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // An exact class match is required, so a subclass instance never equals a plain
        // TransactionInfo3.
        if (o == null || getClass() != o.getClass())
            return false;

        TransactionInfo3 that = (TransactionInfo3) o;

        if (value != null ? !value.equals(that.value) : that.value != null)
            return false;
        if (label != null ? !label.equals(that.label) : that.label != null)
            return false;
        if (attributes != null ? !attributes.equals(that.attributes) : that.attributes != null)
            return false;
        if (key != null ? !key.equals(that.key) : that.key != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines key, value, label and attributes with factor 31, counting null as 0, so four
        // null fields give 0. Setters change fields that feed the hash, so an instance must not be
        // mutated while it sits in a hash-based collection.
        int result = key != null ? key.hashCode() : 0;
        result = 31 * result + (value != null ? value.hashCode() : 0);
        result = 31 * result + (label != null ? label.hashCode() : 0);
        result = 31 * result + (attributes != null ? attributes.hashCode() : 0);
        return result;
    }

}
