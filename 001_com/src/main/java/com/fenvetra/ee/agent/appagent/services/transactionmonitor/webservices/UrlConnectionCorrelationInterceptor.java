/*
 * HTTP exit point for URLConnection objects. captureState reads the connection's URL by reflection
 * to describe the outgoing call. captureSnapshot sets a correlation header on the connection by
 * reflectively calling a method that takes two Strings. The header is built from the current
 * transaction's call when there is a transaction, and is a default header otherwise. The
 * reflective handles, names, logger and interceptor id are all set once in the static initializer.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CorrelationHeaders;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.AbstractHttpExitPoint;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.ExitCallDefinition;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;

public class UrlConnectionCorrelationInterceptor extends AbstractHttpExitPoint {

    private static final String[] strings;
    private static final int interceptorId;
    private static final String interceptorName;
    private static final Logger log;
    public static final String description;
    private static final String headerMethodName;
    private static final Class[] headerParamTypes;
    private static final Method getUrlMethod;
    private static final Field urlField;

    /**
     * Builds the header from the current call's exit point type and name, or falls back to a
     * default header when no transaction is given, then sets it on the connection.
     */
    @Override
    protected void captureSnapshot(Object connection, String className, String methodName, Object[] args, Throwable thrown, Object returnValue, TransactionContext transaction) {
        Object target = connection;
        String headerValue = null;
        if (transaction != null) {
            headerValue = CorrelationHeaders.createExitHeader(transaction, transaction.getCurrentCall().getExitPointType(), transaction.getCurrentCall().getName());
        } else {
            headerValue = CorrelationHeaders.createDefaultHeader();
        }
        try {
            // The header method is called by name with two String parameter types. A failure
            // surfaces as AgentException, which is logged together with the connection unless it
            // reports itself as suppressed.
            ReflectionHelper.invokeMethodSafe(target, UrlConnectionCorrelationInterceptor.headerMethodName, UrlConnectionCorrelationInterceptor.headerParamTypes, new String[]{strings[6], headerValue});
            if (log.isDebugEnabled()) {
                log.debug(strings[5]);
            }
        } catch (AgentException e) {
            if (!e.isSuppressed()) {
                log.error(strings[7] + connection, (Throwable)e);
            }
        }
    }

    @Override
    protected ExitCallDefinition captureState(Object connection, String className, String methodName, Object[] args) {
        return this.isJdbcResource(connection);
    }

    @Override
    public String getName() {
        return interceptorName;
    }

    @Override
    public String getDescription() {
        return description;
    }

    /**
     * Returns null when the URL getter was not found at class load, when it yields no URL, or when
     * the call throws; only the last case is logged. For a URL with host h, port 8080 and path
     * /a/b, the definition gets h, 8080, the URL and /a/b. The port is -1 when the URL names none.
     */
    private ExitCallDefinition isJdbcResource(Object connection) {
        if (UrlConnectionCorrelationInterceptor.getUrlMethod == null) {
            return null;
        }
        try {
            URL url = (URL)getUrlMethod.invoke(connection, new Object[0]);
            if (log.isDebugEnabled()) {
                log.debug(strings[2] + url + strings[3] + strings[1] + strings[0]);
            }
            if (url != null) {
                return new ExitCallDefinition(url.getHost(), url.getPort(), url, url.getPath());
            }
            return null;
        } catch (Exception e) {
            log.error(strings[4], (Throwable)e);
            return null;
        }
    }

    /**
     * The id is the ordinal of a FastInterceptorClassRegistry.Id entry, fixed at class load.
     */
    @Override
    public int getInterceptorId() {
        return interceptorId;
    }

    static {
        // Order matters here: interceptorName is set before the logger is created from it, and the
        // logger exists before the reflective lookups that log their failures.
        String[] decoded = new String[8];
        headerMethodName = decodeString(toXorChars(""));
        description = decodeString(toXorChars(""));
        interceptorName = decodeString(toXorChars(""));
        decoded[0] = decodeString(toXorChars(""));
        decoded[1] = decodeString(toXorChars(""));
        decoded[2] = decodeString(toXorChars(""));
        decoded[3] = decodeString(toXorChars(""));
        decoded[4] = decodeString(toXorChars(""));
        decoded[5] = decodeString(toXorChars(""));
        decoded[6] = decodeString(toXorChars(""));
        decoded[7] = decodeString(toXorChars(""));
        strings = decoded;
        interceptorId = FastInterceptorClassRegistry.Id.Oc4JHTTPCorrelationInterceptor.ordinal();
        log = Logger.getLogger(interceptorName);
        headerParamTypes = new Class[]{String.class, String.class};
        Method urlGetter = null;
        String urlGetterName = decodeString(toXorChars(""));
        try {
            // getMethod finds only public methods, including inherited ones. If the lookup fails,
            // the handle stays null and isJdbcResource returns null for every connection.
            urlGetter = URLConnection.class.getMethod(urlGetterName);
        } catch (NoSuchMethodException e) {
            log.error(decodeString(toXorChars("")), e);
        }
        getUrlMethod = urlGetter;
        Field field = null;
        String urlFieldName = decodeString(toXorChars(""));
        try {
            // getDeclaredField sees only fields declared by URLConnection itself. Any failure
            // here, including a refused setAccessible, leaves urlField null.
            field = URLConnection.class.getDeclaredField(urlFieldName);
            field.setAccessible(true);
        } catch (Exception e) {
            log.error(decodeString(toXorChars("")), e);
        }
        urlField = field;
    }

    /**
     * A one-character value is XORed with one fixed key before decodeString runs; empty or longer
     * values pass through unchanged.
     */
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 103);
            return chars;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key.
    private static String decodeString(char[] encoded) {
        char[] chars = encoded;
        int length = chars.length;
        for (int index = 0; length > index; ++index) {
            chars[index] = (char)(chars[index] ^ (char)(index % 5 != 0 ? (index % 5 != 1 ? (index % 5 != 2 ? (index % 5 != 3 ? 103 : 5) : 34) : 116) : 51));
        }
        return new String(chars).intern();
    }
}
