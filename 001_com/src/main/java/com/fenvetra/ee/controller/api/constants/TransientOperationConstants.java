/*
 * Groups two nested enums: the session type, only JMX, and six transient operations from starting
 * a session to executing an MBean operation.
 */
package com.fenvetra.ee.controller.api.constants;

public class TransientOperationConstants
{
    public enum SESSION_TYPE
    {
        JMX;
    }

    public enum OPERATIONS
    {
        START_SESSION,
        END_SESSION,
        JMX_GET_DOMAINS,
        JMX_GET_MBEANS,
        JMX_SET_ATTRIBUTE,
        JMX_EXECUTE_OPERATION;
    }
}
