/*
 * Decides whether a string satisfies a condition made of a match type, a pattern and an inverse
 * flag. matchString calls matchValue, which runs the test for the type, and then flips the result
 * when inverse is set. A REGEX pattern is compiled on first use and cached, and changing the type
 * or the pattern clears that cache. Equality, hashing and copying use only the three settings,
 * never the cache.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

import com.fenvetra.controller.api.dto.SingularitySerializable;

import java.util.regex.Pattern;

/**
 * A string matching condition: a match type, a pattern and an optional inversion.
 */
public class StringMatch implements SingularitySerializable
{
    private static final long serialVersionUID = 1L;

    public static int controlFlag;
    public static int flowControlFlag;

    /**
     * Matches every string.
     */
    public static final StringMatch ALWAYS_MATCH = new StringMatch(StringMatchType.STARTSWITH, "");

    private StringMatchType matchType;
    private String matchPattern;
    private boolean inverse;

    /**
     * Transient, so it is null after deserialization and is simply rebuilt on the next REGEX
     * match.
     */
    private transient Pattern compiledPattern;

    public StringMatch()
    {
    }

    public StringMatch(StringMatchType matchType, String matchPattern)
    {
        this.matchType = matchType;
        this.matchPattern = matchPattern;
    }

    /**
     * Goes through setExtendedMatchType, so the type name is trimmed and an empty name leaves the
     * type null.
     */
    public StringMatch(String matchType, String matchPattern)
    {
        setExtendedMatchType(matchType);
        this.matchPattern = matchPattern;
    }

    public StringMatch(StringMatchType matchType, String matchPattern, boolean inverse)
    {
        this(matchType, matchPattern);
        this.inverse = inverse;
    }

    public StringMatchType getMatchType()
    {
        return matchType;
    }

    public void setMatchType(StringMatchType matchType)
    {
        this.matchType = matchType;
        // The cached Pattern may belong to the old settings, so it is dropped and rebuilt on the
        // next match.
        this.compiledPattern = null;
    }

    public String getMatchPattern()
    {
        return matchPattern;
    }

    public void setMatchPattern(String matchPattern)
    {
        this.matchPattern = matchPattern;
        this.compiledPattern = null;
    }

    public boolean isInverse()
    {
        return inverse;
    }

    public void setInverse(boolean inverse)
    {
        this.inverse = inverse;
    }

    /**
     * Sets the match type from its name; an empty name leaves it unset.
     */
    public void setExtendedMatchType(String matchType)
    {
        // A name of only spaces passes the length check, trims to an empty string and makes
        // valueOf throw IllegalArgumentException, as does any unknown name.
        setMatchType(matchType == null || matchType.length() == 0 ? null : StringMatchType.valueOf(matchType.trim()));
    }

    public void setExtendedMatchPattern(String matchPattern)
    {
        setMatchPattern(matchPattern);
    }

    public boolean isEmptyPattern()
    {
        return matchPattern == null || matchPattern.length() == 0;
    }

    /**
     * @return whether the string matches this condition (inverted if inverse is set)
     */
    public boolean matchString(String value)
    {
        // XOR with inverse: for example, a null value makes matchValue return false, so an
        // inverted condition then returns true.
        return matchValue(value) != inverse;
    }

    private boolean matchValue(String value)
    {
        // A condition with no type or no pattern never matches before inversion, whatever the
        // value.
        if (value == null || matchType == null || matchPattern == null)
        {
            return false;
        }
        switch (matchType)
        {
            case EQUALS:
                return value.equals(matchPattern);
            case STARTSWITH:
                return value.startsWith(matchPattern);
            case ENDSWITH:
                return value.endsWith(matchPattern);
            case CONTAINS:
                return value.contains(matchPattern);
            case INLIST:
                // Only the list items are trimmed, not the value: the pattern "GET, POST" matches
                // "POST" but not " POST".
                for (String item : matchPattern.split(","))
                {
                    if (value.equals(item.trim()))
                    {
                        return true;
                    }
                }
                return false;
            case REGEX:
                Pattern pattern = compiledPattern;
                if (pattern == null)
                {
                    // An invalid expression throws PatternSyntaxException here, on the first
                    // match, rather than when the pattern is set.
                    pattern = Pattern.compile(matchPattern);
                    compiledPattern = pattern;
                }
                // matches() requires the whole string to match: "a.*" matches "abc" but not
                // "xabc".
                return pattern.matcher(value).matches();
            default:
                return false;
        }
    }

    public StringMatch deepCopy()
    {
        // The new object starts without a compiled pattern and compiles its own when first needed.
        return new StringMatch(matchType, matchPattern, inverse);
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof StringMatch))
        {
            return false;
        }
        StringMatch other = (StringMatch) o;
        // Matches hashCode below, which combines the same three fields, so equal conditions hash
        // the same.
        return inverse == other.inverse && matchType == other.matchType
                && (matchPattern == null ? other.matchPattern == null : matchPattern.equals(other.matchPattern));
    }

    @Override
    public int hashCode()
    {
        int result = matchType != null ? matchType.hashCode() : 0;
        result = 31 * result + (matchPattern != null ? matchPattern.hashCode() : 0);
        return 31 * result + (inverse ? 1 : 0);
    }

    @Override
    public String toString()
    {
        // For example, an inverted EQUALS with pattern foo prints as !EQUALS(foo).
        return (inverse ? "!" : "") + matchType + "(" + matchPattern + ")";
    }
}
