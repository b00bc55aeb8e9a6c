/*
 * Sends HTTP requests through an Apache Commons HttpClient and turns each reply into an
 * HttpResponse. The caller can pass in a client, or a constructor builds one over a
 * MultiThreadedHttpConnectionManager capped at one connection. connect stores server credentials,
 * plus proxy credentials once setProxy has given all proxy values, in the client's shared state,
 * so setProxy must run before connect for the proxy to apply. execute maps the operation to a
 * method and attaches a body for POST and PUT via buildRequestEntity. It runs the method and
 * releases the connection unless a streamed body still holds it; close shuts the manager down and
 * finalize calls it.
 */
package com.fenvetra.ee.util.httpclient;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpConnectionManager;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.DeleteMethod;
import org.apache.commons.httpclient.methods.EntityEnclosingMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.PutMethod;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.httpclient.methods.multipart.ByteArrayPartSource;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.httpclient.params.HttpClientParams;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;
import com.fenvetra.ee.util.logging.AgentLogger;

/**
 * An HttpClient transport implementation that uses the Apache Commons HttpClient library.
 *
 */
public class CommonsHttpTransport implements HttpExecutor {
    /**
     * Shared by every call: connect writes credentials into its state and execute runs every
     * method through it, so all requests share its pool and credentials.
     */
    private final HttpClient client;
    /**
     * Set only by the two-argument constructor, the other constructors fix it at false; it is read
     * only by isAvailable and is separate from the flag connect writes into the client params.
     */
    private final boolean preemptive;

    // Decodes an XOR-encoded string literal.
    static String decode(String str) {
        int length;
        char[] cArr;
        int i;
        char c;
        char c2;
        // Works on the array from toCharArray, XORing each character with one of five key
        // characters chosen by its index modulo 5, so indexes 0 and 5 use the same key; applying
        // it twice gives back the input.
        char[] charArray2 = str.toCharArray();
        int length2 = charArray2.length;
        int i2 = 0;
        char[] cArr2 = charArray2;
        while ((length = length2) > i2) {
            cArr = cArr2;
            i = i2;
            c = cArr[i];
            switch (i2 % 5) {
                case 0:
                    c2 = 'j';
                    break;
                case 1:
                    c2 = 'm';
                    break;
                case 2:
                    c2 = 'D';
                    break;
                case 3:
                    c2 = 31;
                    break;
                default:
                    c2 = 'u';
                    break;
            }
            cArr[i] = (char) (c ^ c2);
            i2++;
        }
        // The result is interned, so equal decoded strings share one instance.
        String intern = new String(cArr2).intern();
        int i3 = length;
        return intern;
    }

    /**
     * Filled by setProxy and read only in connect; until setProxy runs they stay null and zero,
     * which connect treats as no proxy.
     */
    private String proxyHost;
    private String proxyUser;
    private String proxyPassword;
    private int proxyPort;

    /**
     * Convenience to set the connection timeout on the HttpClient library.
     *
     * @param connTimeout connection timeout in milliseconds, must not be negative
     */
    public CommonsHttpTransport(int connTimeout) {
        // Negative timeouts are rejected before any manager is built; zero is accepted.
        if (connTimeout < 0) {
            throw new IllegalArgumentException(decode(""));
        }
        MultiThreadedHttpConnectionManager connectionManager;
        // Set connection timeout and limit connections to one
        HttpConnectionManagerParams params = new HttpConnectionManagerParams();
        params.setConnectionTimeout(connTimeout);
        // Both the per-host and the total limit are 1, so at most one connection exists and a
        // second concurrent execute must wait until the first releases it.
        params.setMaxConnectionsPerHost(HostConfiguration.ANY_HOST_CONFIGURATION, 1);
        params.setMaxTotalConnections(1);
        // create a connection manager
        connectionManager = new MultiThreadedHttpConnectionManager();
        connectionManager.setParams(params);
        // create an HttpClient with the connection manager
        client = new HttpClient(connectionManager);
        preemptive = false;
    }

