/*
 * Presents a request object, reached only through reflection, as a DefaultRequest. initialize
 * stores the request and target and reads the URI string straight away. The URI object, the parsed
 * URI, the header map and the path are fetched on first use and cached until reset clears them, so
 * one instance can serve request after request. A failed reflective call is logged at debug level
 * and leaves the value null, or falls back to defaultUri for the parsed URI. The header map backs
 * both getParameter and getCookieNames.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.DefaultRequest;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.ObjectInspector;
import org.apache.log4j.Logger;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpRequestAdapter extends DefaultRequest
{
    private static final Logger logger;
    /**
     * Fallback used when the target yields no URI, so getUri never returns null and getContextPath
     * and getPort2 can call on it directly.
     */
    private static final URI defaultUri;
    private Object requestObject;
    private Object target;
    private Object uriObject;
    private URI uri;
    private Map<String, String> headers;
    private String uriString;
    private String path;
    private static final String[] decodedStrings;
    
    /**
     * Must run before the getters. If the reflective read fails, uriString stays null and
     * getRequestPath then returns null.
     */
    public void initialize(final Object requestObject, final Object target) {
        this.requestObject = requestObject;
        this.target = target;
        try {
            this.uriString = (String)ReflectionHelper.invokeNoArg(this.getUriObject(), HttpRequestAdapter.decodedStrings[11]);
        }
        catch (AgentException t) {
            if (HttpRequestAdapter.logger.isDebugEnabled()) {
                HttpRequestAdapter.logger.debug(HttpRequestAdapter.decodedStrings[10], t);
            }
        }
    }
    
    @Override
    public void reset() {
        final int callCount = MuleHttpServerCorrelationInterceptor.callCount;
        this.requestObject = null;
        this.target = null;
        this.uriObject = null;
        this.uri = null;
        this.headers = null;
        this.uriString = null;
        this.path = null;
        super.reset();
        if (callCount != 0) {
            BciEngineState.toggle = !BciEngineState.toggle;
        }
    }
    
    private Object getUriObject() {
        // A failure leaves the field null, so the lookup is tried again on the next call.
        if (this.uriObject == null) {
            try {
                this.uriObject = ReflectionHelper.invokeNoArg(this.requestObject, HttpRequestAdapter.decodedStrings[0]);
            }
            catch (AgentException t) {
                if (HttpRequestAdapter.logger.isDebugEnabled()) {
                    HttpRequestAdapter.logger.debug(HttpRequestAdapter.decodedStrings[1], t);
                }
            }
        }
        return this.uriObject;
    }
    
    private URI getUri() {
        if (this.uri == null) {
            try {
                // The value is read by walking a path of members from the target, not by calling a
                // method on the request.
                this.uri = (URI)ReflectionHelper.getValuePath(this.target, HttpRequestAdapter.decodedStrings[9]);
            }
            catch (AgentException t) {
                if (HttpRequestAdapter.logger.isDebugEnabled()) {
                    HttpRequestAdapter.logger.debug(HttpRequestAdapter.decodedStrings[8], t);
                }
            }
            // Both a failure and a null result fall back to the default, and the result is cached
            // either way, so there is no retry.
            if (this.uri == null) {
                this.uri = HttpRequestAdapter.defaultUri;
            }
        }
        return this.uri;
    }
    
    private Map<String, String> getHeaderMap() {
        final int callCount = MuleHttpServerCorrelationInterceptor.callCount;
        if (this.headers == null) {
            // The map is created before any reflection, so a failure leaves an empty map cached
            // rather than null.
            this.headers = new HashMap<String, String>();
            try {
                final Object invokeNoArg = ReflectionHelper.invokeNoArg(this.requestObject, HttpRequestAdapter.decodedStrings[4]);
                // The instanceof test already rules out null; any result that is not an array
                // leaves the map empty.
                if (invokeNoArg != null && invokeNoArg instanceof Object[]) {
                    final Object[] array = (Object[])invokeNoArg;
                    for (int n = 0; n < array.length; ++n) {
                        // Each element gives a key and a value through two no-arg calls; with
                        // HashMap.put, a repeated key keeps the last value.
                        this.headers.put((String)ReflectionHelper.invokeNoArg(array[n], HttpRequestAdapter.decodedStrings[7]), (String)ReflectionHelper.invokeNoArg(array[n], HttpRequestAdapter.decodedStrings[5]));
                        if (callCount != 0) {
                            break;
                        }
                    }
                }
            }
            catch (AgentException t) {
                if (HttpRequestAdapter.logger.isDebugEnabled()) {
                    HttpRequestAdapter.logger.debug(HttpRequestAdapter.decodedStrings[6]);
                }
            }
        }
        return this.headers;
    }
    
    @Override
    public String getTargetClassName() {
        // Without a target, the result is an empty string, never null.
        String simpleClassName = "";
        if (this.target != null) {
            simpleClassName = ObjectInspector.getInstance().getSimpleClassName(this.target);
        }
        return simpleClassName;
    }
    
    @Override
    public String getResourceName() {
        String className = "";
        if (this.target != null) {
            className = ObjectInspector.getInstance().getClassName(this.target);
        }
        return className;
    }
    
    @Override
    public String getHttpMethod() {
        String s = null;
        try {
            // Not cached, so each call repeats the reflective lookup; it returns null on failure.
            s = (String)ReflectionHelper.invokeNoArg(this.getUriObject(), HttpRequestAdapter.decodedStrings[3]);
        }
        catch (AgentException t) {
            if (HttpRequestAdapter.logger.isDebugEnabled()) {
                HttpRequestAdapter.logger.debug(HttpRequestAdapter.decodedStrings[2], t);
            }
        }
        return s;
    }
    
    @Override
    public String getRequestPath() {
        if (this.uriString != null && this.path == null) {
            // Strip the query part after '?'
            final int index = this.uriString.indexOf(63);
            // For "a/b?x=1", the index is 3 and the path is "a/b". A string starting with '?'
            // gives index 0 and is kept whole by the else branch.
            if (index > 0) {
                this.path = this.uriString.substring(0, index);
                if (MuleHttpServerCorrelationInterceptor.callCount != 0) {
                    this.path = this.uriString;
                }
            }
            else {
                this.path = this.uriString;
            }
        }
        return this.path;
    }
    
    @Override
    public String getQueryString() {
        // Returns exactly the value that getRequestPath computes and caches.
        return this.getRequestPath();
    }
    
    @Override
    public String getContextPath() {
        return this.getUri().getHost();
    }
    
    @Override
    public int getPort2() {
        // java.net.URI.getPort returns -1 when the URI has no port, the fallback URI included.
        return this.getUri().getPort();
    }
    
    @Override
    public String getParameter(final String s) {
        // The lookup runs against the header map, and a missing name returns null.
        return this.getHeaderMap().get(s);
    }
    
    @Override
    public List<String> getCookieNames() {
        // Returns a new list each call, in HashMap iteration order, so changes to it do not affect
        // the cached map.
        return new ArrayList<String>(this.getHeaderMap().keySet());
    }
    
    static {
        // The logger name, the fallback URI and the twelve lookup and message strings are each
        // decoded once, at class load.
        logger = Logger.getLogger(fromMaskedChars(toMaskedChars("")));
        defaultUri = URI.create(fromMaskedChars(toMaskedChars("")));
        decodedStrings = new String[] { fromMaskedChars(toMaskedChars("")), fromMaskedChars(toMaskedChars("")), fromMaskedChars(toMaskedChars("")), fromMaskedChars(toMaskedChars("")), fromMaskedChars(toMaskedChars("")), fromMaskedChars(toMaskedChars("")), fromMaskedChars(toMaskedChars("")), fromMaskedChars(toMaskedChars("")), fromMaskedChars(toMaskedChars("")), fromMaskedChars(toMaskedChars("")), fromMaskedChars(toMaskedChars("")), fromMaskedChars(toMaskedChars("")) };
    }
    
    private static char[] toMaskedChars(final String s) {
        final char[] charArray = s.toCharArray();
        // Only a one-character input gets this extra XOR with 'Y'.
        if (charArray.length == 1) {
            final int n = 0;
            charArray[n] ^= 'Y';
        }
        return charArray;
    }
    
    // Decodes an encoded string constant with a repeating five-character XOR key
    private static String fromMaskedChars(final char[] array) {
        for (int length = array.length, i = 0; i < length; ++i) {
            array[i] ^= (i % 5 == 0) ? '\u001f' : ((i % 5 == 1) ? '\t' : ((i % 5 == 2) ? '3' : ((i % 5 == 3) ? 'c' : 'Y')));
        }
        return new String(array).intern();
    }
}
