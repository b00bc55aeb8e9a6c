package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.jms;

public class JMSPropertyTypeUtil
{
    /**
     * @return the type name as it appears in the JMS property accessor names: INT gives Int, STRING gives String
     */
    public static String toMethodSuffix(JMSPropertyType type)
    {
        String name = type.name();
        return name.charAt(0) + name.substring(1).toLowerCase();
    }
}