    /**
     * Convenience constructor that accepts an initialized <code>HttpClient</code> object.
     *
     * @param client HttpClient instance to use for HTTP transport.
     */
    public CommonsHttpTransport(HttpClient client) {
        // Delegates with preemptive set to false.
        this(client, false);
    }

    /**
     * Convenience constructor that accepts an initialized <code>HttpClient</code> object.
     *
     * @param client HttpClient instance to use for HTTP transport.
     * @param preemptive flag reported by {@link #isAvailable()}
     */
    public CommonsHttpTransport(HttpClient client, boolean preemptive) {
        // A null client makes this constructor throw NullPointerException, so client is never null
        // afterwards.
        this.preemptive = preemptive;
        if (client==null) {
            throw new NullPointerException(decode(""));
        }
        this.client = client;
    }

    /**
     * Convenience to set the connection timeout on the HttpClient library.
     *
     * @param connTimeout connection timeout in milliseconds, must not be negative
     * @param params an initialized HttpClientParams instance.
     */
    public CommonsHttpTransport(int connTimeout, HttpClientParams params) {
        MultiThreadedHttpConnectionManager connectionManager;
        if (connTimeout<0) {
            throw new IllegalArgumentException(decode(""));
        }
        // Set connection timeout and limit connections to one
        HttpConnectionManagerParams managerParams = new HttpConnectionManagerParams();
        managerParams.setConnectionTimeout(connTimeout);
        managerParams.setMaxConnectionsPerHost(HostConfiguration.ANY_HOST_CONFIGURATION, 1);
        managerParams.setMaxTotalConnections(1);
        // create a connection manager
        connectionManager = new MultiThreadedHttpConnectionManager();
        connectionManager.setParams(managerParams);
        // create an HttpClient with the connection manager
        if (null != params) {
            client = new HttpClient(params, connectionManager);
        } else {
            client = new HttpClient(connectionManager);
        }
        preemptive = false;
    }

    /**
     * Credentials are stored for this host, port and realm in the client's shared state, so they
     * apply to later execute calls, and the preemptive argument changes client-wide params, not
     * the field. It contacts no server and always returns true.
     */
    public boolean connect(String host, int port, String realm, String user, String password, boolean preemptive) {
        UsernamePasswordCredentials creds = new UsernamePasswordCredentials(user, password);
        client.getParams().setAuthenticationPreemptive(preemptive);
        client.getState().setCredentials(new AuthScope(host, port, realm), creds);
        // Proxy credentials are set only when setProxy gave a host, user, password and a positive
        // port; otherwise any proxy credentials set earlier stay in place.
        if (proxyHost!=null && proxyUser!=null && proxyPassword!=null && proxyPort>0) {
            client.getState().setProxyCredentials(new AuthScope(proxyHost, proxyPort), new UsernamePasswordCredentials(this.proxyUser, this.proxyPassword));
        }
        return true;
    }

