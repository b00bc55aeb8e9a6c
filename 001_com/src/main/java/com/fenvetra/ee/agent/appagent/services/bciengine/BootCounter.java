/*
 * Describes one method to instrument: how the class name is matched, the class and method names,
 * optional argument types, and the interceptor to bind, given either as a Class or as a registered
 * name. The identity fields are final and set by the constructors, and after construction only the
 * scope can change, through setScope. The other three constructors all lead into the first one,
 * and the static create builds an entry from a POJOMethodDefinition.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.POJOMethodDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;

import java.util.Arrays;
import java.util.List;

/**
 * A method to instrument, named by class match and method name (and argument types), with the interceptor
 * (class or registered name) to bind and the scope handed to it; {@link InterceptorManager} turns it into
 * an {@link InterceptorBinding2}.
 */
public class BootCounter {
    /**
     * Static, so a single counter shared by every instance and thread; no code in this class
     * changes it.
     */
    public static int count;

    private final POJOMatchType matchType;
    private final String className;
    private final String methodName;
    private final List<String> argTypes;
    private String returnType;
    private Class interceptorClass;
    private String interceptorName;
    private String label;
    private boolean exclusive;
    private ContextHolder scope;

    /**
     * A null argTypes list means no argument types were given, and toString then prints nothing
     * after the method name.
     */
    public BootCounter(POJOMatchType matchType, String className, String methodName, List<String> argTypes, Class interceptorClass) {
        this.matchType = matchType;
        this.className = className;
        this.methodName = methodName;
        this.argTypes = argTypes;
        this.interceptorClass = interceptorClass;
    }

    public BootCounter(POJOMatchType matchType, String className, String methodName, Class interceptorClass) {
        // The cast is needed because a bare null would fit both the List and the String[]
        // constructors and the call would not compile.
        this(matchType, className, methodName, (List<String>) null, interceptorClass);
    }

    public BootCounter(POJOMatchType matchType, String className, String methodName, String[] argTypes, Class interceptorClass) {
        // Arrays.asList wraps the caller's array without copying it, so later writes to that array
        // show through getArgTypes.
        this(matchType, className, methodName, argTypes == null ? null : Arrays.asList(argTypes), interceptorClass);
    }

    public BootCounter(POJOMatchType matchType, String className, String methodName, String[] argTypes, String interceptorName) {
        // The (Class) null cast selects the Class overload; the entry then has an interceptor name
        // but no interceptor class, the reverse of what the Class constructors give.
        this(matchType, className, methodName, argTypes, (Class) null);
        this.interceptorName = interceptorName;
    }

    /** The entry for a method definition, bound to the interceptor registered under the name. */
    public static BootCounter create(POJOMethodDefinition definition, String interceptorName) {
        return new BootCounter(definition.getMatchType(), definition.getClassName(), definition.getMethodName(),
                definition.getMethodParameterTypes(), interceptorName);
    }

    public POJOMatchType getMatchType() {
        return matchType;
    }

    public String getClassName() {
        return className;
    }

    public String getMethodName() {
        return methodName;
    }

    public List<String> getArgTypes() {
        return argTypes;
    }

    public String getReturnType() {
        return returnType;
    }

    public Class getInterceptorClass() {
        return interceptorClass;
    }

    public String getInterceptorName() {
        return interceptorName;
    }

    public String getLabel() {
        return label;
    }

    public boolean isExclusive() {
        return exclusive;
    }

    public ContextHolder getScope() {
        return scope;
    }

    public void setScope(ContextHolder scope) {
        this.scope = scope;
    }

    @Override
    public String toString() {
        // For class com.example.Foo, method run and argument types from Arrays.asList("int",
        // "long"), this gives the match type, a space, then com.example.Foo.run[int, long].
        return matchType + " " + className + '.' + methodName + (argTypes == null ? "" : argTypes.toString());
    }
}
