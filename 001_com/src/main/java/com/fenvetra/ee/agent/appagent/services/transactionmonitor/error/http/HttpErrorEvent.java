/*
 * Error event for an HTTP status matched by a code rule. It is named after the rule, carries the
 * code text as its message, and reports the rule's shared key as its category.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.http;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.AbstractError;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.ErrorType;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.Identity;

/**
 * An HTTP response code matched by an error code rule; its source id is the response code.
 */
public class HttpErrorEvent extends AbstractError {
    private final Identity key;
    /**
     * Stays 0 until setResponseCode is called; getLimit returns it.
     */
    private int responseCode;

    public HttpErrorEvent(HttpErrorCodeRule rule, String code, Identity key) {
        // The rule goes to the base constructor as the error's source.
        super(rule);
        this.key = key;
        this.name = rule.getName();
        this.message = code;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    @Override
    public Identity getErrorCategory() {
        return key;
    }

    @Override
    public int getLimit() {
        return responseCode;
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
