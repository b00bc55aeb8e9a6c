/*
 * Supplies the EJB-specific settings that its base class uses for shared exit-point detection: the
 * business transaction type, the entry point type, a single matcher shared by all instances, and
 * an enabled flag that is always true. Its request check reads a name from the RMI call context
 * singleton and reports whether that name is excluded. When no name is present, the call is
 * reported as not excluded.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import org.apache.log4j.Logger;

public class EjbTransactionDetector extends com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointDetector {
    static Logger log = Logger.getLogger(decode(encode("")));
    /**
     * Created once when the class loads and returned by getMatcher for every instance, so all
     * detectors share one matcher.
     */
    private static com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MatchPointPredicate interceptorCache = new EjbMatchRuleChecker();

    private static final String[] messages = new String[]{
            decode(encode("")),
            decode(encode("")),
            decode(encode(""))
    };

    public EjbTransactionDetector(AgentContext2 agentContext) {
        super(agentContext);
    }

    @Override
    protected BusinessTransactionType getBusinessTransactionType() {
        return BusinessTransactionType.EJB;
    }

    @Override
    protected TransactionEntryPointType getEntryPointType() {
        return TransactionEntryPointType.EJB;
    }

    @Override
    protected com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MatchPointPredicate getMatcher() {
        return interceptorCache;
    }

    @Override
    public boolean isEnabled2() {
        return true;
    }

    @Override
    protected boolean matchesRequest(com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable config) {
        // Stays false when the call context holds no name, so a call without a name is never
        // treated as excluded.
        boolean isExcluded = false;
        if (log.isTraceEnabled())
            log.trace(messages[0]);
        // The name comes from the per-call context, not from the config argument, which this
        // method does not read.
        String name = com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi.RmiCallContext.getInstance().getValue();
        if (name != null) {
            if (log.isDebugEnabled())
                log.debug(messages[1] + name + "");
            isExcluded = isExcludedName(name);
        } else if (log.isDebugEnabled())
            log.debug(messages[2]);
        return isExcluded;
    }

    /**
     * Only a one-character string has its character XORed with a fixed value; strings of any other
     * length come back as their characters unchanged.
     */
    private static char[] encode(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
            chars[0] = (char) (chars[0] ^ 0x36);
        return chars;
    }

    // Reverses the XOR obfuscation applied to string constants.
    private static String decode(char[] s) {
        // XORs each character in place with a five-entry key, cycling through it by index modulo
        // 5, then interns the result so equal constants share one instance.
        for (int i = 0, length = s.length; i < length; i++)
            s[i] = (char) (s[i] ^ new int[] {98, 71, 106,
                    86, 54}[i % 5]);
        return new String(s).intern();
    }
}
