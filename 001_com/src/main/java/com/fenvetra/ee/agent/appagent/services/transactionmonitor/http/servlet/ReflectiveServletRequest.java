/*
 * Adapts a request object of unknown type to the HttpRequestInfo2 view by reading its values
 * through reflection rather than through a compiled API. setup binds the raw object, a wrapper
 * whose class is recorded, an operation name and a PropertyPath, so it must run before any getter.
 * reset clears that binding so the instance can be bound again. Plain values come from no-argument
 * calls on the target through readField, keyed values come from a path built by prefixing a fixed
 * string to the key, and the request path and query string are delegated to the PropertyPath.
 * Reflection failures are logged unless suppressed and become null, and several getters simply
 * return null or do nothing.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestInfo2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.ObjectInspector;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.reflect.TypeNames;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ReflectiveServletRequest extends HttpRequestInfo2 {

    private static final Logger logger = Logger.getLogger(decodeString(toXorChars("")));

    /**
     * Constants are decoded once at class load, and the getters refer to them by position, such as
     * 17 for readField's log message and 10 for the host/port parameter, so entries must not be
     * reordered.
     */
    private static final String[] STRINGS = { decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")) };
    /**
     * The raw request that every reflective read runs against. It is null between reset and setup,
     * and getters that call target.getClass() then throw NullPointerException.
     */
    private Object target;
    /**
     * Supplies the request path and query string from the target.
     */
    private PropertyPath resolver;

    /**
     * The wrapper must be non-null because its class is read at once. wrappedRequest, wrapperClass
     * and operationName are inherited fields.
     */
    public void setup(Object raw, Object wrapper, String operationName, PropertyPath resolver) {
        this.target = raw;
        this.wrappedRequest = wrapper;
        this.wrapperClass = this.wrappedRequest.getClass();
        this.operationName = operationName;
        this.resolver = resolver;
    }

    @Override
    public void reset() {
        this.target = null;
        this.resolver = null;
        // This class's own references are cleared before the parent clears the inherited ones.
        super.reset();
    }

    @Override
    public String getTargetClassName() {
        return TypeNames.getDisplayName(this.target.getClass());
    }

    @Override
    public String getResourceName() {
        // Unlike getTargetClassName, this returns the full binary name from Class.getName.
        return this.target.getClass().getName();
    }

    @Override
    public Object getRawRequest() {
        return this.target;
    }

    @Override
    public String getSimpleName() {
        return getTargetClassName();
    }

    /**
     * Invokes the named no-argument method on any object, not only the target, which lets
     * getHeaderEntries read list elements. An AgentException yields null, so callers cannot tell a
     * failed read from a method that returned null.
     */
    private Object readField(Object target, String name) {
        try {
            return ReflectionHelper.invokeNoArg(target, name);
        } catch (AgentException e) {
            if (!e.isSuppressed()) {
                logger.error(STRINGS[17], e);
            }
            return null;
        }
    }

    private Object readTargetField(String name) {
        return readField(this.target, name);
    }

    @Override
    public String getHttpMethod() {
        // A non-String result throws ClassCastException here, which is not caught.
        return (String) readTargetField(STRINGS[15]);
    }

    @Override
    public String getRequestPath() {
        return this.resolver.resolve(this.target);
    }

    @Override
    public String getQueryString() {
        return this.resolver.get(this.target);
    }

    @Override
    public String getRemoteHost() {
        return (String) readTargetField(STRINGS[5]);
    }

    @Override
    public String getRemoteAddress() {
        return null;
    }

    @Override
    public String getContextPath() {
        String hostPort = getParameter(STRINGS[10]);
        if (hostPort != null) {
            int cp = hostPort.indexOf(58);
            if (cp > 0) {
                return hostPort.substring(0, cp);
            }
        }

        return null;
    }

    @Override
    public int getPort2() {
        // The port comes from the text after the first ':' (char 58). For example, "h:8080" passes
        // "8080" to toIntOrMinusOne. A missing parameter, a value with no colon, or a colon at
        // index 0 such as ":80" returns 0.
        String hostPort = getParameter(STRINGS[10]);
        if (hostPort != null) {
            int cp = hostPort.indexOf(58);
            if (cp > 0) {
                return StringUtils.toIntOrMinusOne(hostPort.substring(cp + 1));
            }
        }

        return 0;
    }

    @Override
    public int getBodyLength() {
        // If the parameter is missing or cannot be parsed, toIntDefault falls back to 0.
        return StringUtils.toIntDefault(
            getParameter(STRINGS[16]), 0);
    }

    @Override
    public List<String> getValues(String key) {
        try {
            // The path is one element made of a fixed prefix plus the key. The cast to
            // List<String> is unchecked, so the element types are not verified until they are
            // used.
            return
                (List<String>) ReflectionHelper.getValueByPath(this.target, new String[] {
                    String.valueOf(STRINGS[12]) + key + ""
                });
        } catch (AgentException e) {
            if (!e.isSuppressed()) {
                logger.error(STRINGS[13], e);
            }

            return null;
        }
    }

    @Override
    public String getSessionId() {
        return null;
    }

    @Override
    public String getUserPrincipal() {
        return null;
    }

    @Override
    public String getSessionObject() {
        return null;
    }

    @Override
    public String getLocale() {
        return (String) readTargetField(STRINGS[2]);
    }

    @Override
    public String getProtocol() {
        return (String) readTargetField(STRINGS[4]);
    }

    @Override
    public String getScheme() {
        return getLocale();
    }

    @Override
    public List<HttpRequestInfo> getHeaderEntries() {
        // The flag is read once before the loop, so a change to it during iteration has no effect
        // on this call.
        int flag = PropertyPath.flag;
        List entries = (List) readTargetField(STRINGS[9]);
        if (entries != null) {
            List<HttpRequestInfo> ops = new ArrayList();
            for (Iterator<Object> it = entries.iterator(); it.hasNext(); ) {
                Object e = it.next();

                // Each element's three values are read by no-argument calls on the element itself.
                // A failed read leaves that value null rather than dropping the entry.
                HttpRequestInfo rsi = new HttpRequestInfo(
                    (String) readField(e, STRINGS[7]),
                    (String) readField(e, STRINGS[6]),
                    (String) readField(e, STRINGS[8]));

                ops.add(rsi);
                // only the first entry is taken while the PropertyPath flag is set
                if (flag != 0) {
                    break;
                }
            }
            // An empty source list gives an empty result, while null is returned only when the
            // target read itself failed or yielded null.
            return ops;
        }
        return null;
    }

    @Override
    public String getFirstHeader(String name) {
        return (String) readTargetField(STRINGS[14]);
    }

    @Override
    public String getParameter(String key) {
        return readProperty(this.target, key);
    }

    /**
     * This method is static so it can be used without a bound instance. It follows the same
     * prefix-plus-key path scheme as getValues but uses its own prefix and log message.
     */
    protected static String readProperty(Object target, String key) {
        try {
            return
                (String) ReflectionHelper.getValueByPath(target, new String[] {
                    String.valueOf(STRINGS[1]) + key + ""
                });
        } catch (AgentException e) {
            if (!e.isSuppressed()) {
                logger.error(STRINGS[0], e);
            }

            return null;
        }
    }

    @Override
    public List<String> getCookieNames() {
        return (List<String>) readTargetField(STRINGS[11]);
    }

    @Override
    public String getHeaderValue(String headerName) {
        return null;
    }

    @Override
    public void setAttribute(String key, Object value) {}

    @Override
    public String getAttributeValue(String key) {
        return null;
    }

    @Override
    public String getCookieValue(String name) {
        return null;
    }

    @Override
    public Enumeration<String> getAttributeNames() {
        return null;
    }

    @Override
    public Set<String> getParameterNames() {
        // Copying into a HashSet drops duplicate names and any ordering the target's list had.
        List<String> keys = (List<String>) readTargetField(STRINGS[3]);
        if (keys != null) {
            Set<String> s = new HashSet<String>();
            s.addAll(keys);
            return s;
        }

        return null;
    }

    @Override
    public String getSessionValue(String key) {
        // The key is looked up directly on the target through ObjectInspector, without the
        // prefixed path used by readProperty.
        return ObjectInspector.getInstance().getStringOrDefault(this.target, key);
    }

    private static char[] toXorChars(String str) {
        // Only a single-character input is masked with 0x72. Longer inputs pass through unchanged,
        // and decodeString then rewrites the returned array in place.
        char[] ca = str.toCharArray();
        if (ca.length == 1) ca[0] = (char) (ca[0] ^ 0x72);
        return ca;
    }

    // Undoes the repeating five-character XOR mask on a string constant.
    private static String decodeString(char[] ca) {
        for (int i = 0; i < ca.length; i++) {
            char ch1;
            switch (i % 5) {
                case 0: ch1 = 'C'; break;
                case 1: ch1 = 'q'; break;
                case 2: ch1 = '='; break;
                case 3: ch1 = '\031'; break;
                default: ch1 = 'r'; break;
            }
            ca[i] = (char) (ca[i] ^ ch1);
        }
        // Interning lets equal decoded constants share one String instance.
        return (new String(ca)).intern();
    }
}
