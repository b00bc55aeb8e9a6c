/*
 * Supplies BaseWebServiceInterceptor with the identity of one interceptor: a fixed id, a name, a
 * description and one WebServiceInterceptorFactory, all set once in the static initializer. The id
 * is the ordinal of WASJAXRPCServiceInterceptor in FastInterceptorClassRegistry.Id, so reordering
 * that enum changes what getInterceptorId returns. Every instance of the class shares the same
 * factory and strings.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;

public class WebServiceWasInterceptor extends BaseWebServiceInterceptor {
    private static final int interceptorId;

    private static WebServiceInterceptorFactory interceptorInstance;

    private static final String name;
    private static final String description;

    public static int invocationCount;

    static {
        // Each character is XORed with a key picked by its index modulo 5, and the description
        // below uses the same five keys; interning lets equal strings share one instance.
        char[] nameChars = "".toCharArray();
        for (int index = 0; index < nameChars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 89;
                    break;
                default:
                    key = 111;
                    break;
            }
            nameChars[index] = (char) (nameChars[index] ^ key);
        }
        name = new String(nameChars).intern();

        char[] descriptionChars = "".toCharArray();
        for (int index = 0; index < descriptionChars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 89;
                    break;
                default:
                    key = 111;
                    break;
            }
            descriptionChars[index] = (char) (descriptionChars[index] ^ key);
        }
        description = new String(descriptionChars).intern();

        // ordinal() depends on the declaration position in the enum, not on its name, so this
        // number moves if constants are inserted before it.
        interceptorId = FastInterceptorClassRegistry.Id.WASJAXRPCServiceInterceptor.ordinal();
        // Created once per class load and returned by getDescriptorFactory to every instance, so
        // any state the factory holds is shared by all of them.
        interceptorInstance = new WebServiceInterceptorFactory();
    }

    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    protected InterceptorFactory getDescriptorFactory() {
        return interceptorInstance;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

}
