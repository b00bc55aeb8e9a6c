/*
 * Tracks outbound calls made through a servlet transport driver and stamps them with a correlation
 * header. Both hooks first pass the call's first argument to isJdbcResource, which asks it for a
 * driver object and gives null when that lookup throws AgentException; a null driver means the
 * hook does no further work. captureState then reads a resource object from the driver and pulls
 * host, port, user id and URL from it into an ExitCallDefinition. captureSnapshot gets the
 * driver's header Map and adds the correlation header through a reflective two-Object call on that
 * map.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CorrelationHeaders;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

import java.util.Map;

public class TibcoBWServletTransportDecorator extends AbstractHttpExitPoint {

    /**
     * Unique Id assigned to this interceptor.
     */
    private static final int interceptorId = FastInterceptorClassRegistry.Id.TibcoBWServletTransportDriverTransactionDecorator
            .ordinal();
    private static final String name;
    private static final String description;

    private static final Logger logger = Logger.getLogger(postProcess(""));
    private static final String[] strings;

    static {
        name = postProcess("");
        description = postProcess("");
        String[] arr = new String[13];
        arr[0] = postProcess("");
        arr[1] = postProcess("");
        arr[2] = postProcess("");
        arr[3] = postProcess("");
        arr[4] = postProcess("");
        arr[5] = postProcess("");
        arr[6] = postProcess("");
        arr[7] = postProcess("");
        arr[8] = postProcess("");
        arr[9] = postProcess("");
        arr[10] = postProcess("");
        arr[11] = postProcess("");
        arr[12] = postProcess("");
        strings = arr;
    }

    /**
     * Parameter types for the reflective header call on the map: key and value, both declared as
     * Object.
     */
    private static final Class[] paramTypes = new Class[]{Object.class, Object.class};

    @Override
    protected ExitCallDefinition captureState(Object aObj, String aClassName, String aMethodName, Object[] aParams) {
        String urlMethod = strings[6];
        String puidMethod = strings[3];
        String hostMethod = strings[2];
        String portMethod = strings[4];
        String hostmethod = strings[5];

        // Stays null unless every lookup below succeeds, so any failure makes the method return
        // null.
        ExitCallDefinition edp = null;
        // quick check to see if the object is of interest
        Object driver = isJdbcResource(aParams[0]);

        // aParams[0] is read without a check, so aParams must hold at least one element; a null or
        // empty array throws before this point.
        if (driver != null) {
            try {
                Object jdbcResource = ReflectionHelper.invokeNoArgMethod(driver, strings[6]);

                String host = (String) ReflectionHelper.invokeNoArgMethod(jdbcResource,
                        strings[4]);
                // The port comes back boxed. A null result throws NullPointerException on
                // unboxing, which the Exception catch logs, and the result stays null.
                int port = (Integer) ReflectionHelper.invokeNoArgMethod(jdbcResource, strings[5]);
                String uid = (String) ReflectionHelper.invokeNoArgMethod(jdbcResource, strings[3]);
                String url = (String) ReflectionHelper.invokeNoArgMethod(jdbcResource, strings[2]);
                edp = new ExitCallDefinition(host, port, uid, url);
            } catch (AgentException ae) {
                // Suppressed agent exceptions are dropped silently; all others are logged as
                // errors.
                if (!ae.isSuppressed()) {
                    logger.error(strings[7], ae);
                }
            } catch (Exception ex) {
                logger.error(strings[7], ex);
            }
        }

        return edp;
    }

    @Override
    protected void captureSnapshot(Object aObj,
                                   String aClassName,
                                   String aMethodName,
                                   Object[] aParams,
                                   Throwable aThrown, Object aReturnValue, TransactionContext ctx) {
        String httpHdrTypeMethod = strings[9];
        String addHdrMethod = strings[8];

        // -- we insert the transaction marker here.
        Object driver = isJdbcResource(aParams[0]);
        if (driver != null) {
            try {
                // -- get the Map
                Map headers = (Map) ReflectionHelper.invokeNoArgMethod(driver, strings[9]);
                // A null map skips the header, and the method still returns before the final debug
                // line.
                if (headers != null) {
                    String hdrVal = ctx != null
                            ? CorrelationHeaders.createExitHeader(ctx, ctx.getCurrentCall().getExitPointType(), ctx.getCurrentCall().getName())
                            : CorrelationHeaders.createDefaultHeader();
                    // The header name is strings[12]. The value carries the current call's exit
                    // type and name, or is the default header when no context is given.
                    ReflectionHelper.invokeMethodSafe(headers, addHdrMethod, paramTypes,
                            new Object[]{strings[12], hdrVal});
                    if (logger.isDebugEnabled()) {
                        logger.debug(strings[11] + hdrVal);
                    }
                }
                return;
            } catch (AgentException ae) {

                if (!ae.isSuppressed()) {
                    logger.error(strings[7],ae);
                }
                // An AgentException ends the method whether or not it was logged.
                return;
            } catch (Exception ex) {

                logger.error(strings[7],ex);
                if (!AbstractHttpExitPoint.detailedRequestNames) {
                    return;
                }
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug(strings[10]);
        }
    }

    /**
     * Returns whatever the strings[0] no-arg method yields on the given object, or null when that
     * call throws AgentException. Any other exception goes up to the caller.
     */
    private Object isJdbcResource(Object driver) {
        String lookupMethod = strings[0];
        Object jdbcResource = null;
        try {
            jdbcResource = ReflectionHelper.invokeNoArgMethod(driver, strings[0]);
        } catch (AgentException ae) {
            if (!ae.isSuppressed()) {
                logger.error(strings[1], ae);
            }
        }
        return jdbcResource;
    }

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

    /**
     * XORs each char with a key picked by index mod 5 (0x52, 0x3b, 0x6f, 0x5f, 0x46) and interns
     * the result. A one-char input was already XORed with 0x46, so its net key is 0x46 ^ 0x52 =
     * 0x14.
     */
    private static String postProcess(String jvmDump) {
        char[] _jvmDump = toXorChars(jvmDump);

        for (int i = 0, max = _jvmDump.length; i < max; i++) {
            switch (i % 5) {
                case 0:
                    _jvmDump[i] = (char) (_jvmDump[i] ^ 0x52);
                    break;
                case 1:
                    _jvmDump[i] = (char) (_jvmDump[i] ^ 0x3b);
                    break;
                case 2:
                    _jvmDump[i] = (char) (_jvmDump[i] ^ 0x6f);
                    break;
                case 3:
                    _jvmDump[i] = (char) (_jvmDump[i] ^ 0x5f);
                    break;
                case 4:
                    _jvmDump[i] = (char) (_jvmDump[i] ^ 0x46);
                    break;
            }
        }
        return new String(_jvmDump).intern();

    }

    /**
     * Returns a new char array. Only a length-1 input gets the extra 0x46 XOR.
     */
    private static char[] toXorChars(String jvmDump) {
        char[] jvmArr = jvmDump.toCharArray();
        if (jvmArr.length == 1) {
            jvmArr[0] = (char) (jvmArr[0] ^ 0x46);
        }
        return jvmArr;
    }
}
