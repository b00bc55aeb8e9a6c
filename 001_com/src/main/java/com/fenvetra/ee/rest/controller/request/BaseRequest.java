package com.fenvetra.ee.rest.controller.request;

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

    protected abstract String getType();

    public BaseRequest(String host, int port, String path, AgentLogger logger) {
        super(host, port, path, logger);
        setResponseExpected(true);
    }

    public BaseRequest(ResultInfo resultInfo, AgentLogger logger) throws RestException {
        super(logger);
        readParams(resultInfo.getData());
    }

    public BaseRequest(HttpServletRequest request, AgentLogger logger) throws RestRequestException {
        super(request, logger);
        try {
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
            return SerializerHolder.getSerializer().serialize(new HashMap<String, Object>(params));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public HttpResponse executeRequest() {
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
