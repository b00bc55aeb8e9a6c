package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestInfo2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.ObjectInspector;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.RequestReflectionBridge;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;

import java.util.regex.Matcher;

/**
 * Writes the end-user-monitoring data of a request into its response: one cookie per datum (secure when the
 * request asks for it), a response header instead for requests that carry the marker.
 */
public class EUMWriter {
    private final EumConfigManager agent;
    private final ObjectInspector requestAccessor;
    private final RequestReflectionBridge responseAccessor;
    private final TransactionService transactionService;
    private Object request;
    private Object response;
    private Matcher matcher;
    private int written;

    public EUMWriter(EumConfigManager agent, ObjectInspector requestAccessor,
                     RequestReflectionBridge responseAccessor, TransactionService transactionService) {
        this.agent = agent;
        this.requestAccessor = requestAccessor;
        this.responseAccessor = responseAccessor;
        this.transactionService = transactionService;
    }

    public void bind(Object request, Object response, Matcher matcher) {
        this.request = request;
        this.response = response;
        this.matcher = matcher;
    }

    public void reset() {
        this.request = null;
        this.response = null;
        this.written = 0;
    }

    /**
     * Marks the request with the correlation id of the entry point, for the tags and filters that write the page.
     */
    public void writeEntryPoint(TransactionEntryPointType entryPointType, Object request, String correlationId) {
        if (entryPointType == null || request == null || correlationId == null
                || transactionService.getCurrentTransaction() == null) {
            return;
        }
        requestAccessor.setField(request, HttpRequestInfo2.MARKER_NAME, correlationId);
    }

    public void write(String datum, Object request, Object response, boolean matchesMarker, boolean secure) {
        if (response == null || !agent.isActive() || responseAccessor.readFlag(response)) {
            return; // not bound yet, or already committed: the datum stays pending
        }
        String value = matcher != null ? matcher.reset(datum).replaceAll("") : datum;
        String name = HttpRequestInfo2.HEADER_PREFIX + (written++);
        if (matchesMarker) {
            responseAccessor.setStringProperty(response, name, value);
            return;
        }
        HttpRequestInfo cookie = new HttpRequestInfo(name, value);
        cookie.setFlag(secure);
        responseAccessor.applyConfig(response, cookie);
    }
}
