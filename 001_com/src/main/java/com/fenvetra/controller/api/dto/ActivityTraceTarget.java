/*
 * Describes what an activity trace aims at: a target type plus object and operation ids, or a
 * class and a method name. Instances compare and hash by all five fields, so two targets built
 * with the same values act as one key in hash-based sets and maps.
 */
package com.fenvetra.controller.api.dto;

public class ActivityTraceTarget implements SingularitySerializable
{
    private static final long serialVersionUID = 1L;

    private ActivityTraceTargetType type;
    private long objectId;
    private String className;
    private long operationId;
    private String methodName;

    /**
     * Leaves type, class name and method name null and both ids 0 until the setters fill them.
     */
    public ActivityTraceTarget()
    {
    }

    /**
     * methodName stays null on this path.
     */
    public ActivityTraceTarget(ActivityTraceTargetType type, long objectId, String className, long operationId)
    {
        this.type = type;
        this.objectId = objectId;
        this.className = className;
        this.operationId = operationId;
    }

    public ActivityTraceTargetType getType()
    {
        return type;
    }

    public void setType(ActivityTraceTargetType type)
    {
        this.type = type;
    }

    public long getObjectId()
    {
        return objectId;
    }

    public void setObjectId(long objectId)
    {
        this.objectId = objectId;
    }

    public String getClassName()
    {
        return className;
    }

    public void setClassName(String className)
    {
        this.className = className;
    }

    public long getOperationId()
    {
        return operationId;
    }

    public void setOperationId(long operationId)
    {
        this.operationId = operationId;
    }

    public String getMethodName()
    {
        return methodName;
    }

    public void setMethodName(String methodName)
    {
        this.methodName = methodName;
    }

    /**
     * A target that traces the given method of the given class.
     */
    public ActivityTraceTarget(String className, String methodName)
    {
        // Both ids stay 0 here, so two targets built this way are equal exactly when their class
        // and method names match.
        this.type = ActivityTraceTargetType.TRACE_CUSTOM_CLASS_NAME_METHOD;
        this.className = className;
        this.methodName = methodName;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // instanceof admits subclasses, so a subclass instance can equal a plain one.
        if (!(o instanceof ActivityTraceTarget))
        {
            return false;
        }
        ActivityTraceTarget other = (ActivityTraceTarget) o;
        return type == other.type && objectId == other.objectId && operationId == other.operationId
                && (className == null ? other.className == null : className.equals(other.className))
                && (methodName == null ? other.methodName == null : methodName.equals(other.methodName));
    }

    @Override
    public int hashCode()
    {
        int result = type != null ? type.hashCode() : 0;
        // A long folds to an int by xoring its high and low halves: objectId 4,294,967,297 (2^32 +
        // 1) xors with 1 to give 2^32, which casts to 0, the same contribution as an id of 0.
        result = 31 * result + (int) (objectId ^ (objectId >>> 32));
        result = 31 * result + (className != null ? className.hashCode() : 0);
        result = 31 * result + (methodName != null ? methodName.hashCode() : 0);
        return 31 * result + (int) (operationId ^ (operationId >>> 32));
    }
}
