/*
 * ClassFilter that accepts a class only when its ClassRef name is one of a fixed set of exact
 * names gathered in the constructor. equals compares two filters' sets by content, regardless of
 * order. hashCode folds the name hashes in set iteration order. toString wraps the set in text
 * from the messages table.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ExactNameFilter extends ClassFilter
{
    /**
     * Filled once in the constructor; duplicate input names collapse to one entry.
     */
    private Set<String> exactNames;
private static final String[] messages;
  
    public ExactNameFilter(String[] names)
    {
        boolean stop = MatchAllFilter.enabled;
        // A null array is refused before any state is set.
        if (names == null)
          throw new IllegalArgumentException(messages[2]); 
        exactNames = new HashSet();
        int index = 0;
        while (index < names.length) {
          exactNames.add(names[index]);
          index++;
          if (stop)
            break; 
        } 
      }
  
    @Override
    public boolean matches(ClassRef classRef)
    {
        // Plain set lookup: exact and case-sensitive, with no prefix or pattern logic, on whatever
        // form getName returns.
        return this.exactNames.contains(classRef.getName());
    }

    @Override
    public boolean equals(Object other)
    {
        if (other != null && other instanceof ExactNameFilter)
        {
            ExactNameFilter filter = (ExactNameFilter)other;

            // Sizes are compared first so that one-way containment is enough: equal size plus
            // every element of the other set being in this set means the sets are equal.
            if (filter.exactNames.size() != this.exactNames.size())
            {
                return false;
            }
            else
            {
                Iterator iterator = filter.exactNames.iterator();

                while (iterator.hasNext())
                {
                    if (!this.exactNames.contains(iterator.next()))
                    {
                        return false;
                    }
                }

                return true;
            }
        }
        else
          return false; 
      }
  
    @Override
    public int hashCode()
    {
        boolean stop = MatchAllFilter.enabled;
        int hash = 17;
        String name;
        for (Iterator iterator = this.exactNames.iterator(); iterator.hasNext(); ) {
          name = (String)iterator.next();
          // Starts at 17 and folds each name as 37*h + e; for example, a single name whose hash is
          // 5 gives 37*17+5 = 634.
          hash = 37 * hash + name.hashCode();
          if (stop)
            break; 
        } 
        return hash;
      }
  
    @Override
    public String toString() {
        boolean stop = MatchAllFilter.enabled;
        StringBuilder builder = new StringBuilder();
        builder.append(messages[1]);
        builder.append(messages[0]).append(this.exactNames);
        builder.append('}');
        String text = builder.toString();
        if (BciEngineState.stateFlag)
          MatchAllFilter.enabled = !stop;
        return text;
      }
// decodes the obfuscated messages
static
{
    // Each entry is made by XORing every character with a key that cycles through five values by
    // index mod 5, then interning the result; the step is repeated for all three entries.
    String[] decoded = new String[3];
    char[] chars = "".toCharArray();
    int length = chars.length;

    for (int index = 0; length > index; ++index)
    {
        int key;

        switch (index % 5)
        {
            case 0:
                key = 9;
                break;
            case 1:
                key = 120;
                break;
            case 2:
                key = 58;
                break;
            case 3:
                key = 90;
                break;
            default:
                key = 13;
                break;
        }

        chars[index] = (char)(chars[index] ^ key);
    }

    decoded[0] = (new String(chars)).intern();
    chars = "".toCharArray();
    length = chars.length;

    for (int index = 0; length > index; ++index)
    {
        int key;

        switch (index % 5)
        {
            case 0:
                key = 9;
                break;
            case 1:
                key = 120;
                break;
            case 2:
                key = 58;
                break;
            case 3:
                key = 90;
                break;
            default:
                key = 13;
                break;
        }

        chars[index] = (char)(chars[index] ^ key);
    }

    decoded[1] = (new String(chars)).intern();
    chars = "".toCharArray();
    length = chars.length;

    for (int index = 0; length > index; ++index)
    {
        int key;

        switch (index % 5)
        {
            case 0:
                key = 9;
                break;
            case 1:
                key = 120;
                break;
            case 2:
                key = 58;
                break;
            case 3:
                key = 90;
                break;
            default:
                key = 13;
                break;
        }

        chars[index] = (char)(chars[index] ^ key);
    }

    decoded[2] = (new String(chars)).intern();
    messages = decoded;
}
}
