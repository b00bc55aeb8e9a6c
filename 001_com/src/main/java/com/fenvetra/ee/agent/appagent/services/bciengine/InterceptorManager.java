/*
 * Turns BootCounter entries into InterceptorBinding2 rules and records them as pending changes.
 * createRule picks one of four matcher classes from the entry's POJOMatchType, then bindRule
 * resolves the interceptor class and attaches scope and label. addRule chains createRule with
 * publishRule, which queues the rule with the engine's transaction monitor unless the agent is
 * disabled or this manager is forced. Log, engine and forced flag come from the ChangeSetTracker
 * base.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistry;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;
import org.apache.log4j.Logger;

import java.util.List;

/**
 * Turns POJO entries into {@link InterceptorBinding2} objects and tracks them
 * as pending changes.
 */
public class InterceptorManager extends ChangeSetTracker {

    /**
     * Log message fragments, built once at class load; each branch picks its own indices.
     */
    private static final String[] strings;

    static {
        strings = new String[] {
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode("")
        };
    }

    /**
     * Reverses the XOR mask applied to the stored strings.
     */
    private static String decode(String encoded) {
        // Each character is XORed with a key chosen by its index mod 5, so positions 0, 5 and 10
        // share a key; XOR undoes itself, and the result is interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 94;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 122;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public InterceptorManager(Logger log, BciEngine manager) {
        super(log, manager);
    }

    /**
     * The forced flag later stops publishRule from handing rules to the engine's transaction
     * monitor.
     */
    public InterceptorManager(Logger log, BciEngine manager, boolean forced) {
        super(log, manager, forced);
    }

    /**
     * Creates the {@link InterceptorBinding2} for the given POJO entry and publishes it,
     * if one could be created.
     */
    public void addRule(BootCounter pojoEntry) {
        InterceptorBinding2 interceptorEntry = createRule(pojoEntry);
        if (interceptorEntry != null) {
            this.publishRule(interceptorEntry);
        }
    }

    /**
     * An unpublished version of {@link #addRule(BootCounter)}.
     */
	public InterceptorBinding2 createRule(BootCounter pojoEntry) {
        InterceptorBinding2 interceptorEntry = null;

        // A null match type makes the enum switch below throw NullPointerException.
        POJOMatchType matchType = pojoEntry.getMatchType();
        if (log.isDebugEnabled()) {
            log.debug(strings[9] + matchType + "");
        }
        switch (matchType) {
            case MATCHES_CLASS:
                ClassPatternMatcher pm = null;
                // With no argument types the matcher compares the method name for exact equality;
                // otherwise it matches the name plus the listed argument types.
                if (pojoEntry.getArgTypes() == null || pojoEntry.getArgTypes().isEmpty()) {
                    // Only this branch passes the entry's exclusive flag, and only in the
                    // name-only form.
                    pm = new ClassPatternMatcher(pojoEntry.getClassName(), new StringMatch(StringMatchType.EQUALS, pojoEntry.getMethodName()), pojoEntry.isExclusive());
                }
                else {
                    pm = new ClassPatternMatcher(pojoEntry.getClassName(), newSignatureSpec(pojoEntry.getMethodName(), pojoEntry.getArgTypes(), pojoEntry.getReturnType()));
                }

                // bindRule may return null, and the debug line below is still written in that
                // case.
                interceptorEntry = this.bindRule(pojoEntry, pm);

                if (log.isDebugEnabled()) {
                    log.debug(strings[8] + pojoEntry.getClassName() + strings[4] + pojoEntry.getMethodName() + "");
                }
                break;

            case IMPLEMENTS_INTERFACE:
                ClassNameMatcher2 cm2 = null;
                if (pojoEntry.getArgTypes() == null || pojoEntry.getArgTypes().isEmpty()) {
                    cm2 = new ClassNameMatcher2(pojoEntry.getClassName(), new StringMatch(StringMatchType.EQUALS, pojoEntry.getMethodName()));
                }
                else {
                    cm2 = new ClassNameMatcher2(pojoEntry.getClassName(), newSignatureSpec(pojoEntry.getMethodName(), pojoEntry.getArgTypes(), pojoEntry.getReturnType()));
                }

                interceptorEntry = this.bindRule(pojoEntry, cm2);

                if (log.isDebugEnabled()) {
                    log.debug(strings[7] + pojoEntry.getClassName() + strings[4] + pojoEntry.getMethodName() + "");
                }
                break;

            case INHERITS_FROM_CLASS:
                ClassMatchRule cm = null;
                if (pojoEntry.getArgTypes() == null || pojoEntry.getArgTypes().isEmpty()) {
                    cm = new ClassMatchRule(pojoEntry.getClassName(), new StringMatch(StringMatchType.EQUALS, pojoEntry.getMethodName()));
                }
                else {
                    cm = new ClassMatchRule(pojoEntry.getClassName(), newSignatureSpec(pojoEntry.getMethodName(), pojoEntry.getArgTypes(), pojoEntry.getReturnType()));
                }

                interceptorEntry = this.bindRule(pojoEntry, cm);

                if (log.isDebugEnabled()) {
                    log.debug(strings[3] + pojoEntry.getClassName() + strings[6] + pojoEntry.getMethodName() + "");
                }
                break;

            case HAS_CLASS_ANNOTATION:
                ClassNameMatcher cm3 = null;
                if (pojoEntry.getArgTypes() == null || pojoEntry.getArgTypes().isEmpty()) {
                    cm3 = new ClassNameMatcher(pojoEntry.getClassName(), new StringMatch(StringMatchType.EQUALS, pojoEntry.getMethodName()));
                }
                else {
                    cm3 = new ClassNameMatcher(pojoEntry.getClassName(), newSignatureSpec(pojoEntry.getMethodName(), pojoEntry.getArgTypes(), pojoEntry.getReturnType()));
                }

                interceptorEntry = this.bindRule(pojoEntry, cm3);

                if (log.isDebugEnabled()) {
                    log.debug(strings[5] + pojoEntry.getClassName() + strings[6] + pojoEntry.getMethodName() + "");
                }
                break;

            // Any other match type leaves the result null, so addRule publishes nothing for it.
            default:
            	break;
        }

        return interceptorEntry;
    }

