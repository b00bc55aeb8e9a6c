/*
 * Request info for calls that have no protocol-specific adapter. The caller supplies the path to
 * initialize, and getRequestPath returns it unchanged. reset clears the path along with the base
 * state, so a reused instance does not report the previous path.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request;

public class GenericRequest extends HttpRequestInfo2 {

    private String requestPath2;

    public GenericRequest initialize(Object wrappedRequest, Object rawRequest, String targetClassName, String requestPath) {
        super.initialize(wrappedRequest, rawRequest, targetClassName);
        this.requestPath2 = requestPath;
        return this;
    }

    @Override
    public void reset() {
        super.reset();
        this.requestPath2 = null;
    }

    @Override
    public String getRequestPath() {
        return requestPath2;
    }


    @Override
    public String getOperationName() {
        return "";
    }

    @Override
    public String getWrapperClassName() {
        // With no wrapped request, the name is empty and getWrapperClass falls back to
        // GenericRequest itself, so neither method returns null.
        if (wrappedRequest == null) return "";
        return wrappedRequest.getClass().getName();
    }
    @Override
    public Class getWrapperClass() {
        return wrappedRequest == null ? GenericRequest.class : wrappedRequest.getClass();
    }


    private static final String PREFIX;

    static {
        // PREFIX is built once at class load by XORing each character with a key that repeats
        // every five positions.
        char[] c = "".toCharArray();
        for (int i = 0, len = c.length; len > i; i++) {
            c[i] = (char) (c[i] ^ (i % 5 == 0 ? 0x003f : i % 5 == 1 ? 0x007f : i % 5 == 2 ? 0x003f : i % 5 == 3 ? 0x005b : 0x5c));
        }
        PREFIX = new String(c).intern();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(PREFIX);

        // The output is PREFIX, then the base toString on its own line, then a closing bracket.
        sb.append('\n').append(super.toString()).append('\n');
        sb.append(']');
        return sb.toString();
    }

}
