package com.fenvetra.ee.controller.api.constants;

public class NotificationSeverityHelper
{
    /** Image file of a severity: the lower-cased constant name, e.g. WARN gives "warn.png". */
    public static String getImageName(NotificationSeverity severity)
    {
        return severity == null ? null : severity.name().toLowerCase(java.util.Locale.ENGLISH) + ".png";
    }
}
