/*
 * Trims the name, then looks up the constant through EnumUtil; a null name fails at trim.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo;

import com.fenvetra.ee.util.EnumUtil;

public class POJONamingSchemeParser
{
    public static POJONamingSchemeType parse(String name)
    {
        return EnumUtil.valueOf(POJONamingSchemeType.class, name.trim());
    }
}
