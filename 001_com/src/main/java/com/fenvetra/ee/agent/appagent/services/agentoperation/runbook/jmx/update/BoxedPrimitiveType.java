package com.fenvetra.ee.agent.appagent.services.agentoperation.runbook.jmx.update;

/*
 * The boxed numeric attribute types a runbook can step up or down.
 */
public enum BoxedPrimitiveType {
    SHORT(Short.class),
    INTEGER(Integer.class),
    LONG(Long.class);

    public static int counter;

    private final Class<?> boxedClass;

    BoxedPrimitiveType(Class<?> boxedClass) {
        this.boxedClass = boxedClass;
    }

    public Class<?> getBoxedClass() {
        return boxedClass;
    }
}
