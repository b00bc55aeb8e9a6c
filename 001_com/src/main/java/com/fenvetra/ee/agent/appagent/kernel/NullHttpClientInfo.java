package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.util.spi.ResultInfo;

/**
 * The result of a request that was not sent: no content, no error.
 */
class NullHttpClientInfo implements ResultInfo {
    public String getName() {
        return null;
    }

    public byte[] getData() {
        return new byte[0];
    }

    public boolean isFailed() {
        return false;
    }

    public String getMessage() {
        return null;
    }

    public boolean isError() {
        return false;
    }

    public Object getPayload() {
        return null;
    }

    public Throwable getThrowable() {
        return null;
    }
}
