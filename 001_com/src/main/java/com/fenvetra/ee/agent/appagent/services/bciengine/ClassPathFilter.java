/*
 * Rule that matches an exit call when any of its class names equals the configured name exactly,
 * in either its dotted or its slashed form. Equality and hashing depend only on that name, so two
 * filters built from the same string behave as one key in hash-based collections. The
 * constructor's error message and toString take their text from a table that the static
 * initializer decodes once, when the class is loaded.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

/**
 * A filter for class paths. The "name" may be either dot separated or
 * slash separated.
 * 
 */
public class ClassPathFilter extends RuleMatcher2 {
    /**
     * Compared exactly as given and never normalised, so it must be written fully dotted or fully
     * slashed to match.
     */
    private final String name;

    public ClassPathFilter(String name) {
        // Null is rejected here so that matches, equals and hashCode can use the name without a
        // null check.
        if (name == null) throw new IllegalArgumentException(texts[1]);
        this.name = name;
    }

    @Override
    public boolean matches(
            ClassRef inner, 
            ClassHolder frame,
            ExitCallResult exitCall) {
        // The class-name array is fetched again on each pass; a null or empty array gives no
        // iterations and so false.
        for (int index = 0;
                exitCall.getClassNames() != null && index < exitCall.getClassNames().length;
                index++) {
            String thisClass = exitCall.getClassNames()[index];
            String dottedName = ClassDescriptor.toDottedName(thisClass);
            if (name.equals(dottedName)) {
                return true;
            }
            // The slashed form is tried second, so a name written with slashes also matches.
            String slashedName = ClassDescriptor.toSlashedName(thisClass);
            if (name.equals(slashedName)) {
                return true;
            }
        }

        return false;        
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof ClassPathFilter) {
            return ((ClassPathFilter) o).name.equals(name);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Adds the name's hash to the constant 17 * 37, so equal names give equal hashes, as
        // equals requires.
        return 17 * 37 + name.hashCode();
    }

    @Override
    public String toString() {
        return texts[0] + name;
    }

    private static final String[] texts;
	static {
		String[] tmpTexts = new String[] { 
            "", 
            "", 
        };
        for (int index = 0; index < tmpTexts.length; index++) {
            // Each entry is decoded in place before the array is published to the final field.
            tmpTexts[index] = decode(tmpTexts[index]);
        }
		texts = tmpTexts;
    }

    // strings are stored XOR-masked with a five-value key
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 22;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 12;
                    break;
                default:
                    key = 61;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interned so that equal decoded texts share one instance.
        return new String(chars).intern();
    }
}
