package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CorrelationHeaderProvider;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

public class ApacheHttp4Decorator extends AbstractHttpCallHandler {
    private static final Logger logger;
    private static final String[] urlPaths;
    private static final String[] userPaths;
    private static final int interceptorId;
    private static final String name;
    public static final String description;
    private static int maxSchemeLength = 20;
    private static final String[] strings;

    public ApacheHttp4Decorator() {
        super(new ReflectiveInvoker(logger), new CorrelationHeaderProvider());
    }

    @Override
    protected Logger getLogger() {
        return logger;
    }

    @Override
    protected Object extractArguments(Object[] args) {
        return args[1];
    }

    @Override
    protected ExitCallDefinition captureState(Object obj, String className, String method, Object[] args) {
        Object targetObject;
        boolean detailedRequestsEnabled = AbstractHttpExitPoint.detailedRequestNames;
        Object requestObject = args[0];
        Object requestedHostObject = args[1];
        try {
            if (null != requestObject) {
                if (logger.isDebugEnabled()) {
                    logger.debug(strings[20]);
                }
                return buildTransaction(requestObject, requestedHostObject);
            }
            if (logger.isDebugEnabled()) {
                logger.debug(strings[21]);
            }
            if (null != (targetObject = ReflectionHelper.getValueByPath(requestedHostObject, urlPaths))) {
                if (logger.isDebugEnabled()) {
                    logger.debug(strings[24] + targetObject + strings[22] + strings[15] + strings[9]);
                }
                return this.buildTransaction(targetObject, requestedHostObject);
            }
            fieldLookup: {
                if (strings[12].equals(className)) {
                    if (logger.isDebugEnabled()) {
                        logger.debug(strings[23]);
                    }
                    requestObject = ReflectionHelper.getFieldValue(obj, strings[13]);
                    fieldMissing: {
                        if (null != requestObject) {
                            if (null != (targetObject = ReflectionHelper.getValueByPath(requestObject, userPaths))) {
                                if (logger.isDebugEnabled()) {
                                    logger.debug(strings[24] + targetObject + strings[22] + strings[11] + strings[8]);
                                }
                                return this.buildTransaction(targetObject, requestedHostObject);
                            }
                            if (!logger.isDebugEnabled()) {
                                break fieldMissing;
                            }
                            logger.debug(strings[16]);
                            if (!detailedRequestsEnabled) {
                                break fieldMissing;
                            }
                        }
                        if (logger.isDebugEnabled()) {
                            logger.debug(strings[19]);
                        }
                    }
                    if (!detailedRequestsEnabled) {
                        break fieldLookup;
                    }
                }
                if (logger.isDebugEnabled()) {
                    logger.debug(strings[14] + className + strings[18]);
                }
            }
            if (logger.isDebugEnabled()) {
                logger.debug(strings[10]);
            }
            return new ExitCallDefinition(null, -1, this.isJdbcResource(requestedHostObject), null);
        } catch (AgentException awex) {
            if (!awex.isSuppressed()) {
                logger.error(strings[17], awex);
            }
            return null;
        }
    }

    private ExitCallDefinition buildTransaction(Object requestObject, Object requestedHostObject) throws AgentException {
        String scheme = (String) ReflectionHelper.invokeNoArg(requestObject, strings[6]);
        int port = Integer.parseInt(String.valueOf(ReflectionHelper.invokeNoArg(requestObject, strings[5])));
        if (logger.isDebugEnabled()) {
            logger.debug(strings[7] + scheme + strings[4] + port + strings[3]);
        }
        String host = this.isJdbcResource(requestedHostObject);
        return new ExitCallDefinition(scheme, port, host, null);
    }

    private String isJdbcResource(Object requestedHostObject) throws AgentException {
        if (null == requestedHostObject) {
            return null;
        }
        Object connectionProperties = ReflectionHelper.invokeNoArg(requestedHostObject, strings[0]);
        if (connectionProperties != null) {
            String urlString = (String) ReflectionHelper.invokeNoArg(connectionProperties, strings[2]);
            return this.logMessage(urlString);
        }
        if (logger.isDebugEnabled()) {
            logger.debug(strings[1]);
        }
        return null;
    }

    protected String logMessage(String msg) {
        boolean detailedRequestsEnabled = AbstractHttpExitPoint.detailedRequestNames;
        int index = 0;
        while (index < maxSchemeLength && index < msg.length()) {
            if (msg.charAt(index) == ':') {
                if (index + 2 < msg.length() && msg.charAt(index + 1) == '/' && msg.charAt(index + 2) == '/') {
                    index = msg.indexOf("", index + 3);
                    if (index == -1) {
                        return "";
                    }
                    return msg.substring(index, msg.length());
                }
                return msg;
            }
            if (msg.charAt(index) == '/') {
                return msg;
            }
            ++index;
            if (detailedRequestsEnabled) {
                break;
            }
        }
        return msg;
    }

    @Override
    protected boolean shouldRecordTimeTaken() {
        return true;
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

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 14;
        }
        return chars;
    }

    private static String decodeString(char[] x) {
        int xl = x.length;
        for (int i = 0; i < xl; ++i) {
            char c2 = x[i];
            int m2 = i % 5;
            char n = (char) (m2 != 0 ? (m2 != 1 ? (m2 != 2 ? (m2 != 3 ? '\u000e' : 'w') : '\u0001') : '\u0013') : 'c');
            x[i] = (char) (c2 ^ n);
        }
        return new String(x).intern();
    }

    static {
        String[] stringArray = new String[25];
        description = decodeString(toXorChars(""));
        name = decodeString(toXorChars(""));
        stringArray[0] = decodeString(toXorChars(""));
        stringArray[1] = decodeString(toXorChars(""));
        stringArray[2] = decodeString(toXorChars(""));
        stringArray[3] = decodeString(toXorChars(""));
        stringArray[4] = decodeString(toXorChars(""));
        stringArray[5] = decodeString(toXorChars(""));
        stringArray[6] = decodeString(toXorChars(""));
        stringArray[7] = decodeString(toXorChars(""));
        stringArray[8] = decodeString(toXorChars(""));
        stringArray[9] = decodeString(toXorChars(""));
        stringArray[10] = decodeString(toXorChars(""));
        stringArray[11] = decodeString(toXorChars(""));
        stringArray[12] = decodeString(toXorChars(""));
        stringArray[13] = decodeString(toXorChars(""));
        stringArray[14] = decodeString(toXorChars(""));
        stringArray[15] = decodeString(toXorChars(""));
        stringArray[16] = decodeString(toXorChars(""));
        stringArray[17] = decodeString(toXorChars(""));
        stringArray[18] = decodeString(toXorChars(""));
        stringArray[19] = decodeString(toXorChars(""));
        stringArray[20] = decodeString(toXorChars(""));
        stringArray[21] = decodeString(toXorChars(""));
        stringArray[22] = decodeString(toXorChars(""));
        stringArray[23] = decodeString(toXorChars(""));
        stringArray[24] = decodeString(toXorChars(""));
        strings = stringArray;
        logger = Logger.getLogger(decodeString(toXorChars("")));
        urlPaths = new String[]{decodeString(toXorChars("")),
                decodeString(toXorChars(""))};
        userPaths = new String[]{decodeString(toXorChars(""))};
        interceptorId = FastInterceptorClassRegistry.Id.ApacheHTTP4TransactionDecorator.ordinal();
        maxSchemeLength = 20;
    }
}