    /**
     * @see HttpExecutor#execute
     */
    public HttpResponse execute(HttpRequest request, AgentLogger logger) {
        HttpMethod method;
        boolean entityStreamActive = false;
        HttpResponse output;

        // Only these four operations are mapped; any other value throws IllegalStateException
        // outside the try, before a connection is used.
        switch (request.getOperation()) {
            case GET:
                method=new GetMethod(request.getUrl());
                break;
            case POST:
                method=new PostMethod(request.getUrl());
                break;
            case DELETE:
                method=new DeleteMethod(request.getUrl());
                break;
            case PUT:
                method=new PutMethod(request.getUrl());
                break;
            default:
                throw new IllegalStateException(decode("")+request.getOperation());
        }
        // Lets the client answer authentication challenges with the credentials stored by connect.
        method.setDoAuthentication(true);

        // A verbose request changes the cookie policy for this method only.
        if (request.isVerbose()){
            method.getParams().setCookiePolicy(decode(""));
        }

        output=new HttpResponse();
        try {
            // Built before query string and headers are set; it is null for GET and DELETE, and a
            // missing file surfaces as FileNotFoundException, caught below.
            RequestEntity requestEntity = buildRequestEntity(request, method, logger);

            // The request's encoding value is sent as the method's query string.
            if (request.getEncoding()!=null) {
                method.setQueryString(request.getEncoding());
            }
            // Each cookie entry becomes a request header named by its key; a later entry
            // overwrites an earlier header with the same name.
            if(request.getCookies()!=null){
                for(Map.Entry<String, String> cookie : request.getCookies().entrySet()){
                    method.setRequestHeader(cookie.getKey(), cookie.getValue());
                }
            }

            // Any status other than 200, including other 2xx codes, leaves the body unread; the
            // caller gets only the code, and the status line is logged.
            int statusCode = client.executeMethod(method);
            output.setStatusCode(statusCode);

            if (statusCode==HttpStatus.SC_OK) {
                // Keep-alive takes precedence: the body stream is handed out wrapped with the
                // method, and entityStreamActive stops the finally block from releasing the
                // connection, so StreamingResponseBody owns the release. Otherwise a streaming
                // request reads the whole body into bytes and the default reads it as a string
                // into the status message.
                if (request.isKeepAlive()) {
                    // Keep the connection open while the caller reads the stream.
                    InputStream contentStream = method.getResponseBodyAsStream();
                    // With no body stream the flag stays false and the finally block releases the
                    // connection at once.
                    if (contentStream!=null) {
                        entityStreamActive=true;
                        output.setContentStream(new StreamingResponseBody(this, contentStream, method, logger, request));
                    }
                } else if (request.isStreaming())
                    output.setContentBytes(method.getResponseBody());
                else
                    output.setStatusMessage(method.getResponseBodyAsString());
            } else {
                logger.error(decode("")+method.getStatusLine());
            }
            // Only POST and PUT build an entity, so for other operations this value is never set.
            if (requestEntity!=null)
                output.setElapsedTime(requestEntity.getContentLength());

            return output;
        } catch (UnsupportedEncodingException e) {
            // Each failure returns a completed response carrying the exception instead of
            // throwing, so callers must check the error. The three earlier catches are IOException
            // subclasses and must come before the general branch.
            output.setComplete(true);
            output.setError(e);
            output.setContentType(decode("")+e.getMessage());
            logger.error(decode("")+e.getMessage(), e);
            return output;

        } catch (FileNotFoundException e) {
            output.setComplete(true);
            output.setError(e);
            output.setContentType(decode("")+e.getMessage());
            logger.error(decode("")+e.getMessage(), e);
            return output;
        } catch (HttpException e) {
            output.setComplete(true);
            output.setError(e);
            output.setContentType(decode("")+e.getMessage());
            logger.error(decode("")+e.getMessage(), e);
            return output;
        } catch (IOException e) {
            output.setComplete(true);
            output.setError(e);
            output.setContentType(decode("")+e.getMessage());
            // In debug mode the stack trace goes to debug level, while error level gets only the
            // message.
            if (logger.isDebugEnabled()) {
                logger.error(decode("")+e.getMessage());
                logger.debug(decode("")+e.getMessage(), e);
            } else {
                logger.error(decode("")+e.getMessage());
            }
            return output;
        } finally {
            // Runs on every path that entered the try, including the catch returns; with a
            // one-connection pool, a connection not released here or by the streaming body would
            // block every later execute.
            if (!entityStreamActive)
                method.releaseConnection();
        }
    }

    /**
     * Shuts down the connection manager of the HttpClient instance.
     */
    public void close() {
        // Only a MultiThreadedHttpConnectionManager is shut down; a caller's client with any other
        // manager makes close throw IllegalStateException.
        HttpConnectionManager connMgr = client.getHttpConnectionManager();
        if (connMgr instanceof MultiThreadedHttpConnectionManager) {
            ((MultiThreadedHttpConnectionManager) client.getHttpConnectionManager()).shutdown();
        }
        else {
            throw new IllegalStateException(decode("")+connMgr.getClass().getName());
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            super.finalize();
        } finally {
            // close runs even if super.finalize throws, so an unclosed transport still shuts down
            // its manager when collected.
            close();
        }
    }

