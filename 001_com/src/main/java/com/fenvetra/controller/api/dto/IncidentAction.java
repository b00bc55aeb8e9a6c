/*
 * Copies an incident action by making an empty instance and letting the superclass deepCopy fill
 * it for the given application.
 */
package com.fenvetra.controller.api.dto;

/**
 * Represents an incident {@link Action}.
 *
 */
public class IncidentAction extends Action {

    @Override
    public IncidentAction deepCopy(Application application) {
        IncidentAction cpy = new IncidentAction();
        super.deepCopy(cpy, application);
        return cpy;
    }
}
