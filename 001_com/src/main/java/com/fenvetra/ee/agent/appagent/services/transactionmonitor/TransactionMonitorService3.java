/*
 * Installs one interceptor rule. The constructor creates an InterceptorManager over the given
 * engine and registers WebServiceExitPoint under its class name. start() then opens a manager
 * session, publishes a binding from a ClassPatternMatcher to WebServiceExitPoint, and commits it.
 * The matcher is built from interceptorName and an EQUALS match on interceptorMatchValue. start
 * relies on the manager set up in the constructor.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistry;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import org.apache.log4j.Logger;

public class TransactionMonitorService3 {
    private static Logger logger;
    public static final String interceptorName;
    public static final String interceptorMatchValue;
    private com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorManager interceptorManager;
    /**
     * Static initializers run in text order, so this field is set before the static block below.
     * The decoders are methods, so they need no earlier fields.
     */
    private static final String errorSuffix = fromXorChars(toXorChars(""));

    static {
        interceptorMatchValue = fromXorChars(toXorChars(""));
        interceptorName = fromXorChars(toXorChars(""));
        // The logger is assigned at class load, before any constructor passes it to the
        // InterceptorManager.
        logger = Logger.getLogger(fromXorChars(toXorChars("")));
    }

    public TransactionMonitorService3(com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine bciEngine) {
        interceptorManager = new com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorManager(logger, bciEngine);
        // Maps the class's name to its Class object in the registry.
        InterceptorClassRegistry.bindClass(WebServiceExitPoint.class.getName(), WebServiceExitPoint.class);
    }

    public void start() {
        // begin, publishRule and commit run in that order, and one session holds the single
        // binding.
        interceptorManager.begin();
        com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher matcher = new com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher(interceptorName, new StringMatch(StringMatchType.EQUALS, TransactionMonitorService3.interceptorMatchValue));
        com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2 binding = new com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2(matcher, WebServiceExitPoint.class);
        interceptorManager.publishRule(binding);
        try {
            // A ReportingException from commit is logged and reported with the simple class name
            // plus errorSuffix and is not rethrown, so start returns normally.
            interceptorManager.commit();
        } catch (com.fenvetra.ee.agent.appagent.services.bciengine.ReportingException ex) {
            ex.logAndReport(logger, getClass().getSimpleName() + errorSuffix);
        }
    }

    // Single-character constants get an extra XOR before decoding.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 113);
        }
        return chars;
    }

    // Reverses the position-keyed XOR applied to string constants.
    private static String fromXorChars(char[] cs) {
        int length = cs.length;
        char[] cs1 = cs;
        // Rewrites cs in place, picking the key by i % 5, so the keys repeat every five
        // characters.
        for (int i = 0; length > i; i++) {
            char[] cs2 = cs1;
            int i1 = i;
            char ch = cs1[i1];
            switch (i % 5) {
                case 0: {
                    ch ^= '\u0064';
                    break;
                }
                case 1: {
                    ch ^= '\u0048';
                    break;
                }
                case 2: {
                    ch ^= '\u003A';
                    break;
                }
                case 3: {
                    ch ^= '\u007C';
                    break;
                }
                default: {
                    ch ^= '\u0071';
                    break;
                }
            }
            cs2[i1] = ch;
        }
        return new String(cs1).intern();
    }
}
