/*
 * Holds one non-null pattern string and answers both the type check and the method check by asking
 * the match state's source whether it matches that pattern through matchesInterface. Equality and
 * hashing depend only on the pattern, so two matchers built from the same string are
 * interchangeable as keys.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

/**
 * Matches when the source of the match state matches the given pattern.
 */
public class ClassNameMatcher3 extends AdviceMatcher {

	/**
	 * Exception text used when the constructor gets a null class name, filled once at class load.
	 */
	private static final String messages;
    private final String pattern;

    static {
        messages = decode("");
    }

    /**
     * Reverses the XOR mask applied to the stored string.
     */
    private static String decode(String encoded) {
        // Each character is XORed with one of five keys chosen by its index mod 5, so index 7 uses
        // the key for case 2; applying the same XOR again restores the input.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 52;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public ClassNameMatcher3(String className) {
        super();
        // Rejecting null here keeps pattern non-null, which equals and hashCode rely on when they
        // dereference it.
        if (className == null) {
            throw new IllegalArgumentException(messages);
        }
        this.pattern = className;
    }

    @Override
	public boolean matchesType(ClassRef tx, ClassHolder matchState) {
        return matchState.getSource().matchesInterface(pattern);
    }

    @Override
	public boolean matchesMethod(ClassRef tx, ClassHolder matchState) {
    	// The method-level answer ignores the method and gives the same result as the type check.
    	return this.matchesType(tx, matchState);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof ClassNameMatcher3)) {
            return false;
        }
        else {
            return ((ClassNameMatcher3)obj).pattern.equals(this.pattern);
        }
    }

    @Override
    public int hashCode() {
        // Fixed offset 17 * 37 = 629 plus the pattern's hash, so equal patterns always give equal
        // hashes.
        return 17 * 37 + pattern.hashCode();
    }
}