    private RequestEntity buildRequestEntity(HttpRequest request, HttpMethod method, AgentLogger logger) throws IOException {
        RequestEntity entity;

        // GET and DELETE return null here, so the cast below only sees a PostMethod or a
        // PutMethod, both EntityEnclosingMethod.
        if (request.getOperation()!= HttpOperation.POST && request.getOperation()!= HttpOperation.PUT) {
            return null;
        }
        EntityEnclosingMethod entityEnclosingMethod=(EntityEnclosingMethod) method;

        // The first source present wins: payload object, then payload bytes, then multipart, then
        // the string body. Multipart needs a non-null files array that is non-empty or comes with
        // byte parts; an empty array without byte parts falls through to the string body.
        if (request.getPayloadObject()!=null) {
            entity = new LoggingRequestEntity(request.getPayloadObject(), logger);
        } else if (request.getPayloadBytes()!=null) {
            entity = new LoggingRequestEntity(request.getPayloadBytes(), logger);
        } else if (request.getFiles()!=null && (request.getFiles().length!=0 || request.getByteParts()!=null)) {
            entity = buildMultipartEntity(request, method);
        } else {
            entity = new StringRequestEntity(request.getBody(), decode(""), decode(""));
        }

        entityEnclosingMethod.setRequestEntity(entity);

        if (request.isFollowRedirects()){
        }
        // For POST the header map is sent as form parameters, not as HTTP headers.
        if (request.getOperation()== HttpOperation.POST && request.getHeaders()!=null) {
            addFormParameters((PostMethod) method, request.getHeaders());
        }
        return entity;
    }

    private MultipartRequestEntity buildMultipartEntity(HttpRequest request, HttpMethod method) throws FileNotFoundException {
        // One part for the body, followed by the files and the byte parts
        int parts = 1;
        // One slot for the body plus one per file and per byte part, e.g. 2 files and 3 byte parts
        // give 6 slots.
        if (null!=request.getFiles()) {
            parts += request.getFiles().length;
        }
        if(null!=request.getByteParts()) {
            parts += request.getByteParts().size();
        }
        Part partsArr[] = new Part[parts];
        // Slot 0 always holds the request body as a string part.
        partsArr[0] = new StringPart(decode(""), request.getBody());

        if (request.getFiles()!=null) {
            for (int i=0; i < request.getFiles().length; i++) {
                // Files fill slots 1 to n, each part named after its file; a missing file makes
                // FilePart throw FileNotFoundException, which execute turns into an error
                // response.
                partsArr[i+1] = new FilePart(request.getFiles()[i].getName(), request.getFiles()[i]);
            }
        }
        if(request.getByteParts()!=null) {
            // Byte parts start right after the files, e.g. at slot 3 with two files, in the map's
            // iteration order, each named by its key.
            int i = 1 + (request.getFiles()!=null ? request.getFiles().length : 0);
            for(String key : request.getByteParts().keySet()) {
                ByteArrayPartSource bap = new ByteArrayPartSource(key, request.getByteParts().get(key));
                partsArr[i++] = new FilePart(key, bap);
            }
        }

        // The method's params are passed in, so its settings apply to the multipart encoding.
        return new MultipartRequestEntity(partsArr, method.getParams());
    }

    /**
     * Adds each map entry as one form field on the POST method.
     */
    private void addFormParameters(PostMethod method, Map<String, String> fields) {
        for (Map.Entry<String, String> field : fields.entrySet())
            method.addParameter(field.getKey(), field.getValue());
    }

    /**
     * Returns the constructor's preemptive flag; it checks neither the connection nor the server.
     */
    public boolean isAvailable() {
        return preemptive;
    }

    /**
     * Only stores the values, which take effect at the next connect; a port of zero or below stops
     * connect from setting proxy credentials.
     */
    public void setProxy(String proxyHost, int proxyPort, String proxyUser, String proxyPassword) {
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
        this.proxyUser = proxyUser;
        this.proxyPassword = proxyPassword;
    }
}
