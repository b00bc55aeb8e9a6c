/*
 * Restricts instrumentation to classes whose name begins with a fixed prefix and whose defining
 * loader's class has one exact name, both held in strings, which the static initializer fills
 * before any match can run.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

import com.fenvetra.ee.agent.appagent.services.bciengine.ClassFilter;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassRef;

class CorrelationClassFilter
extends ClassFilter {
    /**
     * The owning interceptor is kept from construction; matching never consults it.
     */
    final CorrelationInterceptorOwner outer;
    private static final String[] strings;

    CorrelationClassFilter(CorrelationInterceptorOwner _outer) {
        this.outer = _outer;
    }

    @Override
    public boolean matches(ClassRef ref) {
        // Both tests must hold, and the loader test compares the loader's class name exactly, so a
        // subclass of that loader class does not match.
        return ref.getName().startsWith(strings[1]) && ref.getLoader().getClass().getName().equals(strings[0]);
    }

    @Override
    public int hashCode() {
        // Equality depends on the class alone, so all instances are interchangeable, and hashing
        // the class object keeps hashCode consistent with equals.
        return getClass().hashCode();
    }

    @Override
    public boolean equals(Object o) {
        return getClass().equals(o.getClass());
    }

    // Decodes the obfuscated string constants.
    static {
        String[] decoded = new String[2];
        char[] chars = "".toCharArray();
        // Each character is XORed with a key chosen by its index modulo 5 (19, 113, 112, 51, 51);
        // for example, index 6 gives 6 % 5 = 1 and key 113. The second loop repeats this for
        // strings[1].
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 19;
                    break;
                case 1:
                    key = 113;
                    break;
                case 2:
                    key = 112;
                    break;
                case 3:
                    key = 51;
                    break;
                default:
                    key = 51;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        decoded[0] = new String(chars).intern();
        char[] chars1 = "".toCharArray();
        for (int i = 0; i < chars1.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 19;
                    break;
                case 1:
                    key = 113;
                    break;
                case 2:
                    key = 112;
                    break;
                case 3:
                    key = 51;
                    break;
                default:
                    key = 51;
                    break;
            }
            chars1[i] = (char) (chars1[i] ^ key);
        }
        decoded[1] = new String(chars1).intern();
        strings = decoded;
    }
}
