/*
 * Carries a request's parameters as one serialized map. When sending, executeRequest serializes
 * params into the binary part named by getType and posts it with the XML. On the server, the
 * servlet constructor merges that part back into params, and writeResponse2 answers with the
 * serialized map alone. A client reads the answer through the ResultInfo constructor, which merges
 * the map from getData, and subclasses store and read their typed values under string keys in
 * params.
 */
package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.ee.events.ResponsePiggyBackObject;
import com.fenvetra.ee.rest.RestException;
import com.fenvetra.ee.rest.RestRequestException;
import com.fenvetra.ee.util.SerializerHolder;
import com.fenvetra.ee.util.httpclient.HttpResponse;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.spi.ResultInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A request whose parameters are objects: they travel serialized, as the binary part named by
 * {@link #getType()} on the way to the server and as the whole body of the answer.
 */
public abstract class BaseRequest extends AbstractRestClient {
    /**
     * Keys shared with subclasses; a subclass constant with the same text, such as "nodeId",
     * reaches the same entry.
     */
    protected static final String NODE_ID = "nodeId", REQUEST_ID = "requestId", DURATION = "duration",
            ERROR = "error", CONFIG_CHANGED = "configChanged", PIGGY_BACK = "piggyBack";

    /**
     * Names the serialized part, so sender and receiver must return the same value. It is called
     * from a constructor, before any subclass field is set.
     */
    protected abstract String getType();

    /** Sends the request; the answer is read back through the constructor taking the result. */
    public ResultInfo execute() {
        return send();
    }

    public ResponsePiggyBackObject getResponsePiggyBack() {
        return (ResponsePiggyBackObject) params.get(PIGGY_BACK);
    }

    public boolean hasConfigChanges() {
        return Boolean.TRUE.equals(params.get(CONFIG_CHANGED));
    }

    public String getRequestName() {
        return getType();
    }

    public boolean isSuccess() {
        return getErrorMessage() == null;
    }

    public String getRequestId() {
        return (String) params.get(REQUEST_ID);
    }

    /**
     * The cast needs a Long, and an absent key gives 0.
     */
    public long getDuration() {
        Long duration = (Long) params.get(DURATION);
        return duration != null ? duration : 0L;
    }

    public void setNodeId(String id) {
        params.put(NODE_ID, id);
    }

    public String getErrorMessage() {
        return (String) params.get(ERROR);
    }

    /** The error and its stack, one frame a line, as an answer reports a failure. */
    public StringBuilder buildErrorTrace(Throwable e) {
        // Starts from the throwable's toString and puts each frame on its own line, e.g.
        // "java.io.IOException: closed" followed by a line "A.b(A.java:3)".
        StringBuilder trace = new StringBuilder(String.valueOf(e));
        for (StackTraceElement element : e.getStackTrace()) {
            trace.append('\n').append(element);
        }
        return trace;
    }

    public String describe() {
        // Appends the map's toString, e.g. "ContextualRestRequest{nodeId=7}".
        return getType() + params;
    }

    public BaseRequest(String host, int port, String path, AgentLogger logger) {
        super(host, port, path, logger);
        // Sets the streaming flag that executeRequest passes on.
        setResponseExpected(true);
    }

    public BaseRequest(ResultInfo resultInfo, AgentLogger logger) throws RestException {
        super(logger);
        readParams(resultInfo.getData());
    }

    public BaseRequest(HttpServletRequest request, AgentLogger logger) throws RestRequestException {
        super(request, logger);
        try {
            // getBinaryData is read only after super(request, logger) has returned, so whatever
            // the superclass parsed from the body is available; a request without this part adds
            // nothing.
            readParams(getBinaryData().get(getType()));
        } catch (RestException e) {
            throw new RestRequestException(e);
        }
    }

    public BaseRequest(AgentLogger logger) {
        super(logger);
    }

    @SuppressWarnings("unchecked")
    private void readParams(byte[] data) throws RestException {
        // Absent data leaves params unchanged; otherwise the map is merged, and its entries
        // overwrite earlier ones with the same key.
        if (data == null) {
            return;
        }
        try {
            params.putAll((Map<String, Object>) SerializerHolder.getSerializer().deserialize(data));
        } catch (IOException e) {
            throw new RestException(e);
        } catch (ClassNotFoundException e) {
            throw new RestException(e);
        }
    }

    private byte[] writeParams() {
        try {
            // Copying into a HashMap makes the serialized object a plain HashMap whatever params
            // holds, which the cast to Map in readParams relies on; key order is not kept.
            return SerializerHolder.getSerializer().serialize(new HashMap<String, Object>(params));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public HttpResponse executeRequest() {
        // Replaces any earlier part under the same key, so a second send carries the current
        // params.
        addBinaryData(getType(), writeParams());
        return super.executeRequest();
    }

    @Override
    protected int writeResponse2(HttpServletResponse response) throws IOException {
        byte[] body = writeParams();
        response.setStatus(HttpServletResponse.SC_OK);
        response.getOutputStream().write(body);
        return body.length;
    }
}
