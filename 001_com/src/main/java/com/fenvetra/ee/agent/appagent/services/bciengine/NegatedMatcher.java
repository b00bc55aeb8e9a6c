/*
 * Inverts another class filter: a class matches exactly when the wrapped filter rejects it.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

public class NegatedMatcher extends ClassFilter {

    private final ClassFilter inner;

    public NegatedMatcher(ClassFilter inner) {
        this.inner = inner;
    }

    @Override
    public boolean matches(ClassRef klass) {
        return !inner.matches(klass);
    }

    /**
     * Equal only to a NegatedMatcher of exactly the same class whose wrapped filters are equal; a
     * null wrapped filter on both sides counts as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || (getClass() != o.getClass())) return false;

        NegatedMatcher that = (NegatedMatcher) o;

        if (inner != null ? !inner.equals(that.inner) : that.inner != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Reuses the wrapped filter's hash, or 0 for null, which agrees with equals.
        return inner != null ? inner.hashCode() : 0;
    }
    
    /**
     * Text prefix for toString, built once at class load by XOR-ing each character with the cycle
     * 96, 74, 57, 17, 27.
     */
    private static final String strings;
	static {
		char[] charArray2 = "".toCharArray();
		for (int k = charArray2.length, i = 0; i < k; i++) {
			char mask;
			switch (i % 5) {
			case 0:
				mask=96;break;
			case 1:
				mask=74;break;
			case 2:
				mask=57;break;
			case 3:
				mask=17;break;
			default:
				mask=27;break;
			}
			charArray2[i] = (char) (charArray2[i] ^ mask);
		}
		strings = new String(charArray2).intern();
	}
    
    @Override
    public String toString() {
        // The prefix comes first, followed by the wrapped filter's own string form.
        return strings + inner + "";
    }
}
