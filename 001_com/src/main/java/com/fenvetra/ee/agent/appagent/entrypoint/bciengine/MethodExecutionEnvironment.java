package com.fenvetra.ee.agent.appagent.entrypoint.bciengine;

/**
 * The call an instrumented method hands to its classic interceptors: target, names, arguments, and at exit
 * the return value or the thrown exception.
 */
public class MethodExecutionEnvironment {

    private final Object invokedObject;
    private final String className;
    private final String methodName;
    private final Object[] paramValues;
    private Object returnValue;
    private Throwable thrownException;
    private Object attachment;

    public MethodExecutionEnvironment(Object invokedObject, String className, String methodName, Object[] paramValues) {
        this.invokedObject = invokedObject;
        this.className = className;
        this.methodName = methodName;
        this.paramValues = paramValues;
    }

    public Object getInvokedObject() {
        return invokedObject;
    }

    public String getClassName() {
        return className;
    }

    public String getMethodName() {
        return methodName;
    }

    public Object[] getParamValues() {
        return paramValues;
    }

    public Class[] getParamClasses() {
        Class[] classes = new Class[paramValues == null ? 0 : paramValues.length];
        for (int i = 0; i < classes.length; i++)
            classes[i] = paramValues[i] == null ? null : paramValues[i].getClass();
        return classes;
    }

    public String safeGetClassName() {
        if (className != null)
            return className;
        return invokedObject == null ? null : invokedObject.getClass().getName();
    }

    public String getClassAndMethodName() {
        return className + '.' + methodName;
    }

    public Object getReturnValue() {
        return returnValue;
    }

    public void setReturnValue(Object returnValue) {
        this.returnValue = returnValue;
    }

    public Throwable getThrownException() {
        return thrownException;
    }

    public void setThrownException(Throwable thrownException) {
        this.thrownException = thrownException;
    }

    public Object getAttachment() {
        return attachment;
    }

    public void setAttachment(Object attachment) {
        this.attachment = attachment;
    }

    public String toString() {
        return getClassAndMethodName();
    }
}
