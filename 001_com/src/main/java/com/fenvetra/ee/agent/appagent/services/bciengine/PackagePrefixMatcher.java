/*
 * ClassFilter that accepts a class whose package equals, or lies below, any of a set of package
 * prefixes. The package is cut from the ClassRef name at the last slash, so names and prefixes are
 * compared in slash-separated form. Prefixes are trimmed when stored. equals compares the prefix
 * sets by content, and hashCode folds the prefix hashes.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class PackagePrefixMatcher extends ClassFilter
{
    private Set<String> prefixes;
    private static final String unusedEmpty = "";
    private static final String nullMessage;

    public PackagePrefixMatcher(String[] packagePrefixes)
    {
        boolean stop = MatchAllFilter.enabled;

        // A null array is refused; a null element inside it would throw NullPointerException at
        // trim.
        if (packagePrefixes == null)
        {
            throw new IllegalArgumentException(nullMessage);
        }
        else
        {
            this.prefixes = new HashSet();
            int index = 0;

            while (index < packagePrefixes.length)
            {
                // Trimming makes " com/a " and "com/a" the same stored prefix.
                this.prefixes.add(packagePrefixes[index].trim());
                ++index;

                if (stop)
                {
                    break;
                }
            }
        }
    }

    @Override
    public boolean matches(ClassRef classRef)
    {
        boolean stop = MatchAllFilter.enabled;
        String name = classRef.getName();
        // 47 is '/'. A name with no slash, such as a class in the default package, yields the
        // empty package.
        int slash = name.lastIndexOf(47);
        String packageName = slash == -1 ? "" : name.substring(0, slash);
        Iterator iterator = this.prefixes.iterator();

        // the package must equal a prefix or lie beneath it
        while (iterator.hasNext())
        {
            String prefix = (String)iterator.next();

            // The boundary test stops partial segment hits: with prefix "com/a", the packages
            // "com/a" and "com/a/b" match, but "com/ab" fails because the character after the
            // prefix is 'b', not '/'.
            if (packageName.startsWith(prefix) && (packageName.length() == prefix.length() || packageName.length() > prefix.length() && packageName.charAt(prefix.length()) == 47))
            {
                return true;
            }

            if (stop)
            {
                BciEngineState.stateFlag = !BciEngineState.stateFlag;
                break;
            }
        }

        return false;
    }

    @Override
    public boolean equals(Object other)
    {
        if (other != null && other instanceof PackagePrefixMatcher)
        {
            PackagePrefixMatcher matcher = (PackagePrefixMatcher)other;

            // Equal size plus one-way containment proves the two prefix sets are equal.
            if (matcher.prefixes.size() != this.prefixes.size())
            {
                return false;
            }
            else
            {
                Iterator iterator = matcher.prefixes.iterator();

                while (iterator.hasNext())
                {
                    if (!this.prefixes.contains(iterator.next()))
                    {
                        return false;
                    }
                }

                return true;
            }
        }
        else
        {
            return false;
        }
    }

    @Override
    public int hashCode()
    {
        boolean stop = MatchAllFilter.enabled;
        int hash = 17;
        String prefix;

        for (Iterator iterator = this.prefixes.iterator(); iterator.hasNext(); )
        {
            prefix = (String)iterator.next();
            // Folds each prefix as 37*h + e from a start of 17, in set iteration order.
            hash = 37 * hash + prefix.hashCode();

            if (stop)
            {
                break;
            }
        }

        return hash;
    }

    // decodes the obfuscated message
    static
    {
        // The message is built by XORing every character with a key cycling through five values by
        // index mod 5, then interning the result.
        char[] chars = "".toCharArray();
        int length = chars.length;

        for (int index = 0; length > index; ++index)
        {
            int key;

            switch (index % 5)
            {
                case 0:
                    key = 53;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 114;
                    break;
                default:
                    key = 22;
                    break;
            }

            chars[index] = (char)(chars[index] ^ key);
        }

        nullMessage = (new String(chars)).intern();
    }
}
