/*
 * Error event for a request sent to an error page matcher. The page's name becomes the error's
 * name, and the servlet path becomes both the message and the URL.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.http;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.AbstractError;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.ErrorType;

/**
 * A request sent to a configured error redirect page.
 */
public class HttpStatusError extends AbstractError {

    public HttpStatusError(ErrorMatcher page, String servletPath) {
        // The matcher goes to the base constructor as the error's source.
        super(page);
        this.name = page.getName();
        this.message = servletPath;
        this.url = servletPath;
    }

    @Override
    public ErrorType getErrorType() {
        return ErrorType.THROWABLE;
    }

    @Override
    public String getDisplayName() {
        return name;
    }
}
