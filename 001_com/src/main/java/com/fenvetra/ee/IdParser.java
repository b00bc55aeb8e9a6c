package com.fenvetra.ee;

/**
 * Reads the numeric id that a name carries between braces, as in a backend identifier or an exit point display name.
 */
public class IdParser
{
    public static String extractId(String name)
    {
        int start = name.indexOf('{') + 1;
        int end = name.indexOf('}', start);
        return (end < 0 ? name.substring(start) : name.substring(start, end)).trim();
    }
}
