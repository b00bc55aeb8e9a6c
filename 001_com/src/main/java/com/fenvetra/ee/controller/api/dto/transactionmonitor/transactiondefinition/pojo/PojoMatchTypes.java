/*
 * Returns POJOMatchTypeParser.parse of the name, with the same trimming and failures.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo;

public class PojoMatchTypes
{
    public static POJOMatchType fromString(String name)
    {
        return POJOMatchTypeParser.parse(name);
    }
}
