/*
 * Holds the request and response bound to an EUM context, along with two flags computed from the
 * request when it is bound. The writer and the context read these fields directly, and reset
 * clears them between requests.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.ObjectInspector;
import com.fenvetra.ee.util.StringUtils;

public class RequestInfo {

    private final ObjectInspector requestAccessor;

    /**
     * An object that represents an HTTP request.
     */
    Object request;

    /**
     * An object that represents an HTTP response.
     */
    Object response;

    /**
     * True when a string read from the request contains a constant marker.
     */
    boolean matchesMarker;
    /**
     * True when the request method string equals a constant.
     */
    boolean hasSessionFlag;
    private static final String[] strings = new String[]{decode(""), decode(""), decode("")};

    public RequestInfo(ObjectInspector requestAccessor) {
        this.requestAccessor = requestAccessor;
    }

    /**
     * The flags are recomputed on every bind, so they always describe the current request.
     */
    public void setRequestAndResponse(Object request, Object response) {
        this.request = request;
        this.response = response;
        updateFlags(request);
    }

    void updateFlags(Object request) {
        this.matchesMarker = containsMarker(request);
        // safeEquals accepts a null method string.
        this.hasSessionFlag = StringUtils.safeEquals(strings[2], requestAccessor.getMethodString(request));
    }

    /**
     * A null result from the accessor yields false instead of failing.
     */
    private boolean containsMarker(Object request) {
        String markerValue = requestAccessor.getStringMethodResult(request, strings[1]);
        return markerValue != null && markerValue.contains(strings[0]);
    }

    public void reset() {
        this.request = null;
        this.response = null;
        this.matchesMarker = false;
        this.hasSessionFlag = false;
    }

    private static String decode(String text) {
        char[] array = text.toCharArray();
        for (int i = 0, l = array.length; i < l; i++) {
            array[i] = (char) (array[i] ^ "Uc5M$".charAt(i % 5));
        }
        return new String(array).intern();
    }
}
