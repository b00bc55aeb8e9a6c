package com.fenvetra.ee.rest.controller.request;

import static org.junit.Assert.*;

import com.fenvetra.ee.transport.onewayagent.PendingResponse;
import com.fenvetra.ee.util.httpclient.HttpResponse;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.logging.DefaultAgentLogger;
import com.fenvetra.monitoring.agent.AgentInfo;
import com.fenvetra.monitoring.agent.AgentRegistry;
import com.fenvetra.monitoring.agent.ClassRef;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Base64;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A request goes over https, with the account's credentials, to a loopback server holding a throwaway self-signed
 * key: the transport set up by AbstractRestClient.initialize joins SslSocketFactory and ValidatingTrustManager,
 * which trust the server through the trust store handed to it, or blindly when told to, and refuse it otherwise.
 */
public class HttpsTransportTest {
    private static final char[] PASSWORD = "changeit".toCharArray();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final AgentLogger logger = new DefaultAgentLogger("test");
    private final AtomicReference<String> authorization = new AtomicReference<>(), path = new AtomicReference<>();
    private HttpsServer server;
    private KeyStore serverKeys;

    @Before
    public void startServer() throws Exception {
        File store = new File(folder.getRoot(), "server.p12");
        Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "1",
                "-dname", "CN=localhost", "-ext", "SAN=ip:127.0.0.1,dns:localhost", "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", new String(PASSWORD)).redirectErrorStream(true).start();
        keytool.getInputStream().readAllBytes();
        assertEquals(0, keytool.waitFor());
        serverKeys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            serverKeys.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(serverKeys, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/", this::answer);
        server.start();
        AgentRegistry.getInstance().register(new AgentInfo("acct", "secret", null));
    }

    @After
    public void stopServer() {
        server.stop(0);
        AgentRegistry.getInstance().register(null);
    }

    private void answer(HttpExchange exchange) {
        authorization.set(exchange.getRequestHeaders().getFirst("Authorization"));
        path.set(exchange.getRequestURI().getPath());
        try {
            byte[] body = "<ok/>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        } catch (Exception e) {
            // the client went away
        } finally {
            exchange.close();
        }
    }

    /** Sets the transport up for this server as the agent does, then sends one request through it. */
    private HttpResponse send(String sslOptions, boolean trustBlind, KeyStore trustStore) throws IOException {
        ClassRef controller = new ClassRef(server.getAddress().getHostString(), server.getAddress().getPort(), true,
                sslOptions, null, null);
        AbstractRestClient.initialize(controller, logger, trustBlind, trustStore);
        path.set(null);
        // sent with a binary part: a plain XML body is posted in a hidden character set, which no request passes
        ExitCallDataRequest request = new ExitCallDataRequest(controller.getHost(), controller.getPort(), "/exit", logger);
        request.storeExitCallData(Collections.singletonList(new PendingResponse("r1", new HttpResponse())));
        return request.send();
    }

    private KeyStore trustStore(boolean withServerCertificate) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        if (withServerCertificate) {
            store.setCertificateEntry("server", serverKeys.getCertificate("server"));
        }
        return store;
    }

    @Test
    public void aRequestReachesTheServerItsTrustStoreVouchesFor() throws Exception {
        HttpResponse response = send(null, false, trustStore(true));
        assertNull(response.getThrowable());
        assertEquals(200, response.getStatusCode());
        assertEquals("<ok/>", new String(response.getData(), StandardCharsets.UTF_8));
        assertEquals("/exit", path.get());
        assertEquals("Basic " + Base64.getEncoder().encodeToString("acct:secret".getBytes(StandardCharsets.UTF_8)),
                authorization.get());
    }

    @Test
    public void anUnknownCertificateIsRefusedUnlessTrustedBlindly() throws Exception {
        // a trust store without the server's certificate, the JVM's default trust store (no store given), the
        // default store asked for beside an empty one, and no store at all: the handshake fails, nothing arrives
        Object[][] refused = {{null, trustStore(false)}, {null, null}, {"true", trustStore(false)}, {"false", null}};
        for (Object[] setting : refused) {
            HttpResponse response = send((String) setting[0], false, (KeyStore) setting[1]);
            assertTrue(String.valueOf(response.getThrowable()), response.getThrowable() instanceof SSLException);
            assertNull(path.get());
        }
        // told to trust blindly, the agent reaches the same server with no trust store
        HttpResponse response = send("false", true, null);
        assertEquals(200, response.getStatusCode());
        assertEquals("/exit", path.get());
    }
}
