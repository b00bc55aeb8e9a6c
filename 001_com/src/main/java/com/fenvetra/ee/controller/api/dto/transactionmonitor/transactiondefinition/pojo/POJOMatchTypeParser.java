package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo;

import com.fenvetra.ee.util.EnumUtil;

/**
 * Reads a {@link POJOMatchType} from its name.
 */
public class POJOMatchTypeParser
{
    public static POJOMatchType parse(String name)
    {
        return EnumUtil.valueOf(POJOMatchType.class, name.trim());
    }
}
