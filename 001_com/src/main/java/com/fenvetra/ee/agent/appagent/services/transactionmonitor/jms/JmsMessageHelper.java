/*
 * Static helpers that read and write JMS message objects by reflection, so no compile-time JMS
 * types are needed. Type checks resolve interface names at runtime, either through
 * ReflectionHelper or the message's own class loader, and getters call accessors by method name. A
 * failed read is logged unless the AgentException is marked suppressed, then turned into a default
 * of empty string, null or false, so callers never receive the exception. copyPropertyOnFailure
 * and copyAllProperties recover from a failed property write by rewriting every property and
 * retrying. resolveDestination sorts a destination into queue or topic and fills the caller's
 * DestinationInfo through buildDestination. Every name and message fragment comes from the strings
 * table that the static initializer builds.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionConstants;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.jms.JMSPropertyType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.jms.JMSPropertyTypeUtil;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.jms.MessageDestinationType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.jms.MessageType;
import org.apache.log4j.Logger;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Set;

public class JmsMessageHelper extends AbstractJmsSupport {
    private static final Logger logger;
    private static final Class<?> textMessageClass;
    private static final Class<?> bytesMessageClass;
    private static final Class<?> objectMessageClass;
    public static final String loggerName;
    /**
     * Logger named by loggerName, used only for the error that copyPropertyOnFailure reports when
     * the source object's package is not in the PackageFilter set.
     */
    private static final Logger errorLogger;
    /**
     * Set by the first failed copyAllProperties; after that, every later call returns at once, and
     * nothing in this class resets it.
     */
    private static boolean propertiesCopyFailed;
    private static final String[] strings;

    /**
     * Private constructor; the class has only static members.
     */
    private JmsMessageHelper() {
    }

    public static void requireJmsMessage(Object object) {
        if (!JmsMessageHelper.isJmsMessage(object)) {
            throw new IllegalArgumentException(strings[20] + object.getClass() + strings[21] + strings[19]);
        }
    }

    public static boolean isJmsMessage(Object object) {
        try {
            if (ReflectionHelper.isInstanceOfName(strings[19], object)) {
                return true;
            }
            return false;
        }
        catch (ClassNotFoundException e) {
            logger.warn(strings[35] + object.getClass() + strings[36] + e);
            if (logger.isDebugEnabled()) {
                ReflectionHelper.dumpClass(object.getClass());
            }
            return false;
        }
    }

    public static Class getMessageClass(Object object) {
        // Text is checked before bytes, so an object that implements both interfaces gets
        // textMessageClass.
        if (ReflectionHelper.implementsInterfaceName(object.getClass(), strings[14])) {
            return textMessageClass;
        }
        if (ReflectionHelper.implementsInterfaceName(object.getClass(), strings[13])) {
            return bytesMessageClass;
        }
        return objectMessageClass;
    }

    public static String getTextValue(Object object) {
        try {
            // The return value is cast to String without a check; only AgentException is caught,
            // so a non-String result would throw ClassCastException.
            return (String)ReflectionHelper.invokeNoArg(object, strings[25]);
        }
        catch (AgentException e) {
            // A suppressed AgentException is not logged, but it still maps to the empty-string
            // result.
            if (!e.isSuppressed()) {
                logger.warn(strings[26] + e.getMessage(), e);
            }
            return "";
        }
    }

    public static String getStringProperty(Object object, String string) {
        return (String)JmsMessageHelper.getProperty(object, JMSPropertyType.STRING, string);
    }

    public static Object getProperty(Object object, JMSPropertyType jMSPropertyType, String string) {
        try {
            // The accessor name is the prefix, the type suffix and the trailing strings[34].
            // getPropertyOrEmpty builds the same name without the trailing part, and it returns ""
            // on failure where this method returns null.
            return ReflectionHelper.invokeMethodSafe(object, strings[15] + JMSPropertyTypeUtil.toMethodSuffix(jMSPropertyType) + strings[34], NAME_PARAMETER_TYPES, new Object[]{string});
        }
        catch (AgentException e) {
            if (!e.isSuppressed()) {
                logger.warn(strings[16] + string + strings[9] + e.getMessage(), e);
            }
            return null;
        }
    }

    public static Object getPropertyOrEmpty(Object object, JMSPropertyType jMSPropertyType, String string) {
        try {
            return ReflectionHelper.invokeMethodSafe(object, strings[15] + JMSPropertyTypeUtil.toMethodSuffix(jMSPropertyType), NAME_PARAMETER_TYPES, new Object[]{string});
        }
        catch (AgentException e) {
            if (!e.isSuppressed()) {
                logger.warn(strings[16] + string + strings[9] + e.getMessage(), e);
            }
            return "";
        }
    }

    public static boolean getBooleanProperty(Object object, String string) {
        try {
            // The result is unboxed to boolean, so a null return from the invoked method would
            // throw NullPointerException, which is not caught here.
            return (Boolean)ReflectionHelper.invokeMethodSafe(object, strings[37], NAME_PARAMETER_TYPES, new Object[]{string});
        }
        catch (AgentException e) {
            if (!e.isSuppressed()) {
                logger.warn(strings[38] + string + strings[9] + e.getMessage(), e);
            }
            return false;
        }
    }

    public static boolean getBooleanHeader(Object object, String string) {
        try {
            return (Boolean)ReflectionHelper.invokeMethodSafe(object, strings[54], NAME_PARAMETER_TYPES, new Object[]{string});
        }
        catch (AgentException e) {
            if (!e.isSuppressed()) {
                logger.warn(strings[55] + string + strings[9] + e.getMessage(), e);
            }
            return false;
        }
    }

    public static String getJmsType(Object object) {
        try {
            return (String)ReflectionHelper.invokeNoArg(object, strings[42]);
        }
        catch (AgentException e) {
            if (!e.isSuppressed()) {
                logger.warn(strings[41] + e.getMessage(), e);
            }
            return "";
        }
    }

    public static void copyPropertyOnFailure(Object object, Object object2, String string) {
        // The debug flag is read once here and decides whether the recovery branch goes on to the
        // warning log or returns early.
        boolean bl = JmsMessageBase.debugFlag;
        try {
            // First attempt: write the strings[10] property on the target message (object2). If it
            // succeeds, nothing else happens.
            JmsMessageHelper.setStringProperty(object2, strings[10], string);
        }
        catch (AgentException e) {
            try {
                // Recovery is tried only when the failure's cause is an instance of the class
                // named by strings[6]; any other failure goes straight to the warning below.
                if (e.getCause() != null && ReflectionHelper.isInstanceOfName(strings[6], e.getCause())) {
                    Set set = PackageFilter.getPackageNames();
                    // A null source object maps to the empty package name, which is then checked
                    // against the PackageFilter set like any other.
                    String string2 = object == null ? "" : object.getClass().getPackage().getName();
                    if (logger.isDebugEnabled()) {
                        logger.debug(strings[12] + (object == null ? strings[8] : object.getClass()) + strings[5] + set);
                    }
                    handled: {
                        // Trace with the debug flag false. If the package is in the set, all
                        // properties are copied and control leaves the block and returns at the
                        // next check. If it is not, the error is logged (unless suppressed) and
                        // the method returns.
                        if (set.contains(string2)) {
                            if (logger.isDebugEnabled()) {
                                logger.debug(strings[1]);
                            }
                            // properties are read-only: rewrite them all, then retry the set
                            JmsMessageHelper.copyAllProperties(object2, string);
                            if (!bl) {
                                break handled;
                            }
                        }
                        if (!e.isSuppressed()) {
                            errorLogger.error(strings[11] + string2 + strings[2] + strings[7] + strings[4]);
                        }
                    }
                    if (!bl) {
                        return;
                    }
                }
                if (!e.isSuppressed()) {
                    logger.warn(strings[0] + string + strings[9] + e.getMessage(), e);
                }
            }
            catch (ClassNotFoundException classNotFound) {
                logger.warn(strings[3], e);
            }
        }
    }

    private static void copyAllProperties(Object object, String string) {
        boolean bl = JmsMessageBase.debugFlag;
        // After one failure, copying is not retried for any message.
        if (propertiesCopyFailed) {
            return;
        }
        try {
            // All property names are enumerated and each value is read by name into the map before
            // the no-argument call at strings[30]. The values are written back after that call,
            // and then the strings[10] write is retried.
            Enumeration enumeration = (Enumeration)ReflectionHelper.invokeMethodSafe(object, strings[28], ReflectionConstants.NO_PARAMETER_TYPES, ReflectionConstants.NO_ARGUMENTS);
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            while (enumeration.hasMoreElements()) {
                String string2 = (String)enumeration.nextElement();
                Object t = ReflectionHelper.invokeMethodSafe(object, strings[31], ReflectionConstants.STRING_PARAM_TYPES, new Object[]{string2});
                // Duplicate names collapse to one map entry, and HashMap gives no fixed order for
                // the write-back loop.
                hashMap.put(string2, t);
                if (bl) break;
            }
            ReflectionHelper.invokeMethodSafe(object, strings[30], ReflectionConstants.NO_PARAMETER_TYPES, ReflectionConstants.NO_ARGUMENTS);
            for (String string3 : hashMap.keySet()) {
                ReflectionHelper.invokeMethodSafe(object, strings[27], new Class[]{String.class, Object.class}, new Object[]{string3, hashMap.get(string3)});
                if (bl) {
                    break;
                }
            }
            JmsMessageHelper.setStringProperty(object, strings[10], string);
        }
        catch (AgentException e) {
            // Any AgentException in the sequence disables copying permanently, whether or not it
            // is logged.
            propertiesCopyFailed = true;
            if (!e.isSuppressed()) {
                logger.error(strings[29] + string + strings[9] + e.getMessage(), e);
            }
        }
    }

    /**
     * Unlike the getters, this rethrows AgentException, so copyPropertyOnFailure and
     * copyAllProperties can react to the failure.
     */
    private static void setStringProperty(Object object, String string, String string2) throws AgentException {
        ReflectionHelper.invokeMethodSafe(object, strings[39], NAME_VALUE_PARAMETER_TYPES, new Object[]{string, string2});
    }

    /**
     * Checks the same two interface names as getMessageClass, in the same order.
     */
    public static MessageType getMessageType(Object object) {
        if (ReflectionHelper.implementsInterfaceName(object.getClass(), strings[14])) {
            return MessageType.TEXT;
        }
        if (ReflectionHelper.implementsInterfaceName(object.getClass(), strings[13])) {
            return MessageType.TEXT;
        }
        return MessageType.OBJECT;
    }

    public static DestinationInfo resolveDestination(Object object, Object object2, DestinationInfo destinationInfo, String string, String string2) {
        // With no destination object, a source object still yields an UNKNOWN destination: its
        // simple class name plus the strings[51] suffix is used as both names. With neither
        // object, the result is NONE.
        if (object2 == null) {
            if (object != null) {
                String string3 = object.getClass().getSimpleName() + strings[51];
                destinationInfo.setDestination(MessageDestinationType.UNKNOWN, string3, string3);
                return destinationInfo;
            }
            return DestinationInfo.NONE;
        }
        boolean bl = false;
        boolean bl2 = false;
        boolean bl3 = false;
        boolean bl4 = false;
        resolved: {
            if (DestinationNameResolver.isTopicName(string)) {
                try {
                    // Each result goes through String.valueOf before parsing, so a null return
                    // becomes "null" and parses as false instead of throwing.
                    bl2 = Boolean.parseBoolean(String.valueOf(ReflectionHelper.invokeNoArg(object2, strings[43])));
                    bl = Boolean.parseBoolean(String.valueOf(ReflectionHelper.invokeNoArg(object2, strings[45])));
                    // A successful read on this path skips the interface checks below.
                    break resolved;
                }
                catch (AgentException e) {
                    if (!e.isSuppressed()) {
                        logger.warn(strings[48] + object2.getClass().getName(), e);
                    }
                    // When the flag read fails and the debug flag is false, the interface checks
                    // are also skipped and the four flags stay false, so the result is NONE.
                    if (!JmsMessageBase.debugFlag) {
                        break resolved;
                    }
                }
            }
            // If Class.forName throws part way through, the flags set before the failing check
            // keep their new values, and the later ones stay false.
            try {
                bl = JmsMessageHelper.isMapMessage(object2);
                bl2 = JmsMessageHelper.isTextMessage(object2);
                bl3 = JmsMessageHelper.isQueueMessage(object2);
                bl4 = JmsMessageHelper.isTopicMessage(object2);
                // A destination that is both map and text has its text flag cleared when string2
                // equals strings[53].
                if (bl && bl2 && string2.equals(strings[53])) {
                    bl2 = false;
                }
            }
            catch (ClassNotFoundException e) {
                logger.warn(strings[50], e);
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug(strings[46] + string + strings[52] + bl2 + strings[44] + bl + "");
        }
        // Priority is queue interface, then topic interface, then bl2 (queue lookup), then bl
        // (topic lookup). An object that implements both the queue and topic interfaces resolves
        // as QUEUE with the fixed name strings[49].
        if (bl3) {
            return JmsMessageHelper.buildDestination(object, destinationInfo, strings[49], MessageDestinationType.QUEUE, string);
        }
        if (bl4) {
            return JmsMessageHelper.buildDestination(object, destinationInfo, strings[47], MessageDestinationType.TOPIC, string);
        }
        if (bl2) {
            return JmsMessageHelper.resolveQueueDestination(object, object2, destinationInfo, string);
        }
        if (bl) {
            return JmsMessageHelper.resolveTopicDestination(object, object2, destinationInfo, string);
        }
        return DestinationInfo.NONE;
    }

    private static boolean isMapMessage(Object object) throws ClassNotFoundException {
        // The name is resolved through the message's own class loader, so the interface must be
        // visible to it. A null loader (bootstrap class) makes Class.forName use the bootstrap
        // loader.
        return Class.forName(strings[56], true, object.getClass().getClassLoader()).isAssignableFrom(object.getClass());
    }

    private static boolean isTextMessage(Object object) throws ClassNotFoundException {
        return Class.forName(strings[33], true, object.getClass().getClassLoader()).isAssignableFrom(object.getClass());
    }

    private static boolean isTopicMessage(Object object) throws ClassNotFoundException {
        return Class.forName(strings[40], true, object.getClass().getClassLoader()).isAssignableFrom(object.getClass());
    }

    private static boolean isQueueMessage(Object object) throws ClassNotFoundException {
        return Class.forName(strings[22], true, object.getClass().getClassLoader()).isAssignableFrom(object.getClass());
    }

    private static DestinationInfo resolveTopicDestination(Object object, Object object2, DestinationInfo destinationInfo, String string) {
        String string2 = "";
        try {
            // If this call fails, the empty default is still passed on, giving a TOPIC destination
            // with an empty name.
            string2 = (String)ReflectionHelper.invokeNoArg(object2, strings[18]);
        }
        catch (AgentException e) {
            if (!e.isSuppressed()) {
                logger.warn(strings[17] + e.getMessage(), e);
            }
        }
        return JmsMessageHelper.buildDestination(object, destinationInfo, string2, MessageDestinationType.TOPIC, string);
    }

    private static DestinationInfo resolveQueueDestination(Object object, Object object2, DestinationInfo destinationInfo, String string) {
        String string2 = "";
        try {
            // On failure, the name stays empty and a QUEUE destination is still built with it.
            string2 = (String)ReflectionHelper.invokeNoArg(object2, strings[24]);
        }
        catch (AgentException e) {
            if (!e.isSuppressed()) {
                logger.error(strings[23] + e.getMessage(), e);
            }
        }
        return JmsMessageHelper.buildDestination(object, destinationInfo, string2, MessageDestinationType.QUEUE, string);
    }

    private static DestinationInfo buildDestination(Object object, DestinationInfo destinationInfo, String string, MessageDestinationType messageDestinationType, String string2) {
        if (DestinationNameResolver.isTopicName(string2)) {
            string = string.substring(string.lastIndexOf("") + 1, string.length());
        }
        String string3 = null;
        // With a source object, the first name is its simple class name joined to the destination
        // name, and the second is the bare name. Without one, both names are the bare destination
        // name.
        if (object != null) {
            string3 = object.getClass().getSimpleName() + "" + string;
            if (logger.isDebugEnabled()) {
                logger.debug(strings[32] + string);
            }
        }
        if (string3 != null) {
            return destinationInfo.setDestination(messageDestinationType, string3, string);
        }
        return destinationInfo.setDestination(messageDestinationType, string, string);
    }

    private static char[] toMaskedChars(String value) {
        char[] chars = value.toCharArray();
        // Only one-character values get this extra flip before unmask; longer values pass through
        // unchanged.
        if (chars.length == 1) {
            chars[0] ^= 0x60;
        }
        return chars;
    }

    // Reverses the XOR masking of the embedded string constants.
    private static String unmask(char[] chars) {
        // The key is chosen by index % 5, so it repeats every five characters. The result is
        // interned so equal constants share one instance.
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 55;
                    break;
                case 1:
                    key = 26;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 114;
                    break;
                default:
                    key = 96;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        // Indexes 0 to 56 are each filled once before the array is published to strings.
        String[] values = new String[57];
        // loggerName is assigned first because errorLogger is created from it at the end of this
        // block.
        loggerName = unmask(toMaskedChars(""));
        values[0] = unmask(toMaskedChars(""));
        values[1] = unmask(toMaskedChars(""));
        values[2] = unmask(toMaskedChars(""));
        values[3] = unmask(toMaskedChars(""));
        values[4] = unmask(toMaskedChars(""));
        values[5] = unmask(toMaskedChars(""));
        values[6] = unmask(toMaskedChars(""));
        values[7] = unmask(toMaskedChars(""));
        values[8] = unmask(toMaskedChars(""));
        values[9] = unmask(toMaskedChars(""));
        values[10] = unmask(toMaskedChars(""));
        values[11] = unmask(toMaskedChars(""));
        values[12] = unmask(toMaskedChars(""));
        values[13] = unmask(toMaskedChars(""));
        values[14] = unmask(toMaskedChars(""));
        values[15] = unmask(toMaskedChars(""));
        values[16] = unmask(toMaskedChars(""));
        values[17] = unmask(toMaskedChars(""));
        values[18] = unmask(toMaskedChars(""));
        values[19] = unmask(toMaskedChars(""));
        values[20] = unmask(toMaskedChars(""));
        values[21] = unmask(toMaskedChars(""));
        values[22] = unmask(toMaskedChars(""));
        values[23] = unmask(toMaskedChars(""));
        values[24] = unmask(toMaskedChars(""));
        values[25] = unmask(toMaskedChars(""));
        values[26] = unmask(toMaskedChars(""));
        values[27] = unmask(toMaskedChars(""));
        values[28] = unmask(toMaskedChars(""));
        values[29] = unmask(toMaskedChars(""));
        values[30] = unmask(toMaskedChars(""));
        values[31] = unmask(toMaskedChars(""));
        values[32] = unmask(toMaskedChars(""));
        values[33] = unmask(toMaskedChars(""));
        values[34] = unmask(toMaskedChars(""));
        values[35] = unmask(toMaskedChars(""));
        values[36] = unmask(toMaskedChars(""));
        values[37] = unmask(toMaskedChars(""));
        values[38] = unmask(toMaskedChars(""));
        values[39] = unmask(toMaskedChars(""));
        values[40] = unmask(toMaskedChars(""));
        values[41] = unmask(toMaskedChars(""));
        values[42] = unmask(toMaskedChars(""));
        values[43] = unmask(toMaskedChars(""));
        values[44] = unmask(toMaskedChars(""));
        values[45] = unmask(toMaskedChars(""));
        values[46] = unmask(toMaskedChars(""));
        values[47] = unmask(toMaskedChars(""));
        values[48] = unmask(toMaskedChars(""));
        values[49] = unmask(toMaskedChars(""));
        values[50] = unmask(toMaskedChars(""));
        values[51] = unmask(toMaskedChars(""));
        values[52] = unmask(toMaskedChars(""));
        values[53] = unmask(toMaskedChars(""));
        values[54] = unmask(toMaskedChars(""));
        values[55] = unmask(toMaskedChars(""));
        values[56] = unmask(toMaskedChars(""));
        strings = values;
        logger = Logger.getLogger(unmask(toMaskedChars("")));
        // These are the three classes that getMessageClass can return.
        textMessageClass = TextMessageData.class;
        bytesMessageClass = MapMessageData.class;
        objectMessageClass = CallDetailBuilder.class;
        errorLogger = Logger.getLogger(loggerName);
        // Every copy starts out enabled until copyAllProperties first fails.
        propertiesCopyFailed = false;
    }
}
