package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices.jaxws;

import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;

import java.lang.reflect.Method;

/**
 * Reads the web-method flag a service method is annotated with.
 */
class AgentFlags {
    // the annotation type and its member are hidden names
    private static final String ANNOTATION = "";
    private static final String MEMBER = "";

    /**
     * @return the flag of the method's annotation, or null when the method carries none
     */
    static Boolean getFlag(Method method) {
        try {
            return (Boolean) ReflectionHelper.getMethodAnnotationValue(method, ANNOTATION, MEMBER);
        } catch (AgentException e) {
            return null;
        }
    }
}
