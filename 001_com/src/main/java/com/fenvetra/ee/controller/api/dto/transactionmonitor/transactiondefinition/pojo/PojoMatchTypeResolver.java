/*
 * Same lookup as POJOMatchTypeParser.parse under a resolve name, with identical trimming and
 * failures.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo;

public class PojoMatchTypeResolver
{
    public static POJOMatchType resolve(String name)
    {
        return POJOMatchTypeParser.parse(name);
    }
}
