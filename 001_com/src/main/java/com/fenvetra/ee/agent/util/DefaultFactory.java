/*
 * Adds to ConfigValueFactory a create method that returns a new DefaultFactory whatever count it
 * is given. It also adds a toString that returns one string, computed when the class loads and
 * shared by all instances.
 */
package com.fenvetra.ee.agent.util;

public class DefaultFactory extends ConfigValueFactory
{
    private static final String strings;

    public DefaultFactory create(int defaultCount)
    {
        return new DefaultFactory();
    }

    @Override
    public String toString()
    {
        return strings;
    }

    static
    {
        // Each character is XORed with one of five fixed keys, chosen by its index modulo 5, and
        // the result is interned.
        char[] chars = "".toCharArray();
        int length = chars.length;
        for (int index = 0; length > index; index++) {
            char c = chars[index];
            int key;
            switch (index % 5) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 44;
                    break;
                default:
                    key = 8;
                    break;
            }
            chars[index] = (char) (c ^ key);
        }
        strings = new String(chars).intern();
    }
}
