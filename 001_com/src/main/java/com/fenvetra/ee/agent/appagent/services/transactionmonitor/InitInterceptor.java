package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;

import java.io.InputStream;

/**
 * Interceptor on socket input stream retrieval; registers the class of the
 * returned stream.
 */
public class InitInterceptor extends BciEngineState
{

    private static final int interceptorId;

    private static final String name;

    private static final String description;

    static
    {
        name = decodeString("".toCharArray()).intern();

        description = decodeString("".toCharArray()).intern();

        interceptorId = FastInterceptorClassRegistry.Id.SocketGetInputStreamInterceptor.ordinal();
    }

    public int getInterceptorId()
    {
        return interceptorId;
    }

    @Override
    public String getName()
    {
        return name;
    }

    public String getDescription()
    {
        return description;
    }

    @Override
    public Object onMethodBegin(Object thisObject, String className,
                               String methodName, Object[] parameterValues, int executionTime)
    {
        return null;
    }

    @Override
    public void onMethodEnd(Object thisObject, Object returnValue,
                            String klass, String method, Object[] parameterValues,
                            Throwable thrown, Object dataHolder, int execTime)
    {
        if (dataHolder != null && dataHolder instanceof InputStream)
        {
            PromiscuousMonitorRegistry.getInstance().getPromiscuousMonitor().registerClass(((InputStream) dataHolder).getClass());
        }
    }

    @Override
    public boolean shouldCallOnMethodEnd()
    {
        return true;
    }

    @Override
    public boolean shouldPassReturnValueToOnMethodEnd()
    {
        return true;
    }

    // Decodes an obfuscated string constant.
    private static String decodeString(char[] a) {
        final int l = a.length;
        final char[] a2 = a;
        for (int i = 0; i < l; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 103;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 73;
                    break;
                default:
                    key = 67;
                    break;
            }
            a2[i] ^= (char) key;
        }
        return new String(a2).intern();
    }
}
