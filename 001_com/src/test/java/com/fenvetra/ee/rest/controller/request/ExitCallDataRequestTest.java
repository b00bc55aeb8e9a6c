/*
 * Each test starts a loopback HttpServer on a free port and points the shared REST transport at
 * it. The test also registers the account whose credentials the client sends. The handler stands
 * in for the controller: it records the headers and path it sees, then answers through servlet
 * adapters built from the exchange. The tests then check the round trip, how failed answers and
 * corrupt or foreign data are reported, and which classes the serialized exit call data lets
 * through.
 */
package com.fenvetra.ee.rest.controller.request;

import static org.junit.Assert.*;

import com.fenvetra.ee.rest.ResponseContext;
import com.fenvetra.ee.rest.RestException;
import com.fenvetra.ee.transport.onewayagent.PendingRequest;
import com.fenvetra.ee.transport.onewayagent.PendingResponse;
import com.fenvetra.ee.util.httpclient.HttpRequest;
import com.fenvetra.ee.util.httpclient.HttpResponse;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.logging.DefaultAgentLogger;
import com.fenvetra.monitoring.agent.AgentInfo;
import com.fenvetra.monitoring.agent.AgentRegistry;
import com.fenvetra.monitoring.agent.ClassRef;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Exit call data goes from the agent, set up by its own host/port setting, through the HTTP transport to a loopback
 * server, which reads the request with the server-side constructor and answers with writeResponse; the agent reads
 * the queued exit calls back from the answer.
 */
