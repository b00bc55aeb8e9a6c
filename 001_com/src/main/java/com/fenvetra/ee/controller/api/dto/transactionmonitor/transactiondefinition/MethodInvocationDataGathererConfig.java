/*
 * Serializable setting for one data gatherer: a name, a type string, a position and an optional
 * transformer. The type string is tested against three constants to tell invoked-object, position
 * and return-value gatherers apart. copy and deepCopy build new instances that either share or
 * duplicate the transformer.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

import com.fenvetra.controller.api.dto.SingularitySerializable;

public class MethodInvocationDataGathererConfig implements SingularitySerializable
{
    private static final long serialVersionUID = 1L;

    private String name;
    private String gathererType;
    /**
     * Plain int defaulting to 0; no range is checked here.
     */
    private int position;
    private ObjectDataTransformer objectDataTransformer;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getGathererType()
    {
        return gathererType;
    }

    public void setGathererType(String gathererType)
    {
        this.gathererType = gathererType;
    }

    public int getPosition()
    {
        return position;
    }

    public void setPosition(int position)
    {
        this.position = position;
    }

    public ObjectDataTransformer getObjectDataTransformer()
    {
        return objectDataTransformer;
    }

    public void setObjectDataTransformer(ObjectDataTransformer objectDataTransformer)
    {
        this.objectDataTransformer = objectDataTransformer;
    }

    /**
     * gathererType is compared with equals against these strings, so matching is exact and
     * case-sensitive; any other text, or null, makes all three checks false.
     */
    public static final String INVOKED_OBJECT = "INVOKED_OBJECT";
    public static final String POSITION = "POSITION";
    public static final String RETURN_VALUE = "RETURN_VALUE";

    public boolean isInvokedObjectGatherer()
    {
        // Calling equals on the constant keeps this check null-safe when gathererType is null.
        return INVOKED_OBJECT.equals(gathererType);
    }

    public boolean isPositionGatherer()
    {
        return POSITION.equals(gathererType);
    }

    public boolean isReturnValueGatherer()
    {
        return RETURN_VALUE.equals(gathererType);
    }

    public boolean isReturnValue()
    {
        return isReturnValueGatherer();
    }

    /**
     * @return a copy that shares the transformer
     */
    public MethodInvocationDataGathererConfig copy()
    {
        // The name, type and position copies are independent since Strings are immutable and int
        // is copied by value; only the transformer object is shared.
        MethodInvocationDataGathererConfig copy = new MethodInvocationDataGathererConfig();
        copy.setName(name);
        copy.setGathererType(gathererType);
        copy.setPosition(position);
        copy.setObjectDataTransformer(objectDataTransformer);
        return copy;
    }

    /**
     * Starts from copy and then replaces the shared transformer with its own deepCopy; with a null
     * transformer the copy keeps null.
     */
    public MethodInvocationDataGathererConfig deepCopy()
    {
        MethodInvocationDataGathererConfig copy = copy();
        if (objectDataTransformer != null)
        {
            copy.setObjectDataTransformer(objectDataTransformer.deepCopy());
        }
        return copy;
    }
}
