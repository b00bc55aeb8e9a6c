package com.fenvetra.ee;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;

/**
 * Naming scheme type of a discovery naming config: the configured type, else the entry point type's own name
 * (as BTStringConverter shows a rule without naming config).
 */
public class NamingSchemeResolver {
    public static String resolve(TransactionEntryPointType type, String namingSchemeType) {
        return namingSchemeType != null ? namingSchemeType : type == null ? null : type.name();
    }
}
