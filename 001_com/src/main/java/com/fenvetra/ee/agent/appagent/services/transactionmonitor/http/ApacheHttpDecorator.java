package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CorrelationHeaderProvider;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

public class ApacheHttpDecorator extends AbstractHttpCallHandler {
    private static final Logger logger;
    private static final int interceptorId;
    private static final String name;
    private static final String description;
    private static final String[] strings;

    public ApacheHttpDecorator() {
        super(new ReflectiveInvoker(logger), new CorrelationHeaderProvider());
    }

    @Override
    protected Logger getLogger() {
        return logger;
    }

    @Override
    protected Object extractArguments(Object[] args) {
        return args[0];
    }

    @Override
    protected ExitCallDefinition captureState(Object obj, String clazz, String method, Object[] args) {
        try {
            Object protocolHostInterface = ReflectionHelper.invokeNoArg(obj, strings[0]);
            String scheme = (String) ReflectionHelper.invokeNoArg(protocolHostInterface, strings[4]);
            int port = Integer.parseInt(String.valueOf(ReflectionHelper.invokeNoArg(protocolHostInterface, strings[1])));
            Object firstArg = args[0];
            String host = (String) ReflectionHelper.invokeNoArg(firstArg, strings[2]);
            String uricontent = (String) ReflectionHelper.invokeNoArg(firstArg, strings[5]);
            return new ExitCallDefinition(scheme, port, host, uricontent);
        } catch (AgentException awex) {
            if (!awex.isSuppressed()) {
                logger.error(strings[3], awex);
            }
            return null;
        }
    }

    @Override
    protected boolean shouldRecordTimeTaken() {
        return true;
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
    public int getInterceptorId() {
        return interceptorId;
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 23;
        }
        return chars;
    }

    private static String decodeString(char[] x) {
        int xl = x.length;
        for (int i = 0; i < xl; ++i) {
            char c2 = x[i];
            int m2 = i % 5;
            char n = (char) (m2 != 0 ? (m2 != 1 ? (m2 != 2 ? (m2 != 3 ? '\u0017' : '\u007f') : '\u000e') : '6') : '\u0002');
            x[i] = (char) (c2 ^ n);
        }
        return new String(x).intern();
    }

    static {
        String[] stringArray = new String[6];
        name = decodeString(toXorChars(""));
        description = decodeString(toXorChars(""));
        stringArray[0] = decodeString(toXorChars(""));
        stringArray[1] = decodeString(toXorChars(""));
        stringArray[2] = decodeString(toXorChars(""));
        stringArray[3] = decodeString(toXorChars(""));
        stringArray[4] = decodeString(toXorChars(""));
        stringArray[5] = decodeString(toXorChars(""));
        strings = stringArray;
        logger = Logger.getLogger(decodeString(toXorChars("")));
        interceptorId = FastInterceptorClassRegistry.Id.ApacheHTTPTransactionDecorator.ordinal();
    }
}
