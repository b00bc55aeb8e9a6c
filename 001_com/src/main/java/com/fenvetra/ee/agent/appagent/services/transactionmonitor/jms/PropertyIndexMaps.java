/*
 * Maps each JMSPropertyType and PropertyMatchType constant, by ordinal, to a small fixed case
 * number for switch code. Constants without an entry, such as OBJECT and SHORT, keep the default
 * 0. Each assignment sits in its own try, so a constant missing from the enum at run time raises
 * NoSuchFieldError only for that entry, and the rest of the table still fills.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.jms.JMSPropertyType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.jms.PropertyMatchType;

// Ordinal-to-case tables for switches over JMSPropertyType and PropertyMatchType
class PropertyIndexMaps {
    /**
     * Sized to the enum's constant count at class load, so every ordinal of that enum indexes
     * inside the array.
     */
    static final int[] propertyTypeIndex = new int[JMSPropertyType.values().length];
    static final int[] matchTypeIndex    = new int[PropertyMatchType.values().length];

    static {
        try{
            propertyTypeIndex[JMSPropertyType.BOOLEAN.ordinal()]    = 1;
        } catch (NoSuchFieldError e){}
        try {
            propertyTypeIndex[JMSPropertyType.BYTE.ordinal()]       = 2;
        } catch (NoSuchFieldError e){}
        try {
            propertyTypeIndex[JMSPropertyType.DOUBLE.ordinal()]     = 3;
        } catch (NoSuchFieldError e){}
        try {
            propertyTypeIndex[JMSPropertyType.FLOAT.ordinal()]      = 4;
        } catch (NoSuchFieldError e){}
        try {
            propertyTypeIndex[JMSPropertyType.INT.ordinal()]        = 5;
        } catch (NoSuchFieldError e){}
        try {
            propertyTypeIndex[JMSPropertyType.LONG.ordinal()]       = 6;
        } catch (NoSuchFieldError e){}
        try {
            propertyTypeIndex[JMSPropertyType.STRING.ordinal()]     = 7;
        } catch (NoSuchFieldError e){}

        // Match types map to case numbers 1 to 3; any other match type reads 0.
        try {
            matchTypeIndex[PropertyMatchType.CHECK_FOR_EXISTENCE.ordinal()] = 1;
        } catch (NoSuchFieldError e){}
        try {
            matchTypeIndex[PropertyMatchType.CHECK_FOR_NON_EXISTENCE.ordinal()] = 2;
        } catch (NoSuchFieldError e){}
        try {
            matchTypeIndex[PropertyMatchType.COMPARE_VALUE.ordinal()] = 3;
        } catch (NoSuchFieldError e){}
    }
}
