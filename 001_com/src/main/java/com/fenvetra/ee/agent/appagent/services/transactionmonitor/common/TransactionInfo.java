/*
 * Describes a transaction by name, key, description and ExitPointMatch entries; equals and
 * hashCode are redeclared from Object, which already supplies both.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitPointMatch;

import java.util.List;

public interface TransactionInfo {
    public boolean equals(Object obj);

    public int hashCode();

    public String getName();

    public String getKey();

    public List<ExitPointMatch> getEntries();

    public String getDescription();
}
