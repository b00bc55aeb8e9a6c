package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

/**
 * Where a custom correlation reads or writes its value on the intercepted object: through a method (with an
 * optional key parameter and its argument) or a field, an optional class to match and validation method, and the data path
 * of the gathered value. Also holds the injected flags its neighbours read.
 */
public class BooleanFlag {
    public static int value;
    public static int counter;
    public static int mode;

    private String className;
    private Class targetClass;
    private String validationMethod;
    private String methodName;
    private String fieldName;
    private Class keyParameterType;
    private String keyArgument;
    private Class valueParameterType;
    private String dataPath;
    private boolean originating;

    public String getClassName() { return className; }
    public Class getTargetClass() { return targetClass; }
    public String getValidationMethod() { return validationMethod; }
    public String getMethodName() { return methodName; }
    public String getFieldName() { return fieldName; }
    public Class getKeyParameterType() { return keyParameterType; }
    public String getKeyArgument() { return keyArgument; }
    public Class getValueParameterType() { return valueParameterType; }
    public String getDataPath() { return dataPath; }
    public boolean isOriginating() { return originating; }
}
