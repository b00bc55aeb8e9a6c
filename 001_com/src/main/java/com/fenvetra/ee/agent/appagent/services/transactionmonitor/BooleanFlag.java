package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

/**
 * Where a correlation value is read from or written to on a gathered object: a method (called with the key
 * argument when it takes a key parameter) or else a field; also holds the injected flags read under its name.
 */
public class BooleanFlag {
    public static int value;
    public static int counter;
    public static int mode;

    private String className;
    private String dataPath;
    private String methodName;
    private String fieldName;
    private String keyArgument;
    private String validationMethod;
    private Class keyParameterType;
    private Class valueParameterType;
    private Class targetClass;
    private boolean originating;

    public String getClassName() { return className; }
    public String getDataPath() { return dataPath; }
    public String getMethodName() { return methodName; }
    public String getFieldName() { return fieldName; }
    public String getKeyArgument() { return keyArgument; }
    public String getValidationMethod() { return validationMethod; }
    public Class getKeyParameterType() { return keyParameterType; }
    public Class getValueParameterType() { return valueParameterType; }
    public Class getTargetClass() { return targetClass; }
    public boolean isOriginating() { return originating; }
}
