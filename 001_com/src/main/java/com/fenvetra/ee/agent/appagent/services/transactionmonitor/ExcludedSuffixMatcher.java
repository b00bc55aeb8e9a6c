/*
 * A class filter that accepts a class only when its name ends with one decoded suffix and is not
 * exactly one decoded name. Equality and hash code depend only on the runtime class. Any two
 * instances therefore compare equal whatever owner they hold, so sets and maps treat them as one
 * filter.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.ClassFilter;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassRef;

class ExcludedSuffixMatcher extends ClassFilter {
    final TransactionMonitorService7 owner;

    ExcludedSuffixMatcher(TransactionMonitorService7 owner) {
        this.owner = owner;
    }

    @Override
    public boolean matches(ClassRef target) {
        // Both tests must pass: a name that ends with the suffix but equals the excluded name is
        // rejected.
        String className = target.getName();
        return className.endsWith(
                decodeString("".toCharArray())) &&
                !className.equals(
                        decodeString("".toCharArray()));
    }

    @Override
    public boolean equals(Object other) {
        // The class must match exactly, so an instance of a subclass is not equal to this one; the
        // owner field plays no part.
        return other != null && other.getClass().equals(getClass());
    }

    @Override
    public int hashCode() {
        return getClass().hashCode();
    }

    /**
     * Uses the same position-keyed XOR as elsewhere, with masks 38, 46, 51, 63 and 120 for index
     * mod 5 values 0 to 4, and overwrites the given array.
     */
    private static String decodeString(char[] ca) {
        for (int i = 0, len = ca.length; i < len; i++) {
            char c = ca[i];
            int mask = 0;
            switch (i % 5) {
                case 0:
                    mask = 38;
                    break;
                case 1:
                    mask = 46;
                    break;
                case 2:
                    mask = 51;
                    break;
                case 3:
                    mask = 63;
                    break;
                default:
                    mask = 120;
                    break;
            }
            c = (char) (c ^ mask);
            ca[i] = c;
        }
        return new String(ca).intern();
    }
}
