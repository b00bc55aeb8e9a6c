package com.fenvetra.controller.api.dto;

/**
 * Represents a {@link ARunBookAction} for JMX.
 *
 */
public class JMXAction extends ARunBookAction {

    private static final long serialVersionUID = 1L;

    @Override
    public Action deepCopy(Application application) {
        return null;
    }
}
