/*
 * Common contract of the REST messages, implemented by AbstractRestClient: access key and account
 * name, applying piggy-back data, writing the reply to a servlet response, and streaming, option
 * and reporting flags.
 */
package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.ee.events.ResponsePiggyBackObject;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

public interface ControllerResponse {
    public abstract String getAccessKey();
    public abstract void setAccessKey(String s);
    public abstract String getAccountName();
    public abstract void applyPiggyBack(ResponsePiggyBackObject piggyBackObject);
    public abstract int writeResponse(HttpServletResponse httpServletResponse) throws IOException;
    public abstract void setStreaming(boolean z);
    public abstract void setOption(int i, boolean flag);
    public abstract void setReportingEnabled(boolean flag);
}
