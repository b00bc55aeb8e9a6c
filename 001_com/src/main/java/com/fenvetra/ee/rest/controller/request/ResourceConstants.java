/*
 * Holds four string constants, each produced once at class initialization by running its literal's
 * characters through decodeString.
 */
package com.fenvetra.ee.rest.controller.request;

public class ResourceConstants extends BaseRequestConfig {
    public static final String primaryKey = decodeString("".toCharArray());
    public static final String secondaryKey = decodeString("".toCharArray());
    public static final String tertiaryKey = decodeString("".toCharArray());
    public static final String quaternaryKey =  decodeString("".toCharArray());;

    /**
     * XORs each character in place with a value picked by its index modulo 5, cycling 31, 124, 97,
     * 18, 113; for example index 7 gives 7 % 5 = 2, so that character is XORed with 97. The result
     * is interned.
     */
    private static String decodeString(char[] chars)
    {
        int length = chars.length;
        for(int i = 0; length > i; i++)
        {
            switch(i % 5)
            {
                case 0: chars[i] ^= 31;  break;
                case 1: chars[i] ^= 124; break;
                case 2: chars[i] ^= 97; break;
                case 3: chars[i] ^= 18;  break;
                default: chars[i] ^= 113;
            }
        }
        return new String(chars).intern();
    }



}
