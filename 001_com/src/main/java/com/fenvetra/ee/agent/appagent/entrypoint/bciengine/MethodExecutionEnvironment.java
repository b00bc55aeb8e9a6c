/*
 * Carries one intercepted call from its start to its end: the target, class and method names and
 * arguments set by the constructor or init, plus the return value, thrown exception and attachment
 * filled in later. reset empties it for reuse, and the static toString helpers format a call
 * without keeping an instance.
 */
package com.fenvetra.ee.agent.appagent.entrypoint.bciengine;

/**
 * The call an instrumented method hands to its classic interceptors: target, names, arguments, and at exit
 * the return value or the thrown exception.
 */
public class MethodExecutionEnvironment {

    private Object invokedObject;
    private String className;
    private String methodName;
    private Object[] paramValues;
    private Object returnValue;
    private Throwable thrownException;
    /**
     * Free-form object carried with the call; only reset clears it.
     */
    private Object attachment;

    /**
     * Empty instance for pooling; init must set the call before anything reads it.
     */
    public MethodExecutionEnvironment() {
    }

    public MethodExecutionEnvironment(Object invokedObject, String className, String methodName, Object[] paramValues) {
        init(invokedObject, className, methodName, paramValues);
    }

    /** Sets the call of a pooled environment. */
    public void init(Object invokedObject, String className, String methodName, Object[] paramValues) {
        this.invokedObject = invokedObject;
        this.className = className;
        this.methodName = methodName;
        this.paramValues = paramValues;
    }

    /** Clears the environment for reuse. */
    public void reset() {
        init(null, null, null, null);
        this.returnValue = null;
        this.thrownException = null;
        this.attachment = null;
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
        // Reports the runtime classes of the arguments, not the declared parameter types: an int
        // argument arrives boxed and gives Integer.class, a null argument gives a null entry, and
        // a null array gives an empty result.
        Class[] classes = new Class[paramValues == null ? 0 : paramValues.length];
        for (int i = 0; i < classes.length; i++)
            classes[i] = paramValues[i] == null ? null : paramValues[i].getClass();
        return classes;
    }

    public String safeGetClassName() {
        if (className != null)
            return className;
        // The fallback names the target's runtime class, which for a subclass instance is the
        // subclass.
        return invokedObject == null ? null : invokedObject.getClass().getName();
    }

    public String getClassAndMethodName() {
        // Null names print as the word null, e.g. "null.run".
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

    /** Describes a call for logging: class (or the target's class), method and arguments. */
    public static String toString(Object invokedObject, String className, String methodName, Object[] paramValues) {
        // Builds a throwaway instance only to reuse safeGetClassName; with className null, a
        // target of class Foo, method bar and arguments {1, "a"}, this gives "Foo.bar[1, a]", and
        // a null argument array prints as "null".
        return new MethodExecutionEnvironment(invokedObject, className, methodName, paramValues).safeGetClassName() + '.'
                + methodName + java.util.Arrays.toString(paramValues);
    }

    /** As above, followed by what the call threw or else returned. */
    public static String toString(Object invokedObject, String className, String methodName, Object[] paramValues,
            Throwable thrown, Object returnValue) {
        // A non-null throwable is printed in place of the return value, even when a return value
        // was given.
        return toString(invokedObject, className, methodName, paramValues) + " -> " + (thrown != null ? thrown : returnValue);
    }
}
