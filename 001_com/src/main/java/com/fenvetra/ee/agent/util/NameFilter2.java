/*
 * Tests a name against three fixed strings built once in the static block. It matches
 * case-insensitively against lowerCaseName, or exactly against exactName or prefixName. Each
 * string is produced by XORing its characters with a key that cycles through five values by index,
 * then interned.
 */
package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;

public class NameFilter2
{
    private static final String prefixName;
    private static final String lowerCaseName;

    /**
     * The three loops are identical and differ only in the field they fill. exactName can be
     * assigned here before its declaration because Java allows a static final to be assigned by
     * simple name in an earlier static initializer.
     */
    static
    {
        char[] chars = "".toCharArray();
        // The key is picked by i mod 5: 0 uses 86, 1 uses 5, 2 uses 116, 3 uses 123 and 4 uses 47;
        // for example, index 7 uses 116.
        for (int i = 0, len = chars.length; i < len; ++i) {
           switch (i % 5) {
           case 0:
              chars[i] = (char)(chars[i] ^ 86);
              continue;
           case 1:
              chars[i] = (char)(chars[i] ^ 5);
              continue;
           case 2:
              chars[i] = (char)(chars[i] ^ 116);
              continue;
           case 3:
              chars[i] = (char)(chars[i] ^ 123);
              continue;
           default:
              chars[i] = (char)(chars[i] ^ 47);
           }
        }
        // Interning lets equal strings share one instance, although matches still compares them
        // with equals.
        prefixName = (new String(chars)).intern();
        chars = "".toCharArray();
        for (int i = 0, len = chars.length; i < len; ++i) {
           switch (i % 5) {
           case 0:
              chars[i] = (char)(chars[i] ^ 86);
              continue;
           case 1:
              chars[i] = (char)(chars[i] ^ 5);
              continue;
           case 2:
              chars[i] = (char)(chars[i] ^ 116);
              continue;
           case 3:
              chars[i] = (char)(chars[i] ^ 123);
              continue;
           default:
              chars[i] = (char)(chars[i] ^ 47);
           }
        }
        lowerCaseName = (new String(chars)).intern();
        chars = "".toCharArray();
        for (int i = 0, len = chars.length; i < len; ++i) {
           switch (i % 5) {
           case 0:
              chars[i] = (char)(chars[i] ^ 86);
              continue;
           case 1:
              chars[i] = (char)(chars[i] ^ 5);
              continue;
           case 2:
              chars[i] = (char)(chars[i] ^ 116);
              continue;
           case 3:
              chars[i] = (char)(chars[i] ^ 123);
              continue;
           default:
              chars[i] = (char)(chars[i] ^ 47);
           }
        }
        exactName = (new String(chars)).intern();
  }
    private static final String exactName;
    public static int counter;

    /**
     * Only the input is lower-cased, using the default locale, so lowerCaseName must itself be
     * lower case for a mixed-case name to match. A null name throws NullPointerException.
     */
    public static boolean matches(String name)
    {
        int __method_counter = counter;
        boolean ret_val = false;
        ret_val = name.toLowerCase().equals(lowerCaseName) || name.equals(exactName) || name.equals(prefixName);
        if (__method_counter != 0) {
        	BciEngineState.countingEnabled = !BciEngineState.countingEnabled;
        }        
        return ret_val;
    }
}
