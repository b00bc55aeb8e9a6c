/*
 * Carries an array of name-value parameters, set through the one-argument constructor or through
 * setParameters after the no-argument one.
 */
package com.fenvetra.controller.api.dto;

public class BaseParameterRequest implements SingularitySerializable
{
    private static final long serialVersionUID = 1L;

    private NameValuePair[] parameters;

    public BaseParameterRequest()
    {
    }

    public BaseParameterRequest(NameValuePair[] parameters)
    {
        // The array reference is kept as given, so later changes by the caller show through
        // getParameters.
        this.parameters = parameters;
    }

    public NameValuePair[] getParameters()
    {
        return parameters;
    }

    public void setParameters(NameValuePair[] parameters)
    {
        this.parameters = parameters;
    }
}
