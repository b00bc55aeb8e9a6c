// STAND-IN for the controller server the agent reports to; not part of the agent (see the class comment).
package com.fenvetra.controllerstub;

import com.fenvetra.controller.api.dto.NameValuePair;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BusinessTransaction;
import com.fenvetra.ee.rest.RestMessage;
import com.fenvetra.ee.rest.controller.request.ActionCreateRequest;
import com.fenvetra.ee.rest.controller.request.ContextualRestRequest;
import com.fenvetra.ee.rest.controller.request.DataQueryRequest;
import com.fenvetra.ee.rest.controller.request.DeleteRequestImpl;
import com.fenvetra.ee.rest.controller.request.MetricConfigRequest;
import com.fenvetra.ee.rest.controller.request.NodeProperties;
import com.fenvetra.ee.rest.controller.request.UpdateRequestImpl;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.logging.DefaultAgentLogger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * A STAND-IN for the controller server the agent reports to. It is not part of the agent and not a rebuilt
 * controller: a servlet on loopback that reads each request with the agent's own request class (its server-side
 * constructor), keeps it, sets what the agent reads back (ids from its own counters) and answers with the same
 * class's writeResponse. URL paths are hidden strings, so a request is told apart by its body: the request classes
 * that carry serialized parameters send them as the multipart part named after their class (BaseRequest.getType());
 * of the ContextualRestRequests, a registration names the node's host (uniqueLocalId), a configuration request does
 * not; a plain XML body is a metric registration (MetricConfigRequest; the agent's transport cannot send it yet, as
 * it encodes a plain body with a hidden character set).
 * Run: java -cp 'stubs/target/classes:stubs/target/lib/*:001_com/target/classes' com.fenvetra.controllerstub.ControllerStub [port]
 */
public class ControllerStub extends HttpServlet {
    private static final long serialVersionUID = 1L;
    private static final AgentLogger LOGGER = new DefaultAgentLogger("controller-stub");

    private final AtomicLong ids = new AtomicLong();
    private final long started = System.currentTimeMillis();
    private final List<RestMessage> received = new CopyOnWriteArrayList<RestMessage>();
    private Tomcat tomcat;

    /** The requests received so far, as the request classes read them. */
    public List<RestMessage> getReceived() {
        return received;
    }

    /** Starts listening on loopback; port 0 takes a free port. Returns the port. */
    public int start(int port) throws Exception {
        File base = Files.createTempDirectory("controller-stub").toFile();
        tomcat = new Tomcat();
        tomcat.setBaseDir(base.getPath());
        tomcat.setPort(port);
        tomcat.getConnector().setProperty("address", "127.0.0.1");
        Context context = tomcat.addContext("", base.getPath());
        Tomcat.addServlet(context, "controller", this);
        context.addServletMappingDecoded("/", "controller");
        tomcat.start();
        return tomcat.getConnector().getLocalPort();
    }

    public void stop() throws Exception {
        tomcat.stop();
        tomcat.destroy();
    }

    @Override
    protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
        HttpServletRequest body = replay(request, request.getInputStream().readAllBytes());
        try {
            answer(body, partNames(body)).writeResponse(response);
        } catch (Exception e) {
            System.out.println(received.size() + 1 + " rejected " + request.getRequestURI() + " " + e);
            response.sendError(HttpServletResponse.SC_BAD_REQUEST, String.valueOf(e));
        }
    }

    /** Keeps a request that came in and prints one line for it. */
    private RestMessage keep(RestMessage message, String line) {
        received.add(message);
        System.out.println(received.size() + " " + line);
        return message;
    }

    /** Reads the request with the class its body names, keeps it and returns the answer. */
    private RestMessage answer(HttpServletRequest request, List<String> parts) throws Exception {
        String line;
        RestMessage message;
        if (parts == null) {
            MetricConfigRequest registration = new MetricConfigRequest(request, LOGGER);
            keep(registration, "metric registration, " + registration.getFields().size() + " metrics");
            // every metric is taken (none excluded); the answer is a new message, as the incoming fields would
            // read back as excluded names
            return new MetricConfigRequest(LOGGER);
        } else if (parts.contains("ContextualRestRequest")) {
            ContextualRestRequest node = new ContextualRestRequest(request, LOGGER);
            if (node.getParameter("uniqueLocalId") != null) {
                node.setAccepted(true);
                node.setNodeId(String.valueOf(ids.incrementAndGet()));
                node.setParameter("componentId", String.valueOf(ids.incrementAndGet()));
                node.setParameter("machineId", String.valueOf(ids.incrementAndGet()));
                node.setParameter("applicationId", String.valueOf(ids.incrementAndGet()));
                line = "registration of " + node.getParameter("applicationName") + "/"
                        + node.getParameter("componentName") + "/" + node.getParameter("nodeName") + ": node "
                        + node.getNodeId();
            } else {
                NodeProperties known = node.getNodeProperties();
                line = "configuration request, node properties of " + (known == null ? null : known.getTimestamp())
                        + ", answered with those of " + started;
                // the stand-in's node properties: none, unchanged since it started
                node.setNodeProperties(new NodeProperties(started, new NameValuePair[0]));
            }
            message = node;
        } else if (parts.contains("ActionCreateRequest")) {
            ActionCreateRequest bts = new ActionCreateRequest(request, LOGGER);
            Collection<BusinessTransaction> registered = new ArrayList<BusinessTransaction>();
            if (bts.getBusinessTransactions() != null) {
                for (BusinessTransaction bt : bts.getBusinessTransactions()) {
                    bt.setId(ids.incrementAndGet());
                    registered.add(bt);
                }
            }
            bts.setRegisteredTransactions(registered);
            bts.setBusinessTransactions(Collections.<BusinessTransaction>emptyList());
            line = "business transaction registration, " + registered.size() + " registered";
            message = bts;
        } else if (parts.contains("DataQueryRequest")) {
            message = new DataQueryRequest(request, LOGGER);
            line = "metric upload";
        } else if (parts.contains("DeleteRequestImpl")) {
            message = new DeleteRequestImpl(request, LOGGER);
            line = "event upload";
        } else if (parts.contains("UpdateRequestImpl")) {
            message = new UpdateRequestImpl(request, LOGGER);
            line = "snapshot upload";
        } else {
            throw new IllegalArgumentException("unknown request, parts " + parts);
        }
        return keep(message, line);
    }

    /** The names of the multipart parts, or null when the body is plain XML. */
    private static List<String> partNames(HttpServletRequest request) throws Exception {
        if (!ServletFileUpload.isMultipartContent(request)) {
            return null;
        }
        List<String> names = new ArrayList<String>();
        for (FileItem item : new ServletFileUpload(new DiskFileItemFactory()).parseRequest(request)) {
            names.add(item.getFieldName());
        }
        return names;
    }

    /** The request with its body kept, so that it can be read more than once. */
    private static HttpServletRequest replay(HttpServletRequest request, final byte[] body) {
        return new HttpServletRequestWrapper(request) {
            @Override
            public ServletInputStream getInputStream() {
                final ByteArrayInputStream in = new ByteArrayInputStream(body);
                return new ServletInputStream() {
                    public int read() {
                        return in.read();
                    }

                    public boolean isFinished() {
                        return in.available() == 0;
                    }

                    public boolean isReady() {
                        return true;
                    }

                    public void setReadListener(ReadListener listener) {
                    }
                };
            }
        };
    }

    public static void main(String[] args) throws Exception {
        ControllerStub stub = new ControllerStub();
        int port = stub.start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("controller stand-in listening on 127.0.0.1:" + port);
        stub.tomcat.getServer().await();
    }
}
