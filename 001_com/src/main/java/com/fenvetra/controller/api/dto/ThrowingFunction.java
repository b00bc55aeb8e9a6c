/*
 * Function from Object to Object whose apply may throw any checked Exception.
 */
package com.fenvetra.controller.api.dto;

public interface ThrowingFunction
{

    public abstract Object apply(Object obj)
        throws Exception;
}
