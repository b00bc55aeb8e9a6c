/*
 * Describes one web-service interceptor. A static initializer derives its name and description by
 * XORing literal characters with a five-key cycle. It takes its id from the ordinal of a
 * FastInterceptorClassRegistry.Id constant and creates a single WebServiceResponseFactory that
 * every instance returns from getDescriptorFactory. All of these values are fixed at class load,
 * so the getters only return stored fields.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;

public class WasJaxWsServiceInterceptor extends BaseWebServiceInterceptor {

    private static final String interceptorName;
    private static final String interceptorDescription;
    private static final int interceptorId;
    /**
     * Not final, but assigned only in the static initializer.
     */
    private static WebServiceResponseFactory interceptorFactory;

    static {

        // Each character is XORed with a key picked by its index modulo 5; the default branch
        // gives key a value on every path, as the compiler requires.
        char[] interceptorNameChars = "".toCharArray();
        int length0 = interceptorNameChars.length;
        for (int i = 0; i < length0; i++) {

            int key;

            switch (i % 5) {
                case 0:
                    key = 'I';
                    break;
                case 1:
                    key = '4';
                    break;
                case 2:
                    key = '\f';
                    break;
                case 3:
                    key = '*';
                    break;
                case 4:
                    key = 'c';
                    break;
                default:
                    key = 'c';
            }

            interceptorNameChars[i] ^= key;
        }

        interceptorName = new String(interceptorNameChars).intern();

        // Same five-key cycle as the name loop, with index modulo 5 equal to 4 handled by the
        // default branch.
        char[] interceptorGroupChars = "".toCharArray();
        int length = interceptorGroupChars.length;
        for (int i = 0; i < length; i++) {

            int key;

            switch (i % 5) {
                case 0:
                    key = 73;
                    break;
                case 1:
                    key = 52;
                    break;
                case 2:
                    key = 12;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 99;
            }

            interceptorGroupChars[i] ^= key;
        }

        interceptorDescription = new String(interceptorGroupChars).intern();
        // The id is the enum constant's position, so reordering FastInterceptorClassRegistry.Id
        // changes this id.
        interceptorId = FastInterceptorClassRegistry.Id.WASJAXWSServiceInterceptor.ordinal();
        interceptorFactory = new WebServiceResponseFactory();
    }

    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    protected InterceptorFactory getDescriptorFactory() {
        return interceptorFactory;
    }

    @Override
    public String getName() {
        return interceptorName;
    }

    public String getDescription() {
        return interceptorDescription;
    }

    public static int instanceCount;


}
