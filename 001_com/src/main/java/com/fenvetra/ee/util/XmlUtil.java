package com.fenvetra.ee.util;

public class XmlUtil
{
    /** True when c may stand in an XML 1.0 document. */
    public static boolean isValidXmlChar(char c)
    {
        return c == 0x9 || c == 0xA || c == 0xD || (c >= 0x20 && c <= 0xD7FF) || (c >= 0xE000 && c <= 0xFFFD) || Character.isSurrogate(c);
    }
}