    /**
     * If the entry can be bound to an interceptor class, returns a new
     * {@link InterceptorBinding2} object. Otherwise returns null.
     */
	private InterceptorBinding2 bindRule(BootCounter pojoEntry, RuleMatcher matcher) {

        // A class set directly on the entry is used as is, and the name lookup is skipped.
        Class interceptorClass = pojoEntry.getInterceptorClass();

        if (interceptorClass == null) {

            // An entry with neither a class nor a name cannot be bound, so it is logged and
            // dropped.
            if (pojoEntry.getInterceptorName() == null) {
                log.warn(strings[0] + pojoEntry + "");
                return null;
            }

            // The regular registry is tried first and the fast registry only as a fallback; if
            // both miss, a warning with the name is logged.
            interceptorClass = InterceptorClassRegistry.getClass(pojoEntry.getInterceptorName());

            if (interceptorClass == null) {
                interceptorClass = FastInterceptorClassRegistry.getFastClass(pojoEntry.getInterceptorName());
            }

            if (interceptorClass == null) {
                log.warn(strings[1] + pojoEntry.getInterceptorName() + strings[2]);
                return null;
            }
        }

        InterceptorBinding2 interceptorEntry = new InterceptorBinding2(matcher, interceptorClass);
        // Scope is always copied, but the label is set only when present, so the binding keeps its
        // own default otherwise.
        interceptorEntry.setScope(pojoEntry.getScope());
        if (pojoEntry.getLabel() != null) {
            interceptorEntry.setLabel(pojoEntry.getLabel());
        }

        return interceptorEntry;
    }

    /**
     * Hands the entry to the engine's sync set when the agent is enabled and this
     * manager is not forced, and always adds it to the pending set.
     */
    public void publishRule(InterceptorBinding2 interceptorEntry) {
        // Rules reach the engine's transaction monitor only while the agent is enabled and this
        // manager is not forced; in every case they are still added to this tracker's own pending
        // set below.
        if (com.fenvetra.ee.agent.appagent.kernel.AgentManager.getInstance().isEnabled() && !forced) {
            this.manager.getTransactionMonitor().addPending(interceptorEntry);
        }


        this.addPending(interceptorEntry);
    }

    /**
     * The spec carries only the method name and argument types; returnType is accepted but not
     * stored.
     */
    private NamedStrings newSignatureSpec(String name, List<String> argsClassNames, String returnType) {

        // the return type is not part of the spec
        return new NamedStrings(name, argsClassNames);
    }
}
