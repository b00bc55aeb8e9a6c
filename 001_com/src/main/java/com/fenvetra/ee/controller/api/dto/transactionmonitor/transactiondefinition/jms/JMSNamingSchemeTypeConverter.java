/*
 * Turns a naming scheme name into its JMSNamingSchemeType constant.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.jms;

import com.fenvetra.ee.util.EnumUtil;

public class JMSNamingSchemeTypeConverter
{
    public static JMSNamingSchemeType fromName(String name)
    {
        // The name is trimmed first, so " MESSAGE_PROPERTY " resolves the same as
        // "MESSAGE_PROPERTY"; a null name throws NullPointerException at trim.
        return EnumUtil.valueOf(JMSNamingSchemeType.class, name.trim());
    }
}
