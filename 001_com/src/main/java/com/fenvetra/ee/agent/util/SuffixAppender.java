/*
 * Returns value2's string form followed by the fixed suffix, or the suffix alone when value2 is
 * null; value1 plays no part in the result.
 */
package com.fenvetra.ee.agent.util;

class SuffixAppender
        implements TemplatePart
{
    private String suffix;

    SuffixAppender(String suffix)
    {
        this.suffix = suffix;
    }

    public Object apply(Object value1, Object value2)
    {
        Object result = null;
        if (value2 != null)
            result = value2.toString() + this.suffix;
        else {
            result = this.suffix;
        }
        return result;
    }
}
