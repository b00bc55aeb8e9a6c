/*
 * A read-only view of a transaction: its name, type and enabled state, its parameter and header
 * pairs, and property values by key.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.controller.api.dto.NameValuePair;

public interface TransactionInfo2 {
    String getPropertyValue(String key);
    String getName();
    NameValuePair[] getParameters();
    NameValuePair[] getHeaders();
    boolean isEnabled();
    String getType();
}
