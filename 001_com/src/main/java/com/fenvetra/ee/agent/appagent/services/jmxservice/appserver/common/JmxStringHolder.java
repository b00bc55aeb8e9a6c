/*
 * Holds one label string, built once at class initialization and returned unchanged by getLabel.
 */
package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common;

public class JmxStringHolder {
    private static String label;

    public static String getLabel() {
        return label;
    }

    static {
        char[] cs = "".toCharArray();
        // Each char is XORed in place with a key that repeats every five positions, so index 4 and
        // index 9 both use key 123. The result is interned before it is stored.
        for (int index = 0; index < cs.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 89;
                    break;
                default:
                    key = 123;
                    break;
            }
            cs[index] = (char) (cs[index] ^ key);
        }
        label = new String(cs).intern();
    }
}
