/*
 * Reads the business transaction and its match criteria once, then returns the one string picked
 * by the conversion type, or null when the needed part is absent.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.MonitoredTransaction;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.CustomMatchPointDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.DiscoveryNamingConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MatchCriteria;

/**
 * Turns one part of a business transaction (name, id, type, component, match criteria) into its header string.
 */
public class BTStringConverter {

    public enum ConversionType { NAME, ID, TYPE, COMPONENT, MATCH_CRITERIA_TYPE, MATCH_CRITERIA_VALUE }

    public static String convert(MonitoredTransaction bt, ConversionType type) {
        // With no criteria, naming and rule are both null, so the two match-criteria cases return
        // null.
        MatchCriteria criteria = bt.getMatchCriteria();
        DiscoveryNamingConfig naming = criteria == null ? null : criteria.getNamingConfig();
        CustomMatchPointDefinition rule = criteria == null ? null : criteria.getMatchRule();
        // The enum ordinal is mapped through a lookup table to the case numbers below; anything
        // unmapped falls to default and yields null.
        switch (ConversionTypeOrdinals.caseIndex[type.ordinal()]) {
            case 1: return bt.getInternalName();
            case 2: return String.valueOf(bt.getId());
            // A missing entry point type gives null, not the text "null".
            case 3: return bt.getEntryPointType() == null ? null : bt.getEntryPointType().name();
            case 4: return String.valueOf(bt.getComponentId());
            // The naming config wins; otherwise the rule's entry point type name is used, and null
            // when neither is there.
            case 5: return naming != null ? naming.getNamingSchemeType() : rule == null || rule.getEntryPointType() == null ? null : rule.getEntryPointType().name();
            // Same order of precedence: the naming config's text first, then the rule's match rule
            // as a string.
            case 6: return naming != null ? naming.toString() : rule == null ? null : rule.getMatchRuleAsString();
            default: return null;
        }
    }
}