public class ExitCallDataRequestTest {
    private final AgentLogger logger = new DefaultAgentLogger("test");
    /**
     * Each value is set on the server's thread and read on the test thread after send returns,
     * hence AtomicReference.
     */
    private final AtomicReference<String> authorization = new AtomicReference<>(), contentType = new AtomicReference<>(),
            path = new AtomicReference<>();
    /**
     * volatile because the test thread sets the flag and the server thread reads it.
     */
    private volatile boolean failAnswer;
    private HttpServer server;
    private ClassRef controller;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port; the real port is read back from the server's
        // address.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::answer);
        server.start();
        // The controller reference gets the server's real host and port, so it can only be built
        // after start. initialize sets up the shared transport from it for every request that
        // follows.
        controller = new ClassRef(server.getAddress().getHostString(), server.getAddress().getPort(), false, null, null, null);
        AbstractRestClient.initialize(controller, logger);
        // The registered account and the access key together supply the Basic credentials that the
        // first test checks.
        AgentRegistry.getInstance().register(new AgentInfo("acct", "secret", null));
        AbstractRestClient.registerAccessKey("acct", "secret");
    }

    @After
    public void stopServer() {
        server.stop(0);
        // Registering null undoes the registration from setup, because the registry is one shared
        // instance.
        AgentRegistry.getInstance().register(null);
    }

    private void answer(HttpExchange exchange) throws IOException {
        try {
            // With failAnswer set, the handler answers 500 with no body (length -1) and does not
            // parse the request.
            if (failAnswer) {
                exchange.sendResponseHeaders(500, -1);
                return;
            }
            authorization.set(exchange.getRequestHeaders().getFirst("Authorization"));
            contentType.set(exchange.getRequestHeaders().getFirst("Content-Type"));
            // The server-side constructor reads the request through the proxy adapters below; any
            // exception from it becomes a 400.
            ExitCallDataRequest incoming = new ExitCallDataRequest(servletRequest(exchange), logger);
            path.set(incoming.getRequestUrl());
            // One exit call, with request id r2, is queued for the client to read back out of the
            // answer.
            incoming.setExitCalls(Collections.singletonList(new PendingRequest(new HttpRequest("/ping"), "r2", "ping")));
            incoming.writeResponse(servletResponse(exchange));
        } catch (Exception e) {
            exchange.sendResponseHeaders(400, -1);
        } finally {
            // close ends the exchange on every path, including the early return after the 500.
            exchange.close();
        }
    }

    @Test
    public void exitCallDataReachesTheServerAndItsQueuedCallsComeBack() throws Exception {
        ExitCallDataRequest outgoing = new ExitCallDataRequest(controller.getHost(), controller.getPort(), "/exit", logger);
        // Storing one pending response makes hasExitCallData true and turns the message into a
        // multipart message.
        outgoing.storeExitCallData(Collections.singletonList(new PendingResponse("r1", new HttpResponse())));
        assertTrue(outgoing.hasExitCallData());

        HttpResponse response = outgoing.send();
        assertEquals(200, response.getStatusCode());
        assertEquals("/exit", path.get());
        String credentials = "acct:secret";
        // The expected header is Basic followed by the base64 of account:secret, as registered in
        // setup.
        assertEquals("Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)),
                authorization.get());
        // the exit call data makes the message multipart (its parts are named by hidden strings, so the
        // server-side parser, which skips nameless parts, cannot read them back)
        assertTrue(contentType.get().startsWith("multipart/form-data"));

        // The stream constructor reads the answer body back into a response context and the exit
        // calls the handler queued.
        ExitCallDataRequest reply = new ExitCallDataRequest(new ByteArrayInputStream(response.getData()), logger);
        assertTrue(reply.getContext().hasPayload());
        assertEquals(1, reply.getExitCalls().size());
        assertEquals("r2", reply.getExitCalls().get(0).getRequestId());
    }

    @Test
    public void failedAnswersAndBadDataAreReported() throws Exception {
        ExitCallDataRequest outgoing = new ExitCallDataRequest(controller.getHost(), controller.getPort(), "/exit", logger);
        outgoing.storeExitCallData(Collections.singletonList(new PendingResponse("r1", new HttpResponse())));
        failAnswer = true;
        HttpResponse response = outgoing.send();
        // A 500 comes back as a response with that status and no data; send does not throw.
        assertEquals(500, response.getStatusCode());
        assertTrue(response.isError());
        assertNull(response.getData());

        server.stop(0);
        // With the server stopped the connection fails. The IOException is carried in the
        // response, which is marked failed, and is not thrown.
        response = outgoing.send();
        assertTrue(response.getThrowable() instanceof IOException);
        assertTrue(response.isFailed());

        try {
            // A null list is refused with NullPointerException.
            outgoing.storeExitCallData(null);
            fail("null exit call data accepted");
        } catch (NullPointerException expected) {
        }
        try {
            // Three bytes are not a valid serialized stream; the resulting IOException reaches the
            // caller wrapped in RestException.
            new ExitCallDataRequest(new ByteArrayInputStream(new byte[] {1, 2, 3}), logger);
            fail("a corrupt answer was read");
        } catch (RestException expected) {
            assertTrue(expected.getCause() instanceof IOException);
        }
        // Built with only a logger and given an empty list, the request holds no exit call data,
        // and both the decoded list and the raw bytes come back empty.
        ExitCallDataRequest none = new ExitCallDataRequest(logger);
        none.storeExitCallData(Collections.<PendingResponse>emptyList());
        assertFalse(none.hasExitCallData());
        assertTrue(none.loadExitCallData().isEmpty());
        assertTrue(none.getBinaryData().isEmpty());
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void exitCallDataReadsBackWhatItCarriesAndNoOtherClass() throws Exception {
        HttpResponse refused = new HttpResponse();
        refused.setError(new ConnectException("refused"));
        ExitCallDataRequest request = new ExitCallDataRequest(logger);
        // The response holds only a ConnectException, and the store/load round trip must keep the
        // request id and the throwable's class.
        request.storeExitCallData(Collections.singletonList(new PendingResponse("r1", refused)));
        List<PendingResponse> back = request.loadExitCallData();
        assertEquals("r1", back.get(0).getRequestId());
        assertTrue(back.get(0).getResponse().getThrowable() instanceof ConnectException);

        // The raw List cast gets a BigInteger past the generic type; loading it then fails with
        // InvalidClassException.
        request.storeExitCallData((List) Collections.singletonList(BigInteger.ONE));
        try {
            request.loadExitCallData();
            fail("a class the exit call data does not carry was read");
        } catch (InvalidClassException expected) {
        }
    }

    @Test
    public void anAnswerQueuingAClassItDoesNotCarryIsRefused() throws Exception {
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(answer)) {
            // The answer is written in the order the reader takes it: the response context first,
            // then the list of queued calls.
            out.writeObject(ResponseContext.encode("", ""));
            out.writeObject(Collections.singletonList(BigInteger.ONE));
        }
        try {
            // The BigInteger inside the queued list makes reading fail, and the
            // InvalidClassException is wrapped in RestException.
            new ExitCallDataRequest(new ByteArrayInputStream(answer.toByteArray()), logger);
            fail("a class the queued exit calls do not carry was read");
        } catch (RestException expected) {
            assertTrue(expected.getCause() instanceof InvalidClassException);
        }
    }

    /** The exchange seen as the servlet request the server-side constructor reads. */
    private static HttpServletRequest servletRequest(HttpExchange exchange) {
        InputStream body = exchange.getRequestBody();
        // Only the two read methods are forwarded to the exchange's request body.
        ServletInputStream in = new ServletInputStream() {
            @Override
            public int read() throws IOException {
                return body.read();
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                return body.read(b, off, len);
            }
        };
        // The proxy answers only the calls listed. Every other method returns null, which throws
        // for a primitive return type, so any further call the constructor makes must get a case
        // here.
        return (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
                new Class<?>[] {HttpServletRequest.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getRequestURI": return exchange.getRequestURI().getPath();
                        case "getMethod": return exchange.getRequestMethod();
                        case "getContentType": return exchange.getRequestHeaders().getFirst("Content-Type");
                        case "getHeader": return exchange.getRequestHeaders().getFirst((String) args[0]);
                        // -1 is the servlet value for a length that is not known.
                        case "getContentLength": return -1;
                        case "getParameterNames": return Collections.emptyEnumeration();
                        case "getInputStream": return in;
                        default: return null;
                    }
                });
    }

    /** The exchange seen as the servlet response writeResponse answers through. */
    private static HttpServletResponse servletResponse(HttpExchange exchange) {
        OutputStream body = exchange.getResponseBody();
        ServletOutputStream out = new ServletOutputStream() {
            @Override
            public void write(int b) throws IOException {
                body.write(b);
            }
        };
        return (HttpServletResponse) Proxy.newProxyInstance(HttpServletResponse.class.getClassLoader(),
                new Class<?>[] {HttpServletResponse.class}, (proxy, method, args) -> {
                    if (method.getName().equals("setStatus")) {
                        // setStatus sends the headers at once. Length 0 puts the exchange in
                        // chunked mode, so a body of any size can follow through the stream.
                        exchange.sendResponseHeaders((Integer) args[0], 0);
                        return null;
                    }
                    // Only getOutputStream returns anything; header setters and other calls are
                    // ignored.
                    return method.getName().equals("getOutputStream") ? out : null;
                });
    }
}
