/*
 * Pairs an OSType with an array of PropertyDefinition entries as a plain mutable holder.
 */
package com.fenvetra.controller.api.dto;

public class OsPropertiesDto {

    private OSType osType;
    private PropertyDefinition[] propertyDefinitions;

    public OSType getOsType() {
        return osType;
    }

    public void setOsType(OSType osType) {
        this.osType = osType;
    }

    public PropertyDefinition[] getPropertyDefinitions() {
        return propertyDefinitions;
    }

    public void setPropertyDefinitions(PropertyDefinition[] propertyDefinitions) {
        this.propertyDefinitions = propertyDefinitions;
    }

    /**
     * Joins the two fields with no separators. The array prints in its default identity form, not
     * as its elements, and a null field prints as null.
     */
    @Override
    public String toString() {
        return "" + osType + "" +
                "" + propertyDefinitions + "" +
                "";
    }
}
