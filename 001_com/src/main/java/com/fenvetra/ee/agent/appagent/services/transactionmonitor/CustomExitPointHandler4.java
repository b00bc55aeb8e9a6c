/*
 * Builds operation names and property maps for custom exit points, served through one shared
 * instance from getInstance. onExitCall derives a name with resolveProperties, stores it on the
 * CustomExitPoint node and passes it to the inherited handleExitCall; the other overrides are
 * hooks of the parent interceptor. Each method that takes a CallNode casts it to CustomExitPoint,
 * so any other node type throws ClassCastException. When the static flag
 * CustomExitPoint.traceEnabled is set, every loop over identifier configs or map entries stops
 * after its first element.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallHandler;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MethodDataGatherer;
import com.fenvetra.ee.agent.util.NameJoiner;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataGathererConfig;
import com.fenvetra.ee.util.StringUtils;
import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class CustomExitPointHandler4 extends com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitCallInterceptor3
{
    /**
     * Texts built in the static block: index 0 is the trace message of the null-returning
     * overrides, 1 to 3 form the debug message prefix, 4 is the warning text and 5 is the optional
     * property key.
     */
    private static final String[] strings;
    public static final String unusedKey;
    /**
     * Key under which collectProperties stores the definition name when no identifier config
     * stored a value.
     */
    public static final String transactionNameKey;
    /**
     * Substituted for an identifier value that came back null or whose extraction threw, before
     * truncation.
     */
    private static final String defaultValue;
    private static final Logger logger;
    /**
     * Shared handler; the constructor is private, so this is the only instance, assigned at the
     * end of the static block.
     */
    private static ExitCallHandler instance;

    private CustomExitPointHandler4() {}

    public static ExitCallHandler getInstance()  {
        return instance;
    }

    @Override
    public String resolvePropertyValue(TransactionInfo2 info, CallNode node, Object target) {
        if (logger.isTraceEnabled()) {
            logger.trace(strings[0]);
        }
        return null;
    }

    @Override
    protected TransactionExitPointType getExitPointType() {
        return TransactionExitPointType.CUSTOM;
    }

    @Override
    protected Map<String, String> collectOptionalProperties(Object target, String target2, String legacy, Object[] arguments, Throwable throwable, Object result, CallNode node) throws Exception {
        Map<String, String> props = new HashMap<String, String>();
        props.put(strings[5], ((CustomExitPoint) node).getTarget());
        return props;
    }

    @Override
    protected Map<String, String> collectProperties(Object target, String target2, String legacy, Object[] arguments, Throwable throwable, Object result, CallNode node) throws Exception {
        // Copied once so every iteration of the loop below sees the same setting.
        boolean traceEnabled = CustomExitPoint.traceEnabled;
        CustomExitPoint exitPoint = (CustomExitPoint) node;
        // LinkedHashMap keeps entries in the order of the identifier configs; a later config with
        // the same name replaces the earlier value.
        Map<String, String> props = new LinkedHashMap<String, String>();
        if (exitPoint.getDefinition().getExitPointIdentifiers() != null) {
            MethodInvocationDataGathererConfig[] invocationDataGathererConfigs = exitPoint.getDefinition().getExitPointIdentifiers();
            for (MethodInvocationDataGathererConfig conf2 : invocationDataGathererConfigs) {
                Exception exc = null;
                String value = null;
                // A throwing extractor is handled like a null result; the exception is kept only
                // so the debug log can include it.
                try {
                    value = MethodDataGatherer.extractDataAsString(target, target2, legacy,
                            arguments, throwable, result, conf2);
                } catch (Exception e) { exc = e; }
                if (value == null) {
                    if (logger.isDebugEnabled()) {
                        StringBuilder message = new StringBuilder(strings[2]);
                        message.append(strings[1]);
                        message.append(strings[3]);
                        message.append(conf2);
                        logger.debug(message.toString(), exc);
                    }
                    value = defaultValue;
                }
                // Caps each value at 50 characters before storing; a value that is still null is
                // not stored.
                value = StringUtils.truncate(value, 50);
                if (value != null) {
                    props.put(conf2.getName(), value);
                }
                // With traceEnabled set, only the first identifier config is processed.
                if (traceEnabled) break;
            }
        }
        // Fallback when no identifier config stored a value, for example when
        // getExitPointIdentifiers returns null: the definition name with separators replaced by
        // underscores becomes the only entry and the node is marked resolved.
        if (props.isEmpty() && exitPoint.getDefinition().getName() != null) {
            props.put(transactionNameKey, StringUtils.replaceSeparators(exitPoint.getDefinition().getName(), '_'));
            exitPoint.setResolved(true);
        }
        return props;
    }

    @Override
    protected String computeDisplayName(Object target, String target2, String legacy, Object[] arguments, Throwable throwable, Object result, CallNode node, Map<String, String> props, Map<String, String> props2) {
        // The display name comes from NameJoiner applied to the collected properties and the node.
        return NameJoiner.join(props, (CustomExitPoint) node);
    }

    @Override
    public String[] getPropertyKeys() {
        if (logger.isTraceEnabled()) {
            logger.trace(strings[0]);
        }
        return null;
    }

    @Override
    public String resolveName(CallNode node, Object target) {
        if (logger.isTraceEnabled()) {
            logger.trace(strings[0]);
        }
        return null;
    }

    @Override
    public void onExitCall(Object target, String target2, String legacy, Object[] arguments, Throwable throwable, Object result, TransactionContext3 transactionType, CallNode node) {
        try {
            // The operation name is stored on the node before handleExitCall receives it.
            String name = resolveProperties(target, target2, legacy, arguments, throwable, result, node);
            ((CustomExitPoint) node).setOperationName(name);
            super.handleExitCall(target, target2, legacy, arguments, throwable, result, node, name);
        } catch (Exception e) {
            logger.warn(strings[4], e);
        }
    }

    /**
     * Unlike collectProperties, extraction failures here propagate, and onExitCall catches them.
     * If nothing non-empty is found, the definition name is returned as is, even when it is null.
     */
    protected String resolveProperties(Object target, String target2, String legacy, Object[] arguments, Throwable throwable, Object result, CallNode node) throws Exception {
        boolean traceEnabled = CustomExitPoint.traceEnabled;
        CustomExitPoint exitPoint = (CustomExitPoint) node;
        MethodInvocationDataGathererConfig[] invocationDataGathererConfigs = exitPoint.getDefinition().getExitPointIdentifiers();
        if (invocationDataGathererConfigs != null) {
            // With one config, a non-empty value is returned directly and an empty one gives the
            // definition name; only when traceEnabled is set does it fall through, and the loop
            // below then extracts that same config again.
            if (invocationDataGathererConfigs.length == 1) {
                String value = MethodDataGatherer.extractDataAsString(target, target2, legacy, arguments, throwable, result,
                        invocationDataGathererConfigs[0]);
                if (StringUtils.isNotEmpty(value)) {
                    return value;
                }
                if (!traceEnabled) {
                    return exitPoint.getDefinition().getName();
                }
            }
            StringBuilder nameBuilder = new StringBuilder();

            // With several configs, non-empty values are appended with no separator, e.g. values
            // "ab", "" and "c" give "abc".
            for (MethodInvocationDataGathererConfig conf2 : invocationDataGathererConfigs) {
                String value = MethodDataGatherer.extractDataAsString(target, target2, legacy, arguments, throwable, result, conf2);
                if (StringUtils.isNotEmpty(value)) {
                    nameBuilder.append(value);
                }
                if (traceEnabled) break;
            }

            if (nameBuilder.length() > 0) {
                return nameBuilder.toString();
            }
        }
        return exitPoint.getDefinition().getName();
    }

    /**
     * Appends each key, a fixed literal and the key's value, with a separator literal between
     * entries; idx counts entries so that no separator follows the last one. An empty map gives an
     * empty string, and traceEnabled stops after the first entry.
     */
    public static String joinMap(Map<String, String> properties) {
        boolean traceEnabled = CustomExitPoint.traceEnabled;
        StringBuilder builder = new StringBuilder();
        int idx = 0;
        for (String key : properties.keySet()) {
            builder.append(key).append("").append(properties.get(key));
            idx++;
            if (idx < properties.size()) {
                builder.append("");
            }
            if (traceEnabled) break;
        }
        return builder.toString();
    }


    /**
     * Alters only single-character input, by XOR with a fixed constant; longer arrays pass to
     * decodeString unchanged.
     */
    private static char[] decodeChars(String container) {
        char[] chars = container.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)((int) chars[0] ^ 54);
        }
        return chars;
    }

    /**
     * XORs each character in place with one of five constants chosen by index mod 5, then interns
     * the result so equal texts share one instance.
     */
    private static String decodeString(char[] chars) {
        char base = 54;
        for (int ch = 0, length = chars.length; ch < length; ch++) {
            int tag = ch % 5;
            int key;
            switch (tag) {
                case 0: key = 59; break;
                case 1: key = 5; break;
                case 2: key = 112; break;
                case 3: key = 123; break;
                default: key = base;
            }
            chars[ch] = (char)((int) chars[ch] ^ key);
        }
        return new String(chars).intern();
    }

    static {

        String container;

        String[] decoded = new String[6];

        container = "";
        unusedKey = decodeString(decodeChars(container));
        container = "";
        transactionNameKey = decodeString(decodeChars(container));
        container = "";
        defaultValue = decodeString(decodeChars(container));

        container = "";
        decoded[0] = decodeString(decodeChars(container));

        container = "";
        decoded[1] = decodeString(decodeChars(container));

        container = "";
        decoded[2] = decodeString(decodeChars(container));

        container = "";
        decoded[3] = decodeString(decodeChars(container));

        container = "";
        decoded[4] = decodeString(decodeChars(container));

        container = "";
        decoded[5] = decodeString(decodeChars(container));

        // Published only after all six entries are filled.
        strings = decoded;

        container = "";
        logger = Logger.getLogger(decodeString(decodeChars(container)));

        // Created last, so the logger and every text it uses are already set.
        instance = new CustomExitPointHandler4();
    }

}
