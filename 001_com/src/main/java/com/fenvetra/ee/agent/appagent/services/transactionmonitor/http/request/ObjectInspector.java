/*
 * Reads request, response and transaction properties from objects whose classes are not linked at
 * build time, by calling methods whose names are held in string constants built in the static
 * initializer. Nearly every accessor has one shape: it calls through ReflectionHelper and casts
 * the result. On AgentException it logs a warning unless the exception is marked suppressed, then
 * returns a neutral value such as an empty string, zero, null or an empty collection. Display
 * names are cached per class name in nameCache. Several methods read the static
 * HttpRequestInfo2.flowCounter once on entry; when it is non-zero, the enumerating methods stop
 * after one element and getCachedDisplayName settles on the simple class name.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request;

import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionConstants;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.ee.util.StringUtils;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ObjectInspector {
    /**
     * Shared instance returned by getInstance. It is created before the static block runs, which
     * does no harm because the implicit constructor touches no static state.
     */
    private static final ObjectInspector INSTANCE = new ObjectInspector();

    /**
     * Maps a fully qualified class name to its display-name entry. ConcurrentHashMap lets request
     * threads look up and insert without a lock; the map gains one entry per distinct class name
     * passed to getCachedDisplayName.
     */
    private static Map<String, NameCacheEntry> nameCache = new ConcurrentHashMap<String, NameCacheEntry>();

    public static final String NAME_FIELD;
    public static final String DISPLAY_NAME_FIELD;

    public static final String METHOD_STRING_GETTER;

    public static final String HOST_FIELD;
    public static final String URL_FIELD;
    public static final String PATH_FIELD;
    public static final String PROTOCOL_FIELD;
    public static final String STATUS_FIELD;

    public static final String MESSAGE_FIELD;
    public static final String ID_FIELD;
    public static final String COUNT_FIELD;
    public static final String TYPE_FIELD;
    public static final String CONTEXT_FIELD;
    public static final String SESSION_FIELD;
    public static final String USER_FIELD;

    public static final String HEADER_FIELD;
    public static final String HEADER_NAMES_METHOD;
    public static final String PARAM_NAMES_FIELD;

    public static final String CHILDREN_FIELD;
    public static final String VALUE_FIELD;

    public static final String CLASS_NAME_FIELD;
    public static final String ATTRIBUTE_FIELD;

    public static final String FLAG_FIELD;
    public static final String PROPERTY_FIELD;

    public static final String ENUMERATION_FIELD;
    public static final String SIZE_FIELD;
    public static final String DELEGATE_FIELD;
    public static final String GET_VALUE_METHOD;
    public static final String ENUM_VALUES_FIELD;

    public static final String ROOT_FIELD;

    public static final String QUERY_FIELD;
    public static final String FRAGMENT_FIELD;

    /**
     * Type name that isTransactionObject resolves separately for each object's class loader.
     */
    private static final String TRANSACTION_CLASS_NAME;

    private static Logger logger;
    /**
     * Names handed to invokeChain in getCachedDisplayName: the display-name getter first, then the
     * name getter.
     */
    private static final String[] FALLBACK_NAME_FIELDS;
    private static final Class[] STRING_PARAM_TYPES;
    private static final Class[] BOOLEAN_PARAM_TYPES;
    /**
     * Single false argument, passed with BOOLEAN_PARAM_TYPES whenever the delegate object is
     * fetched.
     */
    private static final Object[] BOOLEAN_ARGS;
    public static final Class[] EMPTY_CLASSES;
    public static final Object[] EMPTY_ARGS;
    public static final Class[] SET_PARAM_TYPES;

    /**
     * Log prefixes, type names and the path suffix, read by index 0 to 29 and filled by the static
     * block.
     */
    private static final String[] messages;

    public static final ObjectInspector getInstance() {
        return INSTANCE;
    }

    public boolean isTransactionObject(Object obj) {
        if (obj == null) {
            return false;
        }
        Class cls = null;
        try {
            // Resolves the type through the object's own class loader, so the check sees the class
            // as loaded beside the object rather than beside this class. If the class cannot be
            // found, the object cannot be an instance of it, so false is returned after a warning.
            cls = ReflectionHelper.loadClassWith(TRANSACTION_CLASS_NAME, false, obj.getClass().getClassLoader());
        } catch (ClassNotFoundException ex) {
            logger.warn(messages[19]);
            return false;
        }
        return ReflectionHelper.isInstance(cls, obj);
    }

    public String getClassName(Object obj) {
        return obj.getClass().getName();
    }

    public String getSimpleClassName(Object obj) {
        return obj.getClass().getSimpleName();
    }

    /**
     * Returns the cached name when there is one; otherwise it computes the name and stores it.
     * With flowCounter 0, an object matching the first type gets its NAME_FIELD result and returns
     * early, one matching only the second type gets the invokeChain result, and any other gets its
     * simple class name. With flowCounter non-zero every path ends at the simple class name.
     */
    public String getCachedDisplayName(Object obj) {
        int flowCounter = HttpRequestInfo2.flowCounter;
        // The get and the put are separate steps, so two threads that both find no entry may each
        // install one; the later put replaces the earlier, and each thread still returns a
        // computed name.
        NameCacheEntry nameCacheEntry = nameCache.get(getClassName(obj));
        if (nameCacheEntry == null) {
            nameCacheEntry = new NameCacheEntry();
            nameCache.put(getClassName(obj), nameCacheEntry);
        }
        String cachedName = nameCacheEntry.cachedName;
        // If a getter returned null, cachedName stays null, so the lookup runs again on the next
        // call for that class.
        if (cachedName != null) {
            return nameCacheEntry.cachedName;
        }
        try {
            if (ReflectionHelper.isInstanceOfName(messages[21], obj)) {
                nameCacheEntry.cachedName = (String) ReflectionHelper.invokeNoArg(obj, NAME_FIELD);
                // The first match is final only when flowCounter is zero; otherwise control falls
                // through to the checks below, which overwrite the value.
                if (flowCounter == 0) {
                    return nameCacheEntry.cachedName;
                }
            }
            if (ReflectionHelper.isInstanceOfName(messages[23], obj)) {
                nameCacheEntry.cachedName = (String) ReflectionHelper.invokeChain(obj, FALLBACK_NAME_FIELDS);
                if (flowCounter != 0) {
                    nameCacheEntry.cachedName = obj.getClass().getSimpleName();
                }
            } else {
                nameCacheEntry.cachedName = obj.getClass().getSimpleName();
            }
        } catch (Exception ex) {
            logger.warn(messages[24] + getClassName(obj) + messages[22] + ex.getMessage());
            nameCacheEntry.cachedName = obj.getClass().getSimpleName();
        }
        return nameCacheEntry.cachedName;
    }

    /**
     * Only AgentException is handled; a ClassCastException from an unexpected return type is not
     * caught and reaches the caller. The same holds for the similar readers below.
     */
    public String getMethodString(Object obj) {
        try {
            return (String) ReflectionHelper.invokeNoArg(obj, METHOD_STRING_GETTER);
        } catch (AgentException ex) {
            if (!ex.isSuppressed()) {
                logger.warn(messages[14] + ex.getMessage(), ex);
            }
            return "";
        }
    }

    /**
     * Calls the status getter through invokeMethodSafe with no arguments and unboxes the result; 0
     * stands for failure.
     */
    public int getIntField(Object obj) {
        try {
            return (Integer) ReflectionHelper.invokeMethodSafe(obj, STATUS_FIELD, EMPTY_CLASSES, EMPTY_ARGS);
        } catch (AgentException ex) {
            if (!ex.isSuppressed()) {
                logger.warn(messages[13] + ex.getMessage(), ex);
            }
            return 0;
        }
    }

    /**
     * A null result reads as 0 and a negative count is clamped, so -1 becomes 0 while 5 stays 5.
     */
    public int getNonNegativeInt(Object obj) {
        try {
            Object val = ReflectionHelper.invokeMethodSafe(obj, SIZE_FIELD, EMPTY_CLASSES, EMPTY_ARGS);
            if (val == null) {
                return 0;
            }
            int sz = (Integer) val;
            if (sz < 0) {
                sz = 0;
            }
            return sz;
        } catch (AgentException ex) {
            if (!ex.isSuppressed()) {
                logger.warn(messages[7] + ex.getMessage(), ex);
            }
            return 0;
        }
    }

    public String getMessage(Object obj) {
        try {
            return (String) ReflectionHelper.invokeNoArg(obj, MESSAGE_FIELD);
        } catch (AgentException ex) {
            if (!ex.isSuppressed()) {
                logger.warn(messages[0] + ex.getMessage(), ex);
            }
            return "";
        }
    }

    /**
     * The result is rendered with toString, so a numeric or object id comes back as text.
     */
    public String getId(Object obj) {
        try {
            return ReflectionHelper.invokeNoArg(obj, ID_FIELD).toString();
        } catch (AgentException ex) {
            if (!ex.isSuppressed()) {
                logger.warn(messages[9] + ex.getMessage(), ex);
            }
            return "";
        }
    }

    public String getCount(Object obj) {
        try {
            return ReflectionHelper.invokeNoArg(obj, COUNT_FIELD).toString();
        } catch (AgentException ex) {
            if (!ex.isSuppressed()) {
                logger.warn(messages[20] + ex.getMessage(), ex);
            }
            return "";
        }
    }

    public String getType(Object obj) {
        try {
            return (String) ReflectionHelper.invokeNoArg(obj, TYPE_FIELD);
        } catch (AgentException ex) {
            if (!ex.isSuppressed()) {
                logger.warn(messages[10] + ex.getMessage(), ex);
            }
            return "";
        }
    }

    /**
     * Makes two hops, first to the context object and then to its value. A null context skips the
     * second call and returns messages[11] instead of the empty string used on failure.
     */
    public String getNestedStringField(Object obj) {
        try {
            Object val = ReflectionHelper.invokeNoArg(obj, CONTEXT_FIELD);
            if (val != null) {
                return (String) ReflectionHelper.invokeNoArg(val, VALUE_FIELD);
            }
        } catch (AgentException ex) {
            if (!ex.isSuppressed()) {
                logger.warn(messages[12] + ex.getMessage(), ex);
            }
            return "";
        }
        return messages[11];
    }

    public String getUser(Object obj) {
        try {
            return (String) ReflectionHelper.invokeNoArg(obj, USER_FIELD);
        } catch (AgentException ex) {
            if (!ex.isSuppressed()) {
                logger.warn(messages[16] + ex.getMessage(), ex);
            }
            return "";
        }
    }

    /**
     * Returns the raw session object rather than text, so failure yields null. It shares log
     * prefix 16 with the user, host, URL and path readers.
     */
    public Object getSessionObject(Object obj) {
        try {
            return ReflectionHelper.invokeNoArg(obj, SESSION_FIELD);
        } catch (AgentException ex) {
            if (!ex.isSuppressed()) {
                logger.warn(messages[16] + ex.getMessage(), ex);
            }
            return null;
        }
    }

    public String getHost(Object obj) {
        try {
            return (String) ReflectionHelper.invokeNoArg(obj, HOST_FIELD);
        } catch (AgentException ex) {
            if (!ex.isSuppressed()) {
                logger.warn(messages[16] + ex.getMessage(), ex);
            }
            return "";
        }
    }

    public String getUrl(Object obj) {
        try {
            return (String) ReflectionHelper.invokeNoArg(obj, URL_FIELD);
        } catch (AgentException ex) {
            if (!ex.isSuppressed()) {
                logger.warn(messages[16] + ex.getMessage(), ex);
            }
            return "";
        }
    }

    public String getPath(Object obj) {
        try {
            return (String) ReflectionHelper.invokeNoArg(obj, PATH_FIELD);
        } catch (AgentException ex) {
            if (!ex.isSuppressed()) {
                logger.warn(messages[16] + ex.getMessage(), ex);
            }
            return "";
        }
    }

    public String getQuery(Object obj) {
        try {
            return (String) ReflectionHelper.invokeNoArg(obj, QUERY_FIELD);
        } catch (AgentException ex) {
            if (!ex.isSuppressed()) {
                logger.warn(messages[16] + ex.getMessage(), ex);
            }
            return "";
        }
    }

    public String getFragment(Object obj) {
        try {
            return (String) ReflectionHelper.invokeNoArg(obj, FRAGMENT_FIELD);
        } catch (AgentException ex) {
            if (!ex.isSuppressed()) {
                logger.warn(messages[16] + ex.getMessage(), ex);
            }
            return "";
        }
    }

    public String getProtocol(Object obj) {
        try {
            return (String) ReflectionHelper.invokeNoArg(obj, PROTOCOL_FIELD);
        } catch (AgentException ex) {
            if (!ex.isSuppressed()) {
                logger.warn(messages[16] + ex.getMessage(), ex);
            }
            return "";
        }
    }

    /**
     * Passes the header name as the single String argument. Arrays.asList wraps the returned array
     * in a fixed-size list backed by it. A null result from the target and any failure both give
     * null, and failures are logged at error level with the name.
     */
    public List<String> getHeaderValues(Object obj, String name) {
        try {
            Object values = ReflectionHelper.invokeMethodSafe(obj, HEADER_NAMES_METHOD, ReflectionConstants.STRING_ARG_TYPES, new Object[]{name});
            if (values == null) {
                return null;
            }
            return Arrays.asList((String[]) values);
        } catch (AgentException ex) {
            if (!ex.isSuppressed()) {
                logger.error(messages[5] + name + messages[6], ex);
            }
            return null;
        }
    }

    /**
     * Collects names from the returned Enumeration into a set, so duplicate names collapse. With
     * flowCounter non-zero the loop stops after the first name. A failure partway through keeps
     * the names read so far.
     */
    public Set<String> getParamNameSet(Object obj) {
        int flowCounter = HttpRequestInfo2.flowCounter;
        Set<String> paramSet = new HashSet<String>();
        try {
            Enumeration enumeration = (Enumeration) ReflectionHelper.invokeNoArg(obj, PARAM_NAMES_FIELD);
            while (enumeration.hasMoreElements()) {
                paramSet.add((String) enumeration.nextElement());
                if (flowCounter != 0) {
                    break;
                }
            }
        } catch (AgentException ex) {
            if (!ex.isSuppressed()) {
                logger.warn(messages[8] + ex.getMessage(), ex);
            }
        }
        return paramSet;
    }

    /**
     * For each name from the same enumeration that getParamNameSet reads, fetches that name's
     * values array with the single-String signature and pairs them in a MethodInfo. Order follows
     * the enumeration, and a failure returns the pairs built before it.
     */
    public List<MethodInfo> getMethodInfos(Object obj) {
        int flowCounter = HttpRequestInfo2.flowCounter;
        List<MethodInfo> infoList = new ArrayList<MethodInfo>();
        try {
            Enumeration enumeration = (Enumeration) ReflectionHelper.invokeNoArg(obj, PARAM_NAMES_FIELD);
            while (enumeration.hasMoreElements()) {
                String headerName = (String) enumeration.nextElement();
                String[] headerValues = (String[]) ReflectionHelper.invokeMethodSafe(obj, HEADER_NAMES_METHOD, STRING_PARAM_TYPES, new Object[]{headerName});
                infoList.add(new MethodInfo(headerName, headerValues));
                if (flowCounter != 0) {
                    break;
                }
            }
        } catch (AgentException ex) {
            if (!ex.isSuppressed()) {
                logger.warn(messages[15] + ex.getMessage(), ex);
            }
        }
        return infoList;
    }

    /**
     * Reads an array of child objects; a null array gives an empty list. Each child's VALUE_FIELD
     * string becomes the name of an HttpRequestInfo that wraps that child.
     */
    public List<HttpRequestInfo> getChildElements(Object obj) {
        int flowCounter = HttpRequestInfo2.flowCounter;
        List<HttpRequestInfo> childList = new ArrayList<HttpRequestInfo>();
        try {
            Object[] children = (Object[]) ReflectionHelper.invokeNoArg(obj, CHILDREN_FIELD);
            if (children == null) {
                return childList;
            }
            for (Object child : children) {
                childList.add(new HttpRequestInfo((String) ReflectionHelper.invokeNoArg(child, VALUE_FIELD), child));
                if (flowCounter != 0) {
                    break;
                }
            }
        } catch (AgentException ex) {
            if (!ex.isSuppressed()) {
                logger.warn(messages[29] + ex.getMessage(), ex);
            }
        }
        return childList;
    }

    /**
     * Calls PROPERTY_FIELD with fieldName as its one String argument; failure gives an empty
     * string.
     */
    public String getStringMethodResult(Object obj, String fieldName) {
        try {
            return (String) ReflectionHelper.invokeMethodSafe(obj, PROPERTY_FIELD, STRING_PARAM_TYPES, new Object[]{fieldName});
        } catch (AgentException ex) {
            if (!ex.isSuppressed()) {
                logger.warn(messages[1] + ex.getMessage(), ex);
            }
            return "";
        }
    }

    /**
     * Each element is stored through toString, so elements need not be Strings.
     */
    public List<String> getNameList(Object obj) {
        int flowCounter = HttpRequestInfo2.flowCounter;
        List<String> nameList = new ArrayList<String>();
        try {
            Enumeration enumeration = (Enumeration) ReflectionHelper.invokeNoArg(obj, ENUMERATION_FIELD);
            while (enumeration.hasMoreElements()) {
                nameList.add(enumeration.nextElement().toString());
                if (flowCounter != 0) {
                    break;
                }
            }
        } catch (AgentException ex) {
            if (!ex.isSuppressed()) {
                logger.warn(messages[1] + ex.getMessage(), ex);
            }
        }
        return nameList;
    }

    /**
     * Fetches the delegate through DELEGATE_FIELD(false), reads the named attribute from it, then
     * reads an optional member path from the value with getStringOrDefault. Every exception is
     * caught, logged with the path and the target, and turned into an empty string.
     */
    public String getChainedValue(Object obj, String path) {
        try {
            String tail = null;
            // split "name.member(...)" into the attribute name and the member read from its value
            if (path.endsWith(messages[26])) {
                // Finds the last '.' before the first '('. For "user.getName()" the '(' is at
                // index 12 and the '.' at 4, so tail becomes "getName()" and path becomes "user".
                // With no '.' or no '(' the index is -1, substring throws, and the catch returns
                // an empty string.
                int sepIdx = path.lastIndexOf(46, path.indexOf(40));
                tail = path.substring(sepIdx + 1);
                path = path.substring(0, sepIdx);
            }
            Object root = ReflectionHelper.invokeMethodSafe(obj, DELEGATE_FIELD, BOOLEAN_PARAM_TYPES, BOOLEAN_ARGS);
            // A null delegate and a null attribute both give an empty string rather than an error.
            if (root == null) {
                return "";
            }
            Object child = ReflectionHelper.invokeMethodSafe(root, GET_VALUE_METHOD, STRING_PARAM_TYPES, new Object[]{path});
            if (child == null) {
                return "";
            }
            if (tail == null) {
                // Without a tail, the attribute value is rendered by toString.
                return child.toString();
            }
            return getStringOrDefault(child, tail);
        } catch (Exception e) {
            logger.warn(messages[28] + path + messages[27] + obj + "" + e.getMessage(), e);
        }
        return "";
    }


    /**
     * Follows the same delegate-then-attribute steps as getChainedValue but without the tail
     * split. A String value is returned as itself, any other value as its fully qualified class
     * name, and null or failure as an empty string.
     */
    public String getChainedClassName(Object obj, String path) {
        try {
            Object root = ReflectionHelper.invokeMethodSafe(obj, DELEGATE_FIELD, BOOLEAN_PARAM_TYPES, BOOLEAN_ARGS);
            if (root == null) {
                return "";
            }
            Object child = ReflectionHelper.invokeMethodSafe(root, GET_VALUE_METHOD, STRING_PARAM_TYPES, new Object[]{path});
            if (child == null) {
                return "";
            }
            if (child instanceof String) {
                return child.toString();
            }
            return child.getClass().getName();
        } catch (Exception e) {
            logger.warn(messages[1] + e.getMessage(), e);
        }
        return "";
    }


    /**
     * Joins the delegate's enumeration with StringUtils.join; a null delegate or any exception
     * gives an empty string.
     */
    public String getEnumerationString(Object obj) {
        try {
            Object root = ReflectionHelper.invokeMethodSafe(obj, DELEGATE_FIELD, BOOLEAN_PARAM_TYPES, BOOLEAN_ARGS);
            if (root == null) {
                return "";
            }
            Enumeration e = (Enumeration) ReflectionHelper.invokeNoArg(root, ENUM_VALUES_FIELD);
            return StringUtils.join(e);
        } catch (Exception e) {
            logger.warn(messages[1] + e.getMessage(), e);
        }
        return "";
    }

    /**
     * Returns the enumeration itself, not joined, for the caller to consume; null stands for a
     * missing delegate or a failure.
     */
    public Enumeration<String> getEnumeration(Object obj) {
        try {
            Object root = ReflectionHelper.invokeMethodSafe(obj, DELEGATE_FIELD, BOOLEAN_PARAM_TYPES, BOOLEAN_ARGS);
            if (root == null) {
                return null;
            }
            return (Enumeration) ReflectionHelper.invokeNoArg(root, ENUM_VALUES_FIELD);
        } catch (Exception e) {
            logger.warn(messages[1] + e.getMessage(), e);
        }
        return null;
    }

    /**
     * Follows fieldName as a value path through ReflectionHelper.getValuePath. String.valueOf
     * turns a null result into "null". On AgentException it returns the fallback messages[2], and
     * the warning names the path but not the exception.
     */
    public String getStringOrDefault(Object obj, String fieldName) {
        try {
            Object res = ReflectionHelper.getValuePath(obj, fieldName);
            return String.valueOf(res);
        } catch (AgentException ex) {
            if (!ex.isSuppressed()) {
                logger.warn(messages[3] + fieldName + messages[4]);
            }
            return messages[2];
        }
    }

    public Map<String, String> getEmptyStringMap(Object o) {
        return null;
    }


    /**
     * These three package-level readers do not catch AgentException; each caller decides how to
     * handle it.
     */
    static String readAttribute(Object obj) throws AgentException {
        return (String) ReflectionHelper.invokeNoArg(obj, ATTRIBUTE_FIELD);
    }

    static String readClassName(Object obj) throws AgentException {
        return (String) ReflectionHelper.invokeNoArg(obj, CLASS_NAME_FIELD);
    }

    static Boolean readFlag(Object obj) throws AgentException {
        return (Boolean) ReflectionHelper.invokeNoArg(obj, FLAG_FIELD);
    }

    /**
     * Invokes the two-argument (String, Object) method named by messages[17] with key and val.
     * Failure is logged at error level with the target's class name and is otherwise ignored.
     */
    public void setField(Object obj, String key, Object val) {
        try {
            ReflectionHelper.invokeMethodSafe(obj, messages[17], SET_PARAM_TYPES, new Object[]{key, val});
        } catch (AgentException ex) {
            if (!ex.isSuppressed()) {
                logger.error(messages[18] + obj.getClass().getName(), ex);
            }
        }
    }

    /**
     * Uses the same split as getChainedValue but calls GET_VALUE_METHOD on obj directly, without
     * fetching a delegate. Only AgentException is caught here, so an exception from the split
     * reaches the caller.
     */
    public String getChainedField(Object obj, String path) {
        try {
            String chained = null;
            if (path.endsWith(messages[26])) {
                int lastDot = path.lastIndexOf(46, path.indexOf(40));
                chained = path.substring(lastDot + 1);
                path = path.substring(0, lastDot);
            }
            Object o = ReflectionHelper.invokeMethodSafe(obj, GET_VALUE_METHOD, STRING_PARAM_TYPES, new Object[]{path});
            if (o == null) {
                return "";
            }
            if (chained != null) {
                return getStringOrDefault(o, chained);
            }
            return o.toString();
        } catch (AgentException ex) {
            if (!ex.isSuppressed()) {
                logger.warn(messages[25] + ex.getMessage(), ex);
            }
            return "";
        }
    }

    static {

        NAME_FIELD = decodeXorChars(toXorChars(""));
        DISPLAY_NAME_FIELD = decodeXorChars(toXorChars(""));
        METHOD_STRING_GETTER = decodeXorChars(toXorChars(""));
        HOST_FIELD = decodeXorChars(toXorChars(""));
        URL_FIELD = decodeXorChars(toXorChars(""));
        PATH_FIELD = decodeXorChars(toXorChars(""));
        PROTOCOL_FIELD = decodeXorChars(toXorChars(""));
        STATUS_FIELD = decodeXorChars(toXorChars(""));
        MESSAGE_FIELD = decodeXorChars(toXorChars(""));
        ID_FIELD = decodeXorChars(toXorChars(""));
        COUNT_FIELD = decodeXorChars(toXorChars(""));
        TYPE_FIELD = decodeXorChars(toXorChars(""));
        CONTEXT_FIELD = decodeXorChars(toXorChars(""));
        SESSION_FIELD = decodeXorChars(toXorChars(""));
        USER_FIELD = decodeXorChars(toXorChars(""));
        HEADER_FIELD = decodeXorChars(toXorChars(""));
        HEADER_NAMES_METHOD = decodeXorChars(toXorChars(""));
        PARAM_NAMES_FIELD = decodeXorChars(toXorChars(""));
        CHILDREN_FIELD = decodeXorChars(toXorChars(""));
        VALUE_FIELD = decodeXorChars(toXorChars(""));
        CLASS_NAME_FIELD = decodeXorChars(toXorChars(""));
        ATTRIBUTE_FIELD = decodeXorChars(toXorChars(""));
        FLAG_FIELD = decodeXorChars(toXorChars(""));
        PROPERTY_FIELD = decodeXorChars(toXorChars(""));
        ENUMERATION_FIELD = decodeXorChars(toXorChars(""));
        SIZE_FIELD = decodeXorChars(toXorChars(""));
        DELEGATE_FIELD = decodeXorChars(toXorChars(""));
        GET_VALUE_METHOD = decodeXorChars(toXorChars(""));
        ENUM_VALUES_FIELD = decodeXorChars(toXorChars(""));
        ROOT_FIELD = decodeXorChars(toXorChars(""));
        QUERY_FIELD = decodeXorChars(toXorChars(""));
        FRAGMENT_FIELD = decodeXorChars(toXorChars(""));
        TRANSACTION_CLASS_NAME = decodeXorChars(toXorChars(""));
        // Thirty slots cover every index from 0 to 29 that the methods above read.
        String[] messageArray = new String[30];
        messageArray[0] = decodeXorChars(toXorChars(""));
        messageArray[1] = decodeXorChars(toXorChars(""));
        messageArray[2] = decodeXorChars(toXorChars(""));
        messageArray[3] = decodeXorChars(toXorChars(""));
        messageArray[4] = decodeXorChars(toXorChars(""));
        messageArray[5] = decodeXorChars(toXorChars(""));
        messageArray[6] = decodeXorChars(toXorChars(""));
        messageArray[7] = decodeXorChars(toXorChars(""));
        messageArray[8] = decodeXorChars(toXorChars(""));
        messageArray[9] = decodeXorChars(toXorChars(""));
        messageArray[10] = decodeXorChars(toXorChars(""));
        messageArray[11] = decodeXorChars(toXorChars(""));
        messageArray[12] = decodeXorChars(toXorChars(""));
        messageArray[13] = decodeXorChars(toXorChars(""));
        messageArray[14] = decodeXorChars(toXorChars(""));
        messageArray[15] = decodeXorChars(toXorChars(""));
        messageArray[16] = decodeXorChars(toXorChars(""));
        messageArray[17] = decodeXorChars(toXorChars(""));
        messageArray[18] = decodeXorChars(toXorChars(""));
        messageArray[19] = decodeXorChars(toXorChars(""));
        messageArray[20] = decodeXorChars(toXorChars(""));
        messageArray[21] = decodeXorChars(toXorChars(""));
        messageArray[22] = decodeXorChars(toXorChars(""));
        messageArray[23] = decodeXorChars(toXorChars(""));
        messageArray[24] = decodeXorChars(toXorChars(""));
        messageArray[25] = decodeXorChars(toXorChars(""));
        messageArray[26] = decodeXorChars(toXorChars(""));
        messageArray[27] = decodeXorChars(toXorChars(""));
        messageArray[28] = decodeXorChars(toXorChars(""));
        messageArray[29] = decodeXorChars(toXorChars(""));
        messages = messageArray;
        // The logger is created inside the static block, so every method can log once class
        // initialization has finished.
        logger = Logger.getLogger(decodeXorChars(toXorChars("")));
        EMPTY_CLASSES = new Class[0];
        EMPTY_ARGS = new Object[0];
        STRING_PARAM_TYPES = new Class[]{String.class};
        BOOLEAN_PARAM_TYPES = new Class[]{Boolean.TYPE};
        BOOLEAN_ARGS = new Object[]{Boolean.FALSE};
        SET_PARAM_TYPES = new Class[]{String.class, Object.class};
        // Built last because it reads DISPLAY_NAME_FIELD and NAME_FIELD, which must be assigned by
        // this point.
        FALLBACK_NAME_FIELDS = new String[]{DISPLAY_NAME_FIELD, NAME_FIELD};
    }

    // first stage of decoding the encoded string constants
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        // Only a one-character input gets this extra XOR; longer inputs pass unchanged to
        // decodeXorChars.
        if (chars.length == 1) {
            chars[0] ^= 24;
        }
        return chars;
    }

    // second stage: XOR each char with a five-value repeating key
    private static String decodeXorChars(char[] chars) {
        // The key value is chosen by position modulo 5, so positions 0, 5 and 10 share one value.
        int length = chars.length;

        for (int i = 0; i < length; ++i) {
            int xorValue;
            switch (i % 5) {
                case 0:
                    xorValue = 36;
                    break;
                case 1:
                    xorValue = 54;
                    break;
                case 2:
                    xorValue = 89;
                    break;
                case 3:
                    xorValue = 68;
                    break;
                default:
                    xorValue = 24;
                    break;
            }

            chars[i] = (char) (chars[i] ^ xorValue);
        }

        // Interning makes equal decoded constants share one String instance.
        return (new String(chars)).intern();
    }
}
