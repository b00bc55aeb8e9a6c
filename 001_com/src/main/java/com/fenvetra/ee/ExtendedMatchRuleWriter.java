/*
 * A web-service match-rule writer that inherits all element writing and overrides only the rule
 * type name it reports.
 */
package com.fenvetra.ee;

public class ExtendedMatchRuleWriter extends WebServiceMatchRuleWriter {

    private static final String typeName;

    static {
        String s = "".intern();
        typeName = s;
    }

    @Override
    public String getRuleTypeName() {
        return typeName;
    }
}
