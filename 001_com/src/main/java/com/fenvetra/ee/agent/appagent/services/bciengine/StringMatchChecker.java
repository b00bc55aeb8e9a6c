/*
 * Declares the name tests that a class or method source answers. It has plain-string checks for
 * class, method, annotation and interface names, and StringMatch checks for class name, method
 * name, parameter, return type and superclass. It also declares a describe method and a filter
 * over name arrays.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;

public interface StringMatchChecker
{
    public boolean matchesClass(String className);

    public boolean matchesMethod(String methodName);

    public boolean matchesClassName(StringMatch match);

    public boolean matchesMethodName(StringMatch match);

    public boolean matchesParameter(StringMatch match);

    public boolean matchesReturnType(StringMatch match);

    public boolean matchesAnnotation(String annotationName);

    public boolean matchesInterface(String interfaceName);

    public boolean matchesSuperclass(StringMatch match);

    public String describe();

    public String[] filterNames(String[] names);
}
