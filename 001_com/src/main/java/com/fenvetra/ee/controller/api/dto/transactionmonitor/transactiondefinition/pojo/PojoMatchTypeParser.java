/*
 * Passes straight to POJOMatchTypeParser.parse, so trimming and failure cases are the same.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo;

public class PojoMatchTypeParser
{
    public static POJOMatchType parse(String name)
    {
        return POJOMatchTypeParser.parse(name);
    }
}
