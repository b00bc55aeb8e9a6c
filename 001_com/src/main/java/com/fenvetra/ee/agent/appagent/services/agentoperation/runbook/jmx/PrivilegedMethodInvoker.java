/*
 * Invokes a static Method supplied by the subclass through getMethod, passing a
 * PrivilegedExceptionAction as its only argument.
 */
package com.fenvetra.ee.agent.appagent.services.agentoperation.runbook.jmx;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;

import java.lang.reflect.Method;
import java.security.PrivilegedExceptionAction;

public abstract class PrivilegedMethodInvoker {
    public static int invocationFlag;

    public abstract Method getMethod();

    public void invokePrivileged(final PrivilegedExceptionAction<?> action) throws Throwable {
        // The one-element array is used directly as the argument array of Method.invoke, so the
        // action arrives as a single parameter of a static call. Exceptions from invoke propagate,
        // since Throwable is declared.
        PrivilegedExceptionAction[] array = new PrivilegedExceptionAction[1];
        int originalFlag = invocationFlag;
        array[0] = action;
        Method m = getMethod();
        m.invoke(null, array);
        // The toggle happens only after invoke returns, and only if invocationFlag was nonzero at
        // entry.
        if (originalFlag != 0) {
            BciEngineState.toggleFlag = !BciEngineState.toggleFlag;
        }
    }
}
