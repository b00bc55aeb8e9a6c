/*
 * Exit-point detector that labels its results with the STRUTS_ACTION business-transaction type and
 * entry-point type. It supplies a StrutsActionMatcher as its match predicate. The matcher is built
 * once in the constructor and kept for the detector's lifetime. matchesRequest and isEnabled2 both
 * return false unconditionally; the base class decides how these answers and the matcher are used.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointDetector;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MatchPointPredicate;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;
import org.apache.log4j.Logger;

/**
 * Entry point detector for Struts actions.
 */
public class ExecutionResult extends AbstractExitPointDetector
{
    private MatchPointPredicate matchPredicate;
    private static final Logger logger = Logger.getLogger(decode(""));

    public ExecutionResult(AgentContext2 store)
    {
        // The store goes to the base detector first; the matcher is assigned only after super
        // returns.
        super(store);
        matchPredicate = new StrutsActionMatcher();
    }


    @Override
    protected BusinessTransactionType getBusinessTransactionType()
    {
        return BusinessTransactionType.STRUTS_ACTION;
    }

    @Override
    protected TransactionEntryPointType getEntryPointType()
    {
        return TransactionEntryPointType.STRUTS_ACTION;
    }


    @Override
    protected MatchPointPredicate getMatcher()
    {
        // Returns the same matcher instance on every call, never a new one.
        return matchPredicate;
    }


    @Override
    protected boolean matchesRequest(Toggleable meta) {
        return false;
    }


    @Override
    public boolean isEnabled2() {
        return false;
    }


    // Decodes a string constant by XOR with a five-value repeating mask.
    private static String decode(String encoded)
    {
        // Each position i is XORed with the mask picked by i % 5. Index 0 uses 125, and index 5
        // wraps back to 125. Applying the same mask twice restores a char, so the routine is its
        // own inverse.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 125;
                    break;
                case 1:
                    mask = 58;
                    break;
                case 2:
                    mask = 32;
                    break;
                case 3:
                    mask = 35;
                    break;
                default:
                    mask = 90;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
