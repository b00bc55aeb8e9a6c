/*
 * Axis-specific web-service interceptor. It exposes an interceptor id taken from the
 * FastInterceptorClassRegistry.Id enum, plus a fixed name and description. It also provides the
 * descriptor factory that BaseWebServiceInterceptor.createCallInfo calls to describe every
 * intercepted call. Entry-point type, call-info creation and snapshot naming come from the base
 * class.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;

/**
 *         Axis service interceptor; descriptor creation is delegated to AxisServiceDescriptorFactory, everything else is in BaseWebServiceInterceptor
 */
public class AxisServiceInterceptor extends BaseWebServiceInterceptor {
    public static int counter;

    private static final String NAME = decode("");
    private static final String DESCRIPTION = decode("");
    /**
     * The id is the enum constant's ordinal, so reordering the Id enum changes this value.
     */
    private static final int interceptorId = FastInterceptorClassRegistry.Id.AxisServiceInterceptor.ordinal();

    /**
     * Static, so every instance hands the same factory to the base class's createCallInfo.
     */
    private static AxisServiceDescriptorFactory descriptorFactory = new AxisServiceDescriptorFactory();

    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    public String getName() {
        return NAME;

    }

    public String getDescription() {
        return DESCRIPTION;
    }

    @Override
    protected InterceptorFactory getDescriptorFactory() {
        return descriptorFactory;
    }

	public static int invocationCount;

    // XOR-decodes an embedded string constant with a five-value key
    private static String decode(String s) {
        // Keys by index mod 5 are 19, 72, 96, 96 and 25. Positions 2 and 3 use the same key, so
        // index 7 and index 8 are masked alike with 96.
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 19;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 96;
                    break;
                default:
                    key = 25;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

}
