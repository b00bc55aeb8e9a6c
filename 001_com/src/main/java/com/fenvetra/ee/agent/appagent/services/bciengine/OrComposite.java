/*
 * Combines two rule matchers into a logical OR: a class or method matches when either part
 * matches. The pair is treated as unordered, so equality and hashing ignore which matcher was
 * given first.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

public class OrComposite extends RuleMatcher2 {
    private RuleMatcher2 first;
    private RuleMatcher2 second;

    private final static String message = decode("");

    public OrComposite(RuleMatcher2 first, RuleMatcher2 second) {
        // Both parts are required up front because matches, equals and hashCode call them without
        // null checks.
        if (first == null || second == null) {
            throw new IllegalArgumentException(message);
        }

        this.first = first;
        this.second = second;
    }

    @Override
    public boolean matches(ClassRef classRef, ClassHolder classHolder, ExitCallResult methodRef) {
        // Short-circuits: second is evaluated only when first returns false.
        return first.matches(classRef, classHolder, methodRef) || second.matches(classRef, classHolder, methodRef);
    }

    @Override
    public boolean equals(Object other) {
        if (other == null || !(other instanceof OrComposite))
            return false;

        OrComposite ruleMatcher = (OrComposite) other;

        // Order-insensitive, so OR(a, b) equals OR(b, a).
        return ((ruleMatcher.first.equals(first) && ruleMatcher.second.equals(second)) ||
                (ruleMatcher.first.equals(second) && ruleMatcher.second.equals(first)));
    }

    @Override
    public int hashCode() {
        boolean enabled = MatcherFlags.enabled;
        int result = 17;

        // Starting from 17 gives 629 plus first's hash, and second's hash is then simply added, so
        // the sum is symmetric and agrees with the unordered equals; e.g. hashes 3 and 5 give 637
        // in either order.
        result = 37 * result + first.hashCode();
        result += second.hashCode();

        if (enabled) {
            AgentFlags.toggle = !AgentFlags.toggle;
        }

        return result;
    }

    // Strings are stored XOR-masked with a five-value key.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 41;
                    break;
                case 1:
                    key = 107;
                    break;
                case 2:
                    key = 63;
                    break;
                case 3:
                    key = 88;
                    break;
                default:
                    key = 57;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
