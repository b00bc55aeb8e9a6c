package com.fenvetra.ee.agent.appagent.services.agentoperation.runbook.jmx.update;

/*
 * Finds the numeric attribute type of an MBean attribute value from its class name.
 */
public class AgentFlags {
    public static BoxedPrimitiveType typeForClassName(String canonicalName) {
        for (BoxedPrimitiveType type : BoxedPrimitiveType.values()) {
            if (type.getBoxedClass().getCanonicalName().equals(canonicalName)) {
                return type;
            }
        }
        return null;
    }
}
