/*
 * Describes one test on a method argument: the property reached by a path from the argument at a
 * given position must equal an expected string. The constructor sets every field and precomputes
 * the hash and description, so matches, equals, hashCode and toString only read them. Log text
 * comes from the lookupStrings table, which is built once when the class loads.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.ee.agent.util.AgentException;

class ArgumentMatchRule
{
    private int index;
    private String key;
    private String expectedValue;
    private int hash;
    private String description;

    /**
     * propertyPath and propertyExpectedValue must be non-null, because computeHash calls hashCode
     * on both here.
     */
    ArgumentMatchRule(int argIndex, String propertyPath, String propertyExpectedValue)
    {
        index = argIndex;
        key = propertyPath;
        expectedValue = propertyExpectedValue;
        hash = computeHash();
        description = buildDescription();
    }

    /**
     * Returns true only when the value read along the path equals the expected string; arguments
     * must have an element at index.
     */
    boolean matches(Object[] arguments)
    {
        boolean matched = false;
        if (ClassResolver.getLogger().isDebugEnabled())
        {
            ClassResolver.getLogger().debug(lookupStrings[2] + arguments[index] + lookupStrings[3] + this);
        }
        try
        {
            // A failed lookup goes to the catch below and leaves matched false; the value found is
            // cast to String.
            String value = (String) ReflectionHelper.getValuePath(arguments[index], key);
            matched = (null != value) && value.equals(expectedValue);
        }
        catch (AgentException e)
        {
            // Suppressed exceptions are not logged, but the result is still false.
            if(!e.isSuppressed()) {
                ClassResolver.getLogger().debug(lookupStrings[1], e);
            }
        }
        if (ClassResolver.getLogger().isDebugEnabled())
        {
            ClassResolver.getLogger().debug(lookupStrings[0] + matched);
        }
        return matched;
    }

    @Override
    public boolean equals(Object obj) {
        // Two rules are equal when their precomputed hashes are equal; an object of another class
        // fails the cast and yields false.
        try {
            ArgumentMatchRule rule = (ArgumentMatchRule) obj;
            return (rule.hashCode() == hashCode());
        } catch (ClassCastException e) {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return hash;
    }

    /**
     * Example: index 2, key "a" (hash 97) and expected "b" (hash 98) give 37*(37*(333+2)+97)+98 =
     * 37*12492+98 = 462302.
     */
    private int computeHash() {
        return 37 * (37 * (37 * 9 + index) + key.hashCode()) + expectedValue.hashCode();
    }

    @Override
    public String toString()
    {
        return description;
    }

    private String buildDescription()
    {
        StringBuilder sb = new StringBuilder(lookupStrings[6]);
        sb.append(index).append(lookupStrings[5]).append(key).append(lookupStrings[4]).append(expectedValue).append("");
        return sb.toString();
    }

    private static final String[] lookupStrings;
    static {
        String[] tmpArray = new String[7];
        tmpArray[0] = "".intern();
        tmpArray[1] = "".intern();
        tmpArray[2] = "".intern();
        tmpArray[3] = "".intern();
        tmpArray[4] = "".intern();
        tmpArray[5] = "".intern();
        tmpArray[6] = "".intern();
        
        // Each entry is rebuilt by XOR-ing each character with a key chosen by its position modulo
        // 5, then interned.
        for (int i = 0; i < tmpArray.length; i++ ) {
           
          String name = tmpArray[i];
          int size = name.length();
          char[] chars = new char[size];
          for (int i2 = 0; i2 < size; i2++) {
              int key;
              switch (i2 % 5) {
                  case 0:
                      key = 15;
                      break;
                  case 1:
                      key = 122;
                      break;
                  case 2:
                      key = 90;
                      break;
                  case 3:
                      key = 74;
                      break;
                  default:
                      key = 14;
                      break;
              }
              char ch = name.charAt(i2);
              
              chars[i2] = (char)(ch ^ key);
          }
          tmpArray[i] = new String(chars).intern();
        }
    lookupStrings = tmpArray; 
    }

}
