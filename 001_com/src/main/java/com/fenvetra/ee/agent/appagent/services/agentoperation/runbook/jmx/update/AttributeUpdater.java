/*
 * Reads, writes and invokes JMX attributes and operations on an MBeanServer, and reports every
 * outcome in an OperationResult instead of throwing. increment and decrement read the current
 * value, check its boxed type, compute a bounded new value through the Short, Integer or Long
 * helper, and write the result back. Each JMX call goes straight to the MBeanServer when no
 * ActionExecutor was given; otherwise it is wrapped in a Get, Set or InvokeOperation action object
 * and passed to the executor. On failure the result is marked unsuccessful, given an error message
 * and sometimes the exception, and the error is logged with the formatted target name.
 */
package com.fenvetra.ee.agent.appagent.services.agentoperation.runbook.jmx.update;

import org.apache.log4j.Logger;

import javax.management.Attribute;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import com.fenvetra.ee.agent.appagent.services.agentoperation.runbook.jmx.ActionExecutor;
import com.fenvetra.ee.agent.appagent.services.agentoperation.runbook.jmx.AttributeUpdate;
import com.fenvetra.ee.agent.appagent.services.agentoperation.runbook.jmx.JmxNameFormatter;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;

public class AttributeUpdater implements AttributeUpdate {

    /**
     * Assigned in the static block below, which runs after MESSAGES is built because static
     * initializers run in textual order.
     */
    private static final Logger LOG;

    /**
     * Null when the no-arg constructor is used; getAttribute, applyAttribute and invokeMethod
     * check it to choose between a direct MBeanServer call and the executor.
     */
    private ActionExecutor invoker;

    /**
     * Entries are used by position: 0 joins a message to the target in the log helpers, 2 and 5
     * are passed as the operation label by increment and decrement, 1, 3 and 6 are format
     * templates that take such a label, and 4 and 7 are fixed messages for invoke and set
     * failures.
     */
    private static final String[] MESSAGES = {xorCharsToString(prepareChars("")),
            xorCharsToString(prepareChars("")),
            xorCharsToString(prepareChars("")),
            xorCharsToString(prepareChars("")),
            xorCharsToString(prepareChars("")),
            xorCharsToString(prepareChars("")),
            xorCharsToString(prepareChars("")),
            xorCharsToString(prepareChars(""))};

    static {
        LOG = Logger.getLogger(xorCharsToString(prepareChars("")));
    }

    /**
     * Leaves invoker null, so reads and operation calls go directly to the MBeanServer.
     */
    public AttributeUpdater() {
    }

    public AttributeUpdater(ActionExecutor invoker) {
        this.invoker = invoker;
    }

    /**
     * Maps the value's canonical class name to a BoxedPrimitiveType; a null type means the value
     * is unsupported, so this fills the result with the failure and logs it, and the caller only
     * has to return. A null attributeValue throws NullPointerException from getClass, which the
     * caller's Throwable catch records.
     */
    private BoxedPrimitiveType checkAttributeType (Object attributeValue,
                                                   OperationResult result,
                                                   ObjectName jmxObject,
                                                   String attribute,
                                                   String operationName) {

        BoxedPrimitiveType type = AgentFlags.typeForClassName(attributeValue.getClass().getCanonicalName());
        if (type == null) {
            String message;
            result.setSuccess(false);
            message = String.format(MESSAGES[6], operationName);
            result.setErrorMessage(message);
            logAttributeError(message, jmxObject, attribute);
        }

        return type;
    }

