/*
 * Entry-point interceptor that tries to name the current web service from the request in the
 * second intercepted argument before delegating to WebServiceEntryPoint. The service name is set
 * only when the context has none yet and the value path read through ReflectionHelper.getValuePath
 * yields a non-empty string, so a name already present is not overwritten. Transaction objects
 * come from the monitor's handle as WebServiceTransaction2. The static initializer decodes the
 * name, the description, the value path and two log messages, and records this interceptor's
 * registry ordinal.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.ee.util.StringUtils;

public class SunJerseyWebServiceInterceptor extends WebServiceEntryPoint {
    @Override
    public Object onMethodBegin(Object invokedObject, String className, String methodName, Object[] params, int methodId) {
        // With a null params array, fewer than two parameters or a null request, naming is skipped
        // and the base behaviour runs unchanged; for example, params of length 1 goes straight to
        // super.
        if (params == null || params.length < 2 || null == params[1]) {
            return super.onMethodBegin(invokedObject, className, methodName, params, methodId);
        }

        try {
            // The empty check keeps a service name that is already set from being replaced.
            if (StringUtils.isEmpty(TransactionMonitorService8.getContext().getServiceName())) {
                Object request = params[1];
                // strings[0] is a value path handed to getValuePath, and the result is cast to
                // String.
                String value = (String) ReflectionHelper.getValuePath(request, strings[0]);
                if (log8.isDebugEnabled()) {
                    log8.debug(strings[2] + value);
                }
                // A null or empty lookup leaves the context's service name empty.
                if (StringUtils.isNotEmpty(value))
                    TransactionMonitorService8.getContext().setServiceName(value);
            }
        } catch (AgentException ex) {
            if ((log8.isDebugEnabled()) && (!ex.isSuppressed())) {
                log8.debug(strings[1], ex);
            }
        }
        // Both paths end in the base implementation, so its return value is what the caller of
        // this interceptor receives.
        return super.onMethodBegin(invokedObject, className, methodName, params, methodId);
    }

    @Override
    protected WebServiceTransaction2 newEntry() {
        // Asks the monitor's handle for the context registered for WebServiceTransaction2.class
        // and casts the result to that type.
        return (WebServiceTransaction2) TransactionMonitorService8.getInstance().getHandle().getContextForClass(WebServiceTransaction2.class);
    }

    private static final int interceptorId;

    public int getInterceptorId() {
        return interceptorId;
    }

    private static final String name;
    private static final String description;

    // Each string is restored by XOR with a repeating five-character key.
    static {
        // By their use above, decoded holds the value path [0], the debug message for lookup
        // failures [1] and the debug prefix for the found name [2].
        String[] decoded = new String[3];

        char[] chars = ""
                .toCharArray();
        int length = chars.length;
        // Each char is XORed with a key chosen by index % 5, so index 0 uses 107 and index 6 uses
        // 43; the four loops below use the same keys.
        for (int index = 0; (length = length) > index; ++index) {
            char current = chars[index];
            int key;
            switch (index % 5) {
            case 0:
                key = 107;
                break;
            case 1:
                key = 43;
                break;
            case 2:
                key = 105;
                break;
            case 3:
                key = 123;
                break;
            default:
                key = 104;
            }

            chars[index] = ((char) (current ^ key));
        }
        name = new String(chars).intern();

        chars = ""
                .toCharArray();
        length = chars.length;
        for (int index = 0; (length = length) > index; ++index) {
            char current = chars[index];
            int key;
            switch (index % 5) {
            case 0:
                key = 107;
                break;
            case 1:
                key = 43;
                break;
            case 2:
                key = 105;
                break;
            case 3:
                key = 123;
                break;
            default:
                key = 104;
            }

            chars[index] = ((char) (current ^ key));
        }
        description = new String(chars).intern();

        chars = ""
                .toCharArray();
        length = chars.length;
        for (int index = 0; (length = length) > index; ++index) {
            char current = chars[index];
            int key;
            switch (index % 5) {
            case 0:
                key = 107;
                break;
            case 1:
                key = 43;
                break;
            case 2:
                key = 105;
                break;
            case 3:
                key = 123;
                break;
            default:
                key = 104;
            }

            chars[index] = ((char) (current ^ key));
        }
        decoded[0] = new String(chars)
                .intern();

        chars = ""
                .toCharArray();
        length = chars.length;
        for (int index = 0; (length = length) > index; ++index) {
            char current = chars[index];
            int key;
            switch (index % 5) {
            case 0:
                key = 107;
                break;
            case 1:
                key = 43;
                break;
            case 2:
                key = 105;
                break;
            case 3:
                key = 123;
                break;
            default:
                key = 104;
            }

            chars[index] = ((char) (current ^ key));
        }
        decoded[1] = new String(chars)
                .intern();

        chars = ""
                .toCharArray();
        length = chars.length;
        for (int index = 0; (length = length) > index; ++index) {
            char current = chars[index];
            int key;
            switch (index % 5) {
            case 0:
                key = 107;
                break;
            case 1:
                key = 43;
                break;
            case 2:
                key = 105;
                break;
            case 3:
                key = 123;
                break;
            default:
                key = 104;
            }

            chars[index] = ((char) (current ^ key));
        }
        decoded[2] = new String(chars)
                .intern();

        strings = decoded;
        // Ordinal of SunJerseyInterceptor in FastInterceptorClassRegistry.Id, returned by
        // getInterceptorId.
        interceptorId = FastInterceptorClassRegistry.Id.SunJerseyInterceptor
                .ordinal();
    }

    @Override
    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    private static final String[] strings;
}
