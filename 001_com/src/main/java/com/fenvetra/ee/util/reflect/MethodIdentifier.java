/*
 * Value key for a method. Equality and hash combine the class name, the method name and the
 * parameter types compared element by element, and toString prints a readable signature.
 */
package com.fenvetra.ee.util.reflect;

import java.util.Arrays;

/**
 * A method by declaring class name, method name and parameter types.
 */
public final class MethodIdentifier {
    private final String className;
    private final String methodName;
    private final Class[] parameterTypes;

    public MethodIdentifier(String className, String methodName, Class[] parameterTypes) {
        this.className = className;
        this.methodName = methodName;
        // Null becomes an empty array, so a no-argument method given null equals one given new
        // Class[0]. A passed array is kept, not copied, so changing it later changes equals and
        // hashCode.
        this.parameterTypes = parameterTypes == null ? new Class[0] : parameterTypes;
    }

    public String getClassName() {
        return className;
    }

    public String getMethodName() {
        return methodName;
    }

    public Class[] getParameterTypes() {
        return parameterTypes;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MethodIdentifier)) {
            return false;
        }
        MethodIdentifier other = (MethodIdentifier) o;
        // Class and method names must be non-null, or equals and hashCode throw
        // NullPointerException.
        return className.equals(other.className) && methodName.equals(other.methodName)
                && Arrays.equals(parameterTypes, other.parameterTypes);
    }

    @Override
    public int hashCode() {
        return (31 * className.hashCode() + methodName.hashCode()) * 31 + Arrays.hashCode(parameterTypes);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(className).append('.').append(methodName).append('(');
        for (int i = 0; i < parameterTypes.length; i++) {
            // Example: class a.B, method m and parameters int and String print as
            // a.B.m(int,java.lang.String).
            sb.append(i == 0 ? "" : ",").append(parameterTypes[i].getName());
        }
        return sb.append(')').toString();
    }
}