    /**
     * Example: an Integer attribute of 5 with delta 3 and max 10 gives addChecked 8, which is
     * within the bound and not below 5, so 8 is written back; with max 7 it returns null and the
     * error it set is logged. A delta or max of a different boxed type than the attribute throws
     * ClassCastException, which ends in the generic catch.
     */
    public OperationResult increment(MBeanServer mbs, ObjectName jmxObject, String attribute, Object max, Object delta) {
        int counter = BoxedPrimitiveType.counter;
        Number incrementedValue;
        Object initialValue;
        OperationResult result = new OperationResult();
        // Set before anything can fail, so every returned result names its target.
        result.setTargetName(JmxNameFormatter.formatName(jmxObject, attribute));

        try {
            initialValue = getAttribute(mbs, jmxObject, attribute);

            // check if we can apply our operation to the attribute
            BoxedPrimitiveType attrType = checkAttributeType(initialValue, result, jmxObject, attribute,
                    MESSAGES[2]);
            // checkAttributeType has already set the failure and logged it.
            if (attrType == null) {
                return result;
            }

            switch (attrType) {
                case SHORT:
                    incrementedValue = ShortOperations.addChecked((Short) initialValue, (Short) delta, (Short) max, result);
                    if (counter == 0)
                        break;
                case INTEGER:
                    incrementedValue = IntegerOperations.addChecked((Integer) initialValue, (Integer) delta, (Integer) max, result);
                    if (counter == 0)
                        break;
                case LONG:
                    incrementedValue = LongOperations.addChecked((Long) initialValue, (Long) delta, (Long) max, result);
                    if (counter == 0)
                        break;
                // Reached for any type typeForClassName accepts other than SHORT, INTEGER and
                // LONG; the message includes that type.
                default:
                    String message = String.format(MESSAGES[3], MESSAGES[2], attrType);
                    result.setSuccess(false);
                    result.setErrorMessage(message);
                    logAttributeError(message, jmxObject, attribute);
                    return result;
            }

            // A null from the helper means it already set success to false and the message, so
            // only logging is left.
            if (incrementedValue == null) {
                logAttributeError(result.getErrorMessage(), jmxObject, attribute);
                return result;
            } else {
                applyAttribute(mbs, jmxObject, new Attribute(attribute, incrementedValue));
                result.setSuccess(true);
            }

        }
        catch (Throwable e) {
            // Catches anything from the read, the casts or the write, and keeps the exception on
            // the result.
            result.setSuccess(false);
            result.setException(e);
            String message = String.format(MESSAGES[1], MESSAGES[2]);
            result.setErrorMessage(message);
            logAttributeError(message, jmxObject, attribute);
        }
        if (BciEngineState.toggled) {
            counter++;
            BoxedPrimitiveType.counter = counter;
        }

        return result;
    }

    /**
     * Mirrors increment, using subtractChecked with a lower bound: for example an Integer 5, delta
     * 3 and min 0 gives 2, while min 3 makes the helper return null and the error is logged.
     */
    public OperationResult decrement (MBeanServer mbs, ObjectName jmxObject, String attribute, Object min, Object delta) {
        int counter = BoxedPrimitiveType.counter;
        Number decrementedValue;
        Object initialValue;
        OperationResult result = new OperationResult();
        result.setTargetName(JmxNameFormatter.formatName(jmxObject, attribute));

        try {
            initialValue = getAttribute(mbs, jmxObject, attribute);

            // check if we can apply our operation to the attribute
            BoxedPrimitiveType attrType = checkAttributeType(initialValue, result, jmxObject, attribute, MESSAGES[5]);
            if (attrType == null) {
                return result;
            }

            switch (attrType) {
                case SHORT:
                    decrementedValue = ShortOperations.subtractChecked((Short)initialValue, (Short)delta, (Short)min, result);
                    if (counter == 0)
                        break;
                    BciEngineState.toggled = !BciEngineState.toggled;
                case INTEGER:
                    decrementedValue = IntegerOperations.subtractChecked((Integer)initialValue, (Integer)delta, (Integer)min, result);
                    if (counter == 0)
                        break;
                case LONG:
                    decrementedValue = LongOperations.subtractChecked((Long)initialValue, (Long)delta, (Long)min, result);
                    if (counter == 0)
                        break;
                default:
                    String message = String.format(MESSAGES[3], MESSAGES[5], attrType);
                    result.setSuccess(false);
                    result.setErrorMessage(message);
                    logAttributeError(message, jmxObject, attribute);
                    return result;
            }

            if (decrementedValue == null) {
                logAttributeError(result.getErrorMessage(), jmxObject, attribute);
            } else {
                applyAttribute(mbs, jmxObject, new Attribute(attribute, decrementedValue));
                result.setSuccess(true);
            }

        } catch (Throwable e) {
            result.setSuccess(false);
            result.setException(e);
            String message = String.format(MESSAGES[1], MESSAGES[5]);
            result.setErrorMessage(message);
            logAttributeError(message, jmxObject, attribute);
        }

        return result;
    }

