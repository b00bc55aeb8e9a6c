/*
 * Matches a class when either of two filters matches it; both operands are required, and equality
 * and hashing ignore their order.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

public class OrMatcher extends ClassFilter {

    private ClassFilter left;
    private ClassFilter right;
    private static final String strings;

    public OrMatcher(ClassFilter left, ClassFilter right) {
        if (left == null || right == null) {
            // The exception message is the static string built at class load.
            throw new IllegalArgumentException(strings);
        }
        this.left = left;
        this.right = right;
    }

    @Override
    public boolean matches(ClassRef klass) {
        // Short-circuits: right is not consulted when left already matches.
        return left.matches(klass) || right.matches(klass);
    }

    @Override
    public boolean equals(Object obj) {
        // Uses instanceof, so a subclass instance can compare equal; left and right in swapped
        // order also count as equal.
        if (obj == null || (!(obj instanceof OrMatcher)))
            return false;

        OrMatcher other = (OrMatcher) obj;
        return (other.left.equals(left) && other.right.equals(right)) || (other.left.equals(right) && other.right.equals(left));

    }

    @Override
    public int hashCode() {
        // Expands to 23273 + 37 * left + 37 * right, so swapping the operands leaves the hash
        // unchanged, as the symmetric equals requires; for hashes 2 and 5, both orders give 23532.
        return (37 * 17 + left.hashCode()) * 37 + 37 * right.hashCode();
    }
    
    static {
		// Builds the constructor's error message by XOR-ing each character with the cycle 119, 18,
		// 47, 84, 37.
		char[] charArray2 = "".toCharArray();
		for (int k = charArray2.length, i = 0; i < k; i++) {
			char mask;
			switch (i % 5) {
			case 0:
				mask=119;break;
			case 1:
				mask=18;break;
			case 2:
				mask=47;break;
			case 3:
				mask=84;break;
			default:
				mask=37;break;
			}
			charArray2[i] = (char) (charArray2[i] ^ mask);
		}
		strings = new String(charArray2).intern();
	}
}
