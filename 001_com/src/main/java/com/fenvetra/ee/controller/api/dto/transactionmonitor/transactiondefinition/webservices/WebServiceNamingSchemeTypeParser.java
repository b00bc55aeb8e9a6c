/*
 * Trims the name and looks up its WebServiceNamingSchemeType through EnumUtil; a null name fails
 * at trim.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.webservices;

import com.fenvetra.ee.util.EnumUtil;

public class WebServiceNamingSchemeTypeParser
{
    public static WebServiceNamingSchemeType parse(String name)
    {
        return EnumUtil.valueOf(WebServiceNamingSchemeType.class, name.trim());
    }
}
