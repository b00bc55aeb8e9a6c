/*
 * Service descriptor built around a single object. Its service and port names are fixed decoded
 * constants, and its operation name is the wrapped object's runtime simple class name. Asking for
 * the endpoint URL, namespace or display name throws UnsupportedOperationException.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

public class ServiceTarget implements ServiceDescriptor {
    private Object target;

    public ServiceTarget(Object target) {
        this.target = target;
    }

    @Override
    public String getServiceName() {
        return PREFIX;
    }

    @Override
    public String getPortName() {
        // Both parts are constants, so every ServiceTarget reports the same port name.
        return getServiceName() + SUFFIX;
    }

    @Override
    public String getOperationName() {
        // Uses the runtime class, so a subclass instance yields the subclass's simple name and an
        // anonymous class yields an empty string. A null target throws NullPointerException here.
        return target.getClass().getSimpleName();
    }

    @Override
    public String getEndpointUrl() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getNamespace() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getDisplayName() {
        throw new UnsupportedOperationException();
    }

    private static final String PREFIX = decode("");
    public static final String SUFFIX = decode("");

    // XOR-decodes an embedded string constant with a five-value key
    private static String decode(String s) {
        // Keys by index mod 5 are 43, 107, 89, 15 and 38. For example, index 6 gives 6 % 5 = 1 and
        // key 107.
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 107;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 15;
                    break;
                default:
                    key = 38;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
