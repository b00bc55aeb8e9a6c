/*
 * Web-service interceptor registered under the XFireServiceInterceptor slot of
 * FastInterceptorClassRegistry, whose ordinal it reports as its id. It creates descriptors through
 * one shared WebServiceInfoFactory and returns a fixed name and description, both decoded in the
 * static initializer with the same five-key cycle.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;

public class WebServiceInterceptor4 extends BaseWebServiceInterceptor {

    private static final int interceptorId;
    private static WebServiceInfoFactory factory;

    static {
        // Each character is XOR-ed with a key picked by its index modulo 5; the loop below decodes
        // description with the same keys.
        String string = "";
        char[] chars = string.toCharArray();
        for (int i = 0, len = chars.length; i < len; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 72;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 110;
                    break;
            }
            chars[i] ^= key;
        }
        name = new String(chars).intern();

        String string2 = "";
        char[] chars2 = string2.toCharArray();
        for (int i = 0, len = chars2.length; i < len; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 72;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 110;
                    break;
            }
            chars2[i] ^= key;
        }
        description = new String(chars2).intern();

        // The id is the enum constant's ordinal, so reordering the constants of
        // FastInterceptorClassRegistry.Id changes the id this class reports.
        interceptorId = FastInterceptorClassRegistry.Id.XFireServiceInterceptor.ordinal();
        // A single factory serves every instance through getDescriptorFactory.
        factory = new WebServiceInfoFactory();
    }

    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    protected InterceptorFactory getDescriptorFactory() {
        return factory;
    }

    private static final String name;
    private static final String description;

    @Override
    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
