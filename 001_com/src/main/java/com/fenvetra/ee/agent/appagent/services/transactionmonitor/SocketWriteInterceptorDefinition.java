/*
 * Describes the interceptor for socket output-stream writes. When the class loads, the static
 * initializer decodes its description and name and takes its id from a registry enum ordinal. The
 * getters only return those values. createInlineContext gives each caller a new
 * SocketOutputStreamWrite2Interceptor that holds a reference to this definition.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.inline.BaseInlineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.network.SocketOutputStreamWrite2Interceptor;

public  class SocketWriteInterceptorDefinition extends SocketWriteInterceptorBase {
    private static final int interceptorId;
    private static final String interceptorName;
    private static final String interceptorDescription;

    static {
        // decodes the description
        char[] descriptionChars = "".toCharArray();
        // Each character is XORed with a key chosen by its position modulo five. The name loop
        // below uses the same five keys, so both strings follow one scheme.
        for (int i = 0; i < descriptionChars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 80;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 85;
                    break;
            }
            descriptionChars[i] = (char) (descriptionChars[i] ^ key);
        }
        // Interned so that equal text shares a single String instance.
        interceptorDescription = new String(descriptionChars).intern();
        // decodes the name
        char[] nameChars = "".toCharArray();
        for (int i = 0; i < nameChars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 80;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 85;
                    break;
            }
            nameChars[i] = (char) (nameChars[i] ^ key);
        }
        interceptorName = new String(nameChars).intern();
        // The id is the constant's position in the registry enum, so reordering that enum's
        // constants changes the id this definition reports.
        interceptorId = FastInterceptorClassRegistry.Id.SocketOutputStreamWrite2Interceptor.ordinal();
    }

    @Override
    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    public String getName() {
        return interceptorName;
    }

    @Override
    public String getDescription() {
        return interceptorDescription;
    }

    @Override
    public BaseInlineContext createInlineContext() {
        // A new inline context is created on every call, and each one is bound to this definition
        // through the constructor argument.
        return new SocketOutputStreamWrite2Interceptor(this);
    }
}
