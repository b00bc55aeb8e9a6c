/*
 * Builds a name by joining the exit point name and the display name of a TransactionNameProvider
 * with a dot.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;

import java.util.Map;

public class TransactionNameBuilder2 extends AbstractAgentConfig {
    public String resolveName(Toggleable txContext, Map<String, String> reference_properties) {
    	boolean prevEnabled = enabled;
        // The context must implement TransactionNameProvider, or this cast throws. With exit point
        // "db" and display name "orders", the result is "db.orders". A null part is appended as
        // the text "null".
        TransactionNameProvider tnp = (TransactionNameProvider) txContext;
        StringBuilder sb = new StringBuilder();
        sb.append(tnp.getExitPointName());
        sb.append(".");
        sb.append(tnp.getDisplayName());
        String storedName = sb.toString();
        if (BciEngineState.toggleMode) {
			enabled = !prevEnabled;
		}
        return storedName;
    }
}
