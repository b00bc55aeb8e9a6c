/*
 * Turns MBean attribute values into MBeanAttribute records, and resolves, converts and invokes
 * MBean members for callers. collectAttribute starts a recursion through collectValue, which picks
 * a handler by value kind: numbers, booleans and strings, arrays, tabular data, maps, composite
 * data, collections, or Java bean properties. Each handler appends a child name to the path. Only
 * the first call passes a null valueMap, so only the top-level value becomes an MBeanAttribute;
 * nested values go into per-level child maps, which become that attribute's value.
 * getAttributeByPath walks a delimited path from a server attribute, parseValue and its callers
 * turn strings into typed values, and invokeOperation keeps parsed operation signatures in
 * methodCache.
 */
package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common;

import com.fenvetra.ee.controller.api.dto.jmx.MBeanAttribute;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.TabularDataSupport;

public class MBeanAttributeCollector {

    /**
     * Every method here logs caught errors to this logger and does not rethrow them, except where
     * a method declares throws Exception.
     */
    private static final Logger logger = Logger.getLogger(xorDecode(toXorChars("")));

    /**
     * Constants read below by index: property names that bean introspection skips, getter
     * prefixes, the path tokenizer's delimiter set, and message fragments for errors.
     */
    private static final String[] encodedStrings = new String[]{xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

    // recursion depth limit for nested attribute values
    public static int defaultMaxDepth = 5;
    /**
     * Volatile so a new limit set from another thread is seen by later collections. Depth starts
     * at 1, so with the default of 5, values reached at depth 5 or deeper are recorded by type and
     * toString instead of being expanded.
     */
    public static volatile int maxDepth = defaultMaxDepth;


    /**
     * Keyed by the full operation signature string passed to invokeOperation. Nothing here removes
     * entries, so each distinct signature stays cached for the life of the class.
     */
    private static Map<String, CachedInvocation> methodCache = new HashMap<String, CachedInvocation>();

    /**
     * The writable flag from info survives only for values that collectPrimitive records, or that
     * are cut off by the depth limit; every container and toString fallback is recorded as not
     * writable.
     */
    public static void collectAttribute(String path, Object attrValue, List<MBeanAttribute> attrList,
            MBeanAttributeInfo info) {

        collectValue(path, attrValue, attrList, null, info.isWritable(), 1); // default to 1 to start the counter
    }

    /**
     * The order of checks matters: TabularDataSupport also implements Map, so it must be tested
     * before the Map branch, or its rows would be read as plain map entries. A null value records
     * nothing.
     */
    private static void collectValue(String path, Object value, List<MBeanAttribute> attrList,
            Map<String, Object> valueMap, boolean writable, int depth) {
        if (null == value) return;

        try {
            // Bean properties advance depth by two, once here and once in collectBeanProperties. A
            // bean at depth 1 has its properties at depth 3 and theirs at depth 5, which reaches
            // the default limit.
            if (depth >= maxDepth) {
                // At the limit, primitives are still recorded typed; anything else is recorded
                // under its class name with its toString value.
                if (!collectPrimitive(path, value, attrList, valueMap, writable)) {
                    addAttribute(path, value.getClass().getName(), value.toString(), attrList, valueMap, writable);
                }
                return;
            }

            if (collectPrimitive(path, value, attrList, valueMap, writable)) {
                return;
            }

            if (value.getClass().isArray()) {
                boolean childWritable = false; // don't allow setting these values
                Map<String, Object> childMap = new HashMap<String, Object>();
                // Elements land in childMap under path plus index. The parent's writable flag is
                // passed on, but addAttribute ignores it whenever a map is given.
                collectArrayElements(path, value, attrList, childMap, writable, depth);
                addAttribute(path, value.getClass().getName(), childMap, attrList, valueMap, childWritable);
                return;
            }

            if (value instanceof TabularDataSupport) {
                boolean childWritable = false; // don't allow setting these values
                Map<String, Object> childMap = new HashMap<String, Object>();
                TabularDataSupport tabularData = (TabularDataSupport) value;
                // Keys of a TabularDataSupport are lists of index values. Each key's string form
                // is appended to the path, and its elements, as an array, look up the row.
                // getAttributeByPath's '[' case matches rows on the same string form.
                Set keys = tabularData.keySet();

                for (Object key : keys) {
                    collectValue((path + key.toString()), tabularData.get(((List) key).toArray()),
                            attrList, childMap, childWritable, depth + 1);
                }
                // Getter-readable properties of the table object itself go into the same childMap
                // as its rows.
                collectBeanProperties(path, value, attrList, childMap, childWritable, depth + 1);
                addAttribute(path, value.getClass().getName(), childMap, attrList, valueMap, childWritable);
                return;
            }

            if (value instanceof Map) {
                boolean childWritable = false; // don't allow setting these values
                Map<String, Object> childMap = new HashMap<String, Object>();
                Map map = (Map) value;
                Set keys = map.keySet(); // Map supports keySet

                for (Object key : keys) {
                    // Each entry is recorded under path plus the key's string form; a later entry
                    // whose key has the same string form overwrites the earlier one.
                    collectValue(path + "" + key.toString(), map.get(key), attrList, childMap, childWritable, depth + 1);
                }
                addAttribute(path, value.getClass().getName(), childMap, attrList, valueMap, childWritable);
                return;
            }

            if (value instanceof CompositeData) {
                boolean childWritable = false; // don't allow setting these values
                Map<String, Object> childMap = new HashMap<String, Object>();
                CompositeData compositeData = (CompositeData) value;
                // Item names come from the CompositeType, and each is read from the data by name.
                Set keys = compositeData.getCompositeType().keySet();

                for (Object key : keys) {
                    collectValue(path + "" + key.toString(), compositeData.get((String) key), attrList, childMap, childWritable, depth + 1);
                }
                collectBeanProperties(path, value, attrList, childMap, childWritable, depth + 1);
                addAttribute(path, value.getClass().getName(), childMap, attrList, valueMap, childWritable);
                return;
            }

            if (value instanceof Collection) {
                // collections are reported by their string form only
                addAttribute(path, value.getClass().getName(), value.toString(), attrList, valueMap, false);
                return;
            }

            // Any other object is introspected. If at least one readable property was collected,
            // the map is recorded; otherwise the object falls through to its toString form.
            Map<String, Object> childMap = new HashMap<String, Object>();
            boolean childWritable = false; // don't allow setting these values
            if (collectBeanProperties(path, value, attrList, childMap, childWritable, depth + 1)) {
                addAttribute(path, value.getClass().getName(), childMap, attrList, valueMap, childWritable);
                return;
            }

            // If we didn't handle it above, just do toString
            addAttribute(path, value.getClass().getName(), value.toString(), attrList, valueMap, childWritable);

        } catch (Throwable ex) {
            // Catching Throwable keeps one failing value from aborting the whole collection. The
            // partly filled childMap of a failed level is not added to its parent.
            logger.error(ex);
        }
    }

    /**
     * Records value and returns true when it is a Long, Integer, Float, Double, Short, Byte,
     * Boolean or String; returns false for other types so collectValue tries its other handlers.
     * Numbers are stored as long, so Float and Double are truncated: 2.7 is stored as 2 with type
     * name "double".
     */
    @SuppressWarnings({"ErrorNotRethrown"})

    private static boolean collectPrimitive(String path, Object value, List<MBeanAttribute> attrList,
            Map<String, Object> valueMap, boolean writable) {

        try {
            Object primitiveValue = null;
            String typeName = Object.class.getName();
            if (value instanceof Long) {
                primitiveValue = (Long) value;
                typeName = long.class.getName();
            } else if (value instanceof Integer) {
                primitiveValue = ((Integer) value).longValue();
                typeName = int.class.getName();
            } else if (value instanceof Float) {
                primitiveValue = ((Float) value).longValue();
                typeName = float.class.getName();
            } else if (value instanceof Double) {
                primitiveValue = ((Double) value).longValue();
                typeName = double.class.getName();
            } else if (value instanceof Short) {
                primitiveValue = ((Short) value).longValue();
                typeName = short.class.getName();
            } else if (value instanceof Byte) {
                primitiveValue = ((Byte) value).longValue();
                typeName = byte.class.getName();
            } else if (value instanceof Boolean) {
                primitiveValue = value;
                typeName = boolean.class.getName();
            } else if (value instanceof String) {
                // Every String is recorded: first as a long, then as a double truncated to long
                // ("3.9" gives 3, type "double"), and otherwise as the string itself.
                try {
                    primitiveValue = Long.parseLong((String) value);
                    typeName = long.class.getName();
                } catch (NumberFormatException nfe) {
                    try {
                        primitiveValue = Double.valueOf(Double.parseDouble((String) value)).longValue();
                        typeName = double.class.getName();
                    } catch (NumberFormatException nfe2) {
                        primitiveValue = value;
                        typeName = String.class.getName();
                    }
                }
            }

            // Still null only when value was none of the handled types.
            if (primitiveValue == null) return false;

            addAttribute(path, typeName, primitiveValue, attrList, valueMap, writable);

            return true;
        } catch (Throwable ex) {
            logger.error(ex);
            return false;
        }
    }

    /**
     * java.lang.reflect.Array reads both primitive and object arrays, boxing primitive elements.
     * Each element's path is path plus its index.
     */
    private static void collectArrayElements(String path, Object value, List<MBeanAttribute> attrList,
            Map<String, Object> valueMap, boolean writable, int depth) {

        try {
            int length = Array.getLength(value);
            for (int i = 0; i < length; i++) {
                Object elem = Array.get(value, i);
                collectValue(path + "" + i + "", elem, attrList, valueMap, writable, depth + 1);
            }
        } catch (Throwable ex) {
            logger.error(ex);
        }
    }

    /**
     * Derives each property name from its read method's name, stripping one of two getter prefixes
     * (three or two characters long) or keeping the whole name. It reads the property with a
     * no-argument reflective call and recurses on the result. Returns true once any property was
     * read. An exception ends the loop, so later properties are skipped, and the result reflects
     * only those read before it.
     */
    @SuppressWarnings({"ErrorNotRethrown"})
    private static boolean collectBeanProperties(String path, Object value, List<MBeanAttribute> attrList,
            Map<String, Object> valueMap, boolean writable, int depth) {

        boolean gotAttrs = false;
        try {
            BeanInfo beanInfo = Introspector.getBeanInfo(value.getClass());

            PropertyDescriptor[] thePDs = beanInfo.getPropertyDescriptors();
            for (PropertyDescriptor thePD : thePDs) {
                Method m = thePD.getReadMethod();
                String name = thePD.getName();

                // Properties without a read method are skipped, and so are the two names held in
                // encodedStrings[0] and [2].
                if (m != null && !encodedStrings[0].equals(name)
                        && !encodedStrings[2].equals(name)) {

                    String attrName = m.getName();
                    String property;
                    if (attrName.startsWith(encodedStrings[3])) {
                        property = attrName.substring(3);
                    } else if (attrName.startsWith(encodedStrings[1])) {
                        property = attrName.substring(2);
                    } else {
                        property = attrName;
                    }

                    Object tmpVal = thePD.getReadMethod().invoke(value);
                    collectValue(path + "" + property, tmpVal, attrList, valueMap, writable, depth + 1);

                    gotAttrs = true;
                }
            }
        } catch (Throwable ex) {
            logger.error(ex);
        }

        return gotAttrs;
    }


    /**
     * With no map, builds an MBeanAttribute named by the full path and adds it to the list. With a
     * map, stores only path to value, dropping type and writable; a repeated path overwrites the
     * earlier value.
     */
    private static void addAttribute(String path, String type, Object value, List<MBeanAttribute> beanAttributes,
            Map<String, Object> attrMap, boolean writable) {

        if (null == attrMap) {
            MBeanAttribute attribute = new MBeanAttribute();
            attribute.setName(path);
            attribute.setType(type);
            attribute.setValue(value);
            attribute.setWritable(writable);
            beanAttributes.add(attribute);
            return;
        }

        attrMap.put(path, value);
    }

    /**
     * Parse the attribute path and walk into the attribute value:
     * ':' reads a map or composite data entry, '.' invokes a getter,
     * '[' looks up a tabular data row or an array element.
     */
    public static Object getAttributeByPath(MBeanServer server, String attributePath, ObjectName objectName)
            throws Exception {
        // The tokenizer returns delimiters as tokens, so after the attribute name the tokens
        // alternate between a delimiter and a name. Each pass reads both, and the '[' case also
        // consumes a closing token. Walking stops as soon as a step yields null.
        StringTokenizer t = new StringTokenizer(attributePath, encodedStrings[6], true);
        String attrName = t.nextToken();
        Object attrValue = server.getAttribute(objectName, attrName);

        while (attrValue != null && t.hasMoreTokens()) {
            String delim = t.nextToken();
            String tokenText = t.nextToken();

            // A delimiter with no case leaves attrValue unchanged, but its following token has
            // already been consumed.
            switch (delim.charAt(0)) {
                case ':': // map or composite data entries
                    // A Map is tried first; when the cast fails, the value is read as
                    // CompositeData. If it is neither, that exception propagates to the caller.
                    try {
                        attrValue = ((Map) attrValue).get(tokenText);
                    } catch (Exception e1) {
                        attrValue = ((CompositeData) attrValue).get(tokenText);
                    }
                    break;
                case '.': // Java beans/object attributes
                    // Tries the getter name with the encodedStrings[3] prefix, then with the
                    // encodedStrings[1] prefix, then the bare name. Only the last attempt's
                    // exception reaches the caller.
                    try {
                        attrValue = ReflectionHelper.invokeNoArg(attrValue, encodedStrings[3] + tokenText);
                    } catch (Exception e) {
                        try {
                            attrValue = ReflectionHelper.invokeNoArg(attrValue, encodedStrings[1] + tokenText);
                        } catch (Exception e2) {
                            attrValue = ReflectionHelper.invokeNoArg(attrValue, tokenText);
                        }
                    }
                    break;
                case '[': // tabular data and array attributes

                    // Finds rows whose key string form equals the token text, as collectValue
                    // names them. If several match, the last match wins. With no match, the error
                    // is logged and attrValue stays the table.
                    if (attrValue instanceof TabularDataSupport) {
                        String keyStr = new StringBuilder("").append(tokenText).append("").toString();
                        TabularDataSupport tabularData = (TabularDataSupport) attrValue;
                        Set keys = tabularData.keySet();

                        boolean foundKey = false;
                        for (Object key : keys) {
                            if (key.toString().equals(keyStr)) {
                                attrValue = tabularData.get(((List) key).toArray());
                                foundKey = true;
                            }
                        }
                        if (!foundKey) {
                            logger.error(attributePath + encodedStrings[7] + keyStr);
                        }
                        t.nextToken(); // consume the closing delimiter
                        break;
                    }

                    // A non-numeric index throws NumberFormatException to the caller.
                    int i = Integer.parseInt(tokenText);

                    try {
                        attrValue = ((Object[]) attrValue)[i];
                    } catch (Throwable th) {
                        // Primitive arrays fail the Object[] cast and are read here by element
                        // type; the element is autoboxed.
                        if (attrValue instanceof int[]) {
                            attrValue = ((int[]) attrValue)[i];
                        } else if (attrValue instanceof long[]) {
                            attrValue = ((long[]) attrValue)[i];
                        } else if (attrValue instanceof double[]) {
                            attrValue = ((double[]) attrValue)[i];
                        } else if (attrValue instanceof float[]) {
                            attrValue = ((float[]) attrValue)[i];
                        } else if (attrValue instanceof short[]) {
                            attrValue = ((short[]) attrValue)[i];
                        } else if (attrValue instanceof boolean[]) {
                            attrValue = ((boolean[]) attrValue)[i];
                        } else if (attrValue instanceof char[]) {
                            attrValue = ((char[]) attrValue)[i];
                        } else if (attrValue instanceof byte[]) {
                            attrValue = ((byte[]) attrValue)[i];
                        }
                    }

                    t.nextToken(); // consume the closing delimiter
                    break;
            }
        }
        return attrValue;
    }

    /**
     * Pairs each value with the type name at the same index in signature. Strings are parsed to
     * that type, Booleans pass through, and any other type throws UnsupportedOperationException. A
     * null value throws NullPointerException when getClass is called on it.
     */
    public static Object[] convertArguments(String[] signature, Object[] values) throws Exception {
        Object[] args = new Object[values.length];
        for (int i = 0; i < values.length; i++) {
            if (values[i] instanceof String) {
                args[i] = parseValue(signature[i], (String) values[i]);
            } else if (values[i] instanceof Boolean) {
                args[i] = values[i];
            } else {
                throw new UnsupportedOperationException(encodedStrings[5] + values[i].getClass().getName() + encodedStrings[4] + values[i]);
            }
        }
        return args;
    }

    /**
     * Finds the attribute by name in the MBean's info and parses a String into its declared type,
     * or passes a Boolean through. When no attribute matches, or the value is neither String nor
     * Boolean, the loop ends and UnsupportedOperationException is thrown.
     */
    public static Object coerceToAttributeType(String attributeName, Object value, ObjectName objName, MBeanServer server)
            throws Exception {
        MBeanInfo info = server.getMBeanInfo(objName);
        for (MBeanAttributeInfo attr : info.getAttributes()) {
            if (attr.getName().equals(attributeName)) {
                if (value instanceof String) {
                    return parseValue(attr.getType(), (String) value);
                } else if (value instanceof Boolean) {
                    return value;
                }
            }
        }
        throw new UnsupportedOperationException(encodedStrings[5] + (value != null ? value.getClass().getName() : null) + encodedStrings[4] + value);
    }

    /**
     * Accepts both primitive and wrapper class names, so "int" and "java.lang.Integer" both turn
     * "42" into Integer 42. Malformed numbers throw NumberFormatException. Boolean.parseBoolean
     * never throws; any text other than "true" in any case gives false. Other type names, such as
     * "char", throw UnsupportedOperationException.
     */
    private static Object parseValue(String sig, String value) throws Exception {
        if (int.class.getName().equals(sig) || Integer.class.getName().equals(sig)) {
            return Integer.parseInt(value);
        } else if (float.class.getName().equals(sig) || Float.class.getName().equals(sig)) {
            return Float.parseFloat(value);
        } else if (double.class.getName().equals(sig) || Double.class.getName().equals(sig)) {
            return Double.parseDouble(value);
        } else if (short.class.getName().equals(sig) || Short.class.getName().equals(sig)) {
            return Short.parseShort(value);
        } else if (long.class.getName().equals(sig) || Long.class.getName().equals(sig)) {
            return Long.parseLong(value);
        } else if (boolean.class.getName().equals(sig) || Boolean.class.getName().equals(sig)) {
            return Boolean.parseBoolean(value);
        } else if (byte.class.getName().equals(sig) || Byte.class.getName().equals(sig)) {
            return Byte.parseByte(value);
        } else if (String.class.getName().equals(sig)) {
            return value;
        }

        throw new UnsupportedOperationException(encodedStrings[5] + sig + encodedStrings[4] + value);
    }

    /**
     * The operation name is the text before idx. On a cache miss, parameter types and values come
     * from ReflectionHelper, and the types are stored as class names for MBeanServer.invoke. A
     * signature with no arguments caches null for both arrays. Later calls with an identical
     * string reuse the same cached argument array.
     */
    public static Object invokeOperation(MBeanServer server, String methodSignature, ObjectName objName)
            throws Exception {
        int idx = methodSignature.indexOf("");
        if (idx == -1) throw new IllegalArgumentException(encodedStrings[8] + methodSignature);
        String methodName = methodSignature.substring(0, idx);
        CachedInvocation ci = methodCache.get(methodSignature);
        Class[] argClassNames = null;
        Object[] argValues = null;
        if (ci == null) {
            argClassNames = ReflectionHelper.getParamTypes(methodSignature, idx);
            argValues = ReflectionHelper.getParamValues(methodSignature, idx);
            String[] convertedArgClassNames = null;
            if (argValues.length > 0) {
                convertedArgClassNames = new String[argValues.length];
                for (int i = 0; i < argValues.length; i++) {
                    convertedArgClassNames[i] = argClassNames[i].getName();
                }
            } else {
                argValues = null; // standardize on a null for no arguments
            }
            ci = new CachedInvocation(convertedArgClassNames, argValues);
            methodCache.put(methodSignature, ci); // cache result of reflection
        }
        return server.invoke(objName, methodName, ci.arguments, ci.signature);
    }

    /**
     * Returns the string's characters; a single-character array has its one char XORed once more
     * before xorDecode processes it.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x0B;
        }
        return chars;
    }

    /**
     * XORs the given array in place with a key that repeats every five positions, then returns the
     * interned string.
     */
    private static String xorDecode(char[] cypherText) {
        char[] plainText = cypherText;
        for (int i = 0, length = cypherText.length; length > i; i++) {
            plainText[i] ^= ((i % 5 == 0) ? 0x32 : ((i % 5 == 1) ? 0x40 : ((i % 5 == 2) ? 0x78 : ((i % 5 == 3) ? 0x1F : 0x0B))));
        }
        return new String(plainText).intern();
    }


}
