/*
 * An interceptor that does its work at method end. It fetches the handler for zLevel, walks that
 * handler's interceptor bindings and, for each binding whose scope is a
 * MethodDataGathererCallback, tests the call and gathers and logs data when it matches.
 * parseGatherer builds such callbacks from an XML element: a name, a verbose flag, a list of
 * gatherer configs and an array of match conditions, each condition using parseMatch.
 * onMethodBegin keeps no state, and the should* overrides ask for parameters, the end hook and the
 * return value. All texts and the logger name are decoded in the static block.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataGathererConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataMatchCondition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import org.apache.log4j.Logger;

import java.util.List;

public class DebugDataInterceptor extends com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState {
    static final Logger logger;
    private static final String[] messages;

    @Override
    public Object onMethodBegin(Object invokedObject, String className, String methodName, Object[] paramValues, int zLevel) {
        return null;
    }

    @Override
    public void onMethodEnd(Object state, Object invokedObject, String className, String methodName, Object[] params, Throwable thrown, Object returnValue, int zLevel) {
        // AgentRuntime.flowFlag is read once per call. When it is set, the loop stops after one
        // binding, and a matched callback also logs messages[7] and messages[6].
        boolean yDetected = AgentRuntime.flowFlag;
        // The bindings come from the handler registered for this zLevel. Bindings whose scope is
        // any other type are skipped silently.
        com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2[] list = TransactionMonitorBootstrap.findHandler(zLevel).getInterceptors();

        int length = list.length;
        int idx = 0;

        while (idx < length) {
            com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2 binding = list[idx];
            com.fenvetra.ee.agent.appagent.services.bciengine.ContextHolder scopeObj = binding.getScope();

            if (scopeObj instanceof MethodDataGathererCallback) {
                MethodDataGathererCallback callback = (MethodDataGathererCallback) scopeObj;
                try {
                    // matches is given the same params, thrown and returnValue that gatherAndLog
                    // receives on a match.
                    boolean match = callback.matches(invokedObject, className, methodName, params, thrown, returnValue);
                    if (!match) {
                        logger.debug(messages[7] + callback.getConfigName() + messages[6]);
                    } else {
                        callback.gatherAndLog(invokedObject, className, methodName, params, thrown, returnValue);
                        if (yDetected) {
                            logger.debug(messages[7] + callback.getConfigName() + messages[6]);
                        }
                    }
                } catch (Throwable t) {
                    logger.error(messages[5] + callback.getConfigName(), t);
                }
            }

            ++idx;
            // The check comes after the increment, so with flowFlag set at most one binding is
            // examined.
            if (yDetected) break;
        }
    }

    public int getInterceptorId() {
        return FastInterceptorClassRegistry.Id.DebugInterceptor.ordinal();
    }

    @Override
    public String getName() {
        return messages[11];
    }

    public String getDescription() {
        return messages[4];
    }

    @Override
    public boolean shouldPassParamsToOnMethodBegin() {
        return true;
    }

    @Override
    public boolean shouldCallOnMethodEnd() {
        return true;
    }

    @Override
    public boolean shouldPassReturnValueToOnMethodEnd() {
        return true;
    }

    /**
     * Returns null for a null element. Otherwise it returns a new callback tied to this
     * interceptor, named from the messages[1] attribute.
     */
    public com.fenvetra.ee.agent.appagent.services.bciengine.ContextHolder parseGatherer(Element e) {
        boolean yDetected = AgentRuntime.flowFlag;
        if (e != null) {
            MethodDataGathererCallback callback = new MethodDataGathererCallback(this, null);
            MethodDataGathererCallback.setConfigName(callback, e.getAttribute(messages[1]));

            // toBoolean is given false as its default for the verbose attribute.
            boolean verbose = com.fenvetra.ee.util.StringUtils.toBoolean(e.getAttribute(messages[0]), false);
            MethodDataGathererCallback.setVerbose(callback, verbose);

            // Each messages[3] child element becomes a gatherer config named from its own
            // messages[1] attribute and is appended to the callback's list. With flowFlag set,
            // only the first child is taken.
            for (Element e2 : com.fenvetra.ee.util.XmlUtil.getChildElementsByName(e, messages[3])) {
                MethodInvocationDataGathererConfig config = com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ActivityConfigParser.parseGathererConfig(e2);
                config.setName(e2.getAttribute(messages[1]));
                callback.dataGathererConfigs.add(config);
                if (yDetected) break;
            }

            List elements = com.fenvetra.ee.util.XmlUtil.getChildElementsByName(e, messages[2]);
            // The array is sized to every messages[2] child. If flowFlag ends the loop after the
            // first child, the remaining slots stay null.
            MethodInvocationDataMatchCondition[] conditions = new MethodInvocationDataMatchCondition[elements.size()];
            int idx = 0;
            for (Element e2 : (List<Element>) elements) {
                MethodInvocationDataMatchCondition condition = new MethodInvocationDataMatchCondition();
                condition.setMatch(parseMatch(e2));
                // Each condition reads both its StringMatch and its gatherer config from the same
                // child element.
                condition.setMethodDataGathererConfig(com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ActivityConfigParser.parseGathererConfig(e2));
                conditions[idx++] = condition;
                if (yDetected) break;
            }

            callback.definition.setMatchConditions(conditions);
            return callback;
        }
        return null;
    }

    /**
     * The inverse flag goes through Boolean.parseBoolean, so any text other than "true" (ignoring
     * case) gives false. The match type and the pattern are copied as raw attribute strings.
     */
    protected final StringMatch parseMatch(Element e) {
        StringMatch match = new StringMatch();
        match.setInverse(Boolean.parseBoolean(e.getAttribute(messages[10])));
        match.setExtendedMatchType(e.getAttribute(messages[9]));
        match.setExtendedMatchPattern(e.getAttribute(messages[8]));
        return match;
    }

    // Single-character constants get an extra XOR before decoding.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 121);
        }
        return chars;
    }

    // Reverses the position-keyed XOR applied to string constants.
    private static String fromXorChars(char[] cs) {
        int length = cs.length;
        char[] cs1 = cs;
        // Uses the same in-place, five-position key cycle as the other decoders, but with this
        // class's own keys.
        for (int i = 0; length > i; i++) {
            char[] cs2 = cs1;
            int i1 = i;
            char ch = cs1[i1];
            switch (i % 5) {
                case 0: {
                    ch ^= '\u0020';
                    break;
                }
                case 1: {
                    ch ^= '\u0050';
                    break;
                }
                case 2: {
                    ch ^= '\u0032';
                    break;
                }
                case 3: {
                    ch ^= '\u005E';
                    break;
                }
                default: {
                    ch ^= '\u0079';
                    break;
                }
            }
            cs2[i1] = ch;
        }
        return new String(cs1).intern();
    }

    static {
        // Twelve texts are decoded once at class load. Indexes 0 to 3 and 8 to 10 are attribute or
        // element names, 4 and 11 are the description and the name, and 5 to 7 are log text.
        String[] values = new String[12];
        values[0] = fromXorChars(toXorChars(""));
        values[1] = fromXorChars(toXorChars(""));
        values[2] = fromXorChars(toXorChars(""));
        values[3] = fromXorChars(toXorChars(""));
        values[4] = fromXorChars(toXorChars(""));
        values[5] = fromXorChars(toXorChars(""));
        values[6] = fromXorChars(toXorChars(""));
        values[7] = fromXorChars(toXorChars(""));
        values[8] = fromXorChars(toXorChars(""));
        values[9] = fromXorChars(toXorChars(""));
        values[10] = fromXorChars(toXorChars(""));
        values[11] = fromXorChars(toXorChars(""));
        messages = values;
        logger = Logger.getLogger(fromXorChars(toXorChars("")));
    }
}
