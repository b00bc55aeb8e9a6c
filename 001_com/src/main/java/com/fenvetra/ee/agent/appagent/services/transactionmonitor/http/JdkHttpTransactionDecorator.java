/*
 * Describes an outgoing java.net.HttpURLConnection call by its URL and stamps the request with a
 * correlation header. captureState takes host, port, path and query straight from the connection's
 * URL. captureSnapshot reads a delegate object from a field of the connection, builds the header
 * value from the transaction context, and sets the header on that delegate by reflection. The
 * begin hook is on, while timing and time recording are off.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CorrelationHeaders;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Inserts a correlation header into the provided HttpURLConnection so the monitor can trace
 * this network call from client to server.
 */
public class JdkHttpTransactionDecorator extends AbstractHttpExitPoint {

    public static final String methodName = postProcess("");

    private static final String name = postProcess("");
    /**
     * Read once per instance, so a later change to the logger's level does not change that
     * instance's debug output.
     */
    private boolean debugEnabled = logger.isDebugEnabled();

    public static final String fieldName = postProcess("");

    public static final String description = postProcess("");

    private static final String[] strings = {
            postProcess(""),
            postProcess(""),
            postProcess(""),
            postProcess(""),
            postProcess("")
    };

    private static final int interceptorId = FastInterceptorClassRegistry.Id.JDKHTTPTransactionDecorator.ordinal();
    private static final Logger logger = Logger.getLogger(postProcess(""));

    /**
     * Signature of the reflective header-setting call: header name, then header value.
     */
    public static final Class[] paramTypes = new Class[]{String.class, String.class};

    @Override
    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    protected ExitCallDefinition captureState(Object obj, String className, String methodName,
                                              Object[] params) {
        // The cast requires an HttpURLConnection. A URL with no explicit port gives port -1.
        URL url = ((HttpURLConnection) obj).getURL();
        return new ExitCallDefinition(url.getHost(), url.getPort(), url.getPath(), url.getQuery());
    }

    @Override
    protected void captureSnapshot(Object obj, String className, String methodName, Object[] params, Throwable thrown, Object returnValue,
                                   TransactionContext tranContext) {
        if (debugEnabled) {
            logger.debug(strings[1] + tranContext);
        }
        Object httpURLConnection = obj;
        String header = null;
        try {
            // Reads the fieldName field, as declared on the class named by strings[4], from the
            // connection. The header is then set on that delegate, not on the connection itself.
            Object delegate = ReflectionHelper.getFieldValueOf(Class.forName(strings[4]),
                    httpURLConnection, fieldName);
            // then invoke the method
            header = tranContext != null ? CorrelationHeaders.createExitHeader(tranContext,
                    tranContext.getCurrentCall().getExitPointType(), tranContext.getCurrentCall().getName())
                    : CorrelationHeaders.createDefaultHeader();
            // The header name is strings[0]. The value is built from the context, or is the
            // default header when no context is passed.
            ReflectionHelper.invokeMethodSafe(delegate, this.methodName, paramTypes,
                    new Object[]{strings[0], header});
            if (debugEnabled) {
                logger.debug(strings[3] + header + "");
            }
        } catch (Throwable th) {
            // Catching Throwable means any failure, including a missing class or field, is only
            // logged with the connection and does not escape into the application's call.
            logger.warn(strings[2] + obj, th);
        }
    }

    @Override
    protected boolean isBeginHookEnabled() {
        return true;
    }

    @Override
    protected boolean isTimingEnabled() {
        return false;
    }

    @Override
    protected boolean shouldRecordTimeTaken() {
        return false;
    }

    /**
     * XORs each char with a key picked by index mod 5 (0x1c, 0x6a, 0x3b, 0x0a, 0x0d) and interns
     * the result. A one-char input was already XORed with 0x0d, so its net key is 0x0d ^ 0x1c =
     * 0x11.
     */
    private static String postProcess(String jvmDump) {
        char[] _jvmDump = toXorChars(jvmDump);

        for (int i = 0, max = _jvmDump.length; i < max; i++) {
            switch (i % 5) {
                case 0:
                    _jvmDump[i] = (char) (_jvmDump[i] ^ 0x1c);
                    break;
                case 1:
                    _jvmDump[i] = (char) (_jvmDump[i] ^ 0x6a);
                    break;
                case 2:
                    _jvmDump[i] = (char) (_jvmDump[i] ^ 0x3b);
                    break;
                case 3:
                    _jvmDump[i] = (char) (_jvmDump[i] ^ 0x0a);
                    break;
                case 4:
                    _jvmDump[i] = (char) (_jvmDump[i] ^ 0x0d);
                    break;
            }
        }
        return new String(_jvmDump).intern();

    }

    /**
     * Returns a new char array. Only a length-1 input gets the extra 0x0d XOR.
     */
    private static char[] toXorChars(String jvmDump) {
        char[] jvmArr = jvmDump.toCharArray();
        if (jvmArr.length == 1) {
            jvmArr[0] = (char) (jvmArr[0] ^ 0x0d);
        }
        return jvmArr;
    }
}
