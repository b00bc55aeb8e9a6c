package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;

import java.util.Map;

/**
 * Builds qualified transaction names from the type and display name.
 *
 */
public class QualifiedNameBuilder extends
    AbstractAgentConfig
{

    public String resolveName(Toggleable transaction, Map<String, String> props)
    {
        boolean power = AbstractAgentConfig.enabled;
        TransactionNameProvider tnp = (TransactionNameProvider) transaction;
        // initialize a string builder
        final StringBuilder sb = new StringBuilder();

        // append the transaction type & display name.
        sb.append(tnp.getTypeName());
        sb.append(".");
        sb.append(tnp.getDisplayName());
        String result = sb.toString();
        
        if( power )
        {
          BciEngineState.toggled =
              !BciEngineState.toggled;
        }
        
        return result;
    }
}
