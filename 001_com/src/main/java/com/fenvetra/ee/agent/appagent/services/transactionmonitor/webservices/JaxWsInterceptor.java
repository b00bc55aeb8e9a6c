/*
 * Supplies an interceptor's identity to the base web-service interceptor. The numeric id is the
 * position of JAXWSRIServiceInterceptor in the fast registry's Id enum. The name and description
 * are built once, at class load, by decodeString. A shared MethodAccessorFactory is handed to the
 * base class through getDescriptorFactory. All four values are static, so every instance reports
 * the same ones.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;

public class JaxWsInterceptor extends BaseWebServiceInterceptor {

   /**
    * ordinal() is the constant's position in the enum, so inserting or reordering Id constants
    * before it changes this id.
    */
   private static final int interceptorId = FastInterceptorClassRegistry.Id.JAXWSRIServiceInterceptor.ordinal();

    private static final String interceptorName = decodeString("");

    private static final String interceptorDescription = decodeString("");

    private static MethodAccessorFactory factory = new MethodAccessorFactory();


    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    protected InterceptorFactory getDescriptorFactory() {
        return factory;
    }

    @Override
    public String getName() {
        return interceptorName;
    }

    public String getDescription() {
        return interceptorDescription;
    }

    // Decodes a stored string by XOR with a repeating five-value key
    private static String decodeString(String value) {
        // XOR with the same key restores the input, so applying this method to its own output
        // gives back the argument. Index 7 gives 7 % 5 = 2 and key 66, and index 10 wraps back to
        // key 33.
        char[] chars = value.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 33;
                    break;
                case 1:
                    key = 16;
                    break;
                case 2:
                    key = 66;
                    break;
                case 3:
                    key = 63;
                    break;
                default:
                    key = 57;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // intern() makes equal results share one pooled String instance.
        return new String(chars).intern();
    }

}