    /**
     * Writes newValue as given, with no read or type check; on failure the result gets a fixed
     * message but, unlike the other operations, not the exception.
     */
    public OperationResult setAttribute(MBeanServer mbs, ObjectName jmxObject, String attribute, Object newValue) {

        OperationResult result = new OperationResult();
        result.setTargetName(JmxNameFormatter.formatName(jmxObject, attribute));

        try {
            applyAttribute(mbs, jmxObject, new Attribute(attribute, newValue));
            result.setSuccess(true);
        } catch (Throwable e) {
            result.setSuccess(false);
            result.setErrorMessage(MESSAGES[7]);
            logAttributeError(MESSAGES[7], jmxObject, attribute);
        }

        return result;
    }

    /**
     * The target name comes from formatValue, not formatName, and the return value is stored
     * through String.valueOf, so a null return becomes the text "null".
     */
    public OperationResult invokeOperation(MBeanServer mbs, ObjectName jmxObject, String operationName, Object[] params,
                                           String[] signature) {
        OperationResult result = new OperationResult();
        result.setTargetName(JmxNameFormatter.formatValue(jmxObject, operationName));

        try {
            Object invokeResult = invokeMethod(mbs, jmxObject, operationName, params, signature);

            result.setSuccess(true);
            result.setOutput(String.valueOf(invokeResult));
        } catch (Throwable e) {
            result.setSuccess(false);
            result.setException(e);
            result.setErrorMessage(MESSAGES[4]);
            logOperationError(MESSAGES[4], jmxObject, operationName);
        }

        return result;
    }

    /**
     * Exceptions are not handled here; they reach the calling operation's catch.
     */
    private Object getAttribute (MBeanServer mbs, ObjectName jmxObject, String attribute) throws Throwable {
        Object result;
        if (invoker == null) {
            result = mbs.getAttribute(jmxObject, attribute);
        } else {
            result = invoker.execute(new GetAttributeAction(this, mbs, jmxObject, attribute));
        }
        return result;
    }

    /**
     * With an invoker present, the write goes through a SetAttributeAction handed to the executor.
     */
    private void applyAttribute (MBeanServer mbs, ObjectName jmxObject, Attribute attr) throws Throwable {
        if (invoker == null) {
            mbs.setAttribute(jmxObject, attr);
            if (BoxedPrimitiveType.counter == 0) {
                return;
            }
        }
        invoker.execute(new SetAttributeAction(this, mbs, jmxObject, attr));
    }

    /**
     * Like getAttribute, it either calls the MBeanServer directly or wraps the call in an
     * InvokeOperationAction for the executor.
     */
    private Object invokeMethod (MBeanServer mbs, ObjectName jmxObject, String operationName, Object[] params,
                                 String[] signature) throws Throwable {
        Object result;
        if (invoker == null) {
            result = mbs.invoke(jmxObject, operationName, params, signature);
        } else {
            result = invoker.execute(new InvokeOperationAction(this, mbs, jmxObject, operationName, params, signature));
        }
        return result;
    }

    /**
     * The message is followed by the MESSAGES[0] separator and the operation target formatted with
     * formatValue.
     */
    private static void logOperationError (String initialMessage, ObjectName jmxObject, String operationName) {
        String message;
        message = initialMessage + MESSAGES[0] + JmxNameFormatter.formatValue(jmxObject, operationName);
        LOG.error(message);
    }

    /**
     * Same shape as logOperationError, but the target is formatted with formatName.
     */
    private static void logAttributeError (String initialMessage, ObjectName jmxObject, String attribute) {
        String message;
        message = initialMessage + MESSAGES[0] + JmxNameFormatter.formatName(jmxObject, attribute);
        LOG.error(message);
    }

    // single-character strings get an extra mask before the rotating XOR
    private static char[] prepareChars (String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x2c;
        }
        return chars;
    }

    // XORs the characters with a five-value rotating key and interns the result
    private static String xorCharsToString (char[] charArray) {
        int length = charArray.length;

        // XOR is its own inverse, so applying the same key sequence again restores the input; the
        // array passed in is overwritten in place.
        for (int index = 0; length > index; index++) {
            char current = charArray[index];

            int key;
            switch (index % 5) {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 20;
                    break;
                case 2:
                    key = 4;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 44;
            }

            charArray[index] = (char)(current ^ key);
        }

        return new String(charArray).intern();
    }
}
