/*
 * Adds no fields to BaseParameterRequest; both constructors only delegate to it.
 */
package com.fenvetra.controller.api.dto;

public class PlainQuery extends BaseParameterRequest {
    private static final long serialVersionUID = 1L;

    public PlainQuery() {
    }

    public PlainQuery(NameValuePair[] parameters) {
        super(parameters);
    }
}
