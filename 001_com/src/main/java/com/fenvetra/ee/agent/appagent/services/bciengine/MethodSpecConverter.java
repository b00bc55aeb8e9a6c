/*
 * Converts NamedStrings specs into method match conditions. toMethodSpec builds a MethodSignature
 * from the spec's name, its items as argument types and its category as return type, passing each
 * type name through NameMapper.decodeClassName. toSpecSet wraps an array of these in a
 * MethodSetMatcher, and toSpecMatcher wraps a single one in a MethodKeyMatcher.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import java.util.List;

/**
 * Converts {@link NamedStrings} specs into method match conditions.
 */
public class MethodSpecConverter {

    public static MatchCondition toSpecSet(List<NamedStrings> specList) {
        MethodSignature[] specs = new MethodSignature[specList.size()];
        int j = 0;
        for (NamedStrings s : specList) {
            specs[j++] = toMethodSpec(s);
            // When ClassPatternMatcher.enabled is set, only the first spec is converted and the
            // remaining array slots stay null.
            if (ClassPatternMatcher.enabled) break;
        }

        return new MethodSetMatcher(specs);
    }

    public static MethodSignature toMethodSpec(NamedStrings s) {
        String[] args = new String[s.getItems().size()];
        int j = 0;
        // Argument types keep the order of the spec's items.
        for (String a : s.getItems()) args[j++] = NameMapper.decodeClassName(a);
        String ret = NameMapper.decodeClassName(s.getCategory());
        return new MethodSignature(s.getName(), ret, args);
    }

    public static MatchCondition toSpecMatcher(NamedStrings s) {
        return new MethodKeyMatcher(toMethodSpec(s));
    }
}
