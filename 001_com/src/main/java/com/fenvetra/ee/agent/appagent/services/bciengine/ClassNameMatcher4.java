/*
 * Matches one StringMatch against the source reached through the ClassHolder: the class name when
 * types are checked, and the method name when methods are checked. The same StringMatch serves
 * both checks. Equality, hashing and the text form all depend only on it.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;

public class ClassNameMatcher4 extends AdviceMatcher {
    private final StringMatch match;
    private static final String decodedText;

    static {
        final char[] charArray = "".toCharArray();
        final int length = charArray.length;
        char[] array = charArray;
        for (int i = 0; (length > i); ++i) {
            final char[] array2 = array;
            final int n = i;
            final char c = array2[n];
            char c2 = '\0';
            switch (i % 5) {
                case 0: {
                    c2 = '{';
                    break;
                }
                case 1: {
                    c2 = '%';
                    break;
                }
                case 2: {
                    c2 = 'P';
                    break;
                }
                case 3: {
                    c2 = '\r';
                    break;
                }
                default: {
                    c2 = ')';
                    break;
                }
            }
            array2[n] = (char)(c ^ c2);
        }
        decodedText = new String(array).intern();
    }

    public ClassNameMatcher4(final StringMatch match) {
        super();
        this.match = match;
    }

    @Override
    public boolean matchesType(final ClassRef transactionContext, final ClassHolder matchState) {
        // Delegates to the source's class-name test; the ClassRef argument is not used.
        return matchState.getSource().matchesClassName(this.match);
    }

    @Override
    public boolean matchesMethod(final ClassRef transactionContext, final ClassHolder matchState) {
        return matchState.getSource().matchesMethodName(this.match);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Compares exact classes, so an instance of a subclass never equals an instance of this
        // class, even when its match is equal.
        if (o == null || this.getClass() != o.getClass()) {
            return false;
        }
        final ClassNameMatcher4 classNameMatcher4 = (ClassNameMatcher4)o;
        return this.match.equals(classNameMatcher4.match);
    }

    @Override
    public int hashCode() {
        // Hashes only the match, which keeps it consistent with equals.
        return this.match.hashCode();
    }

    @Override
    public String toString() {
        // Puts the string built by the static initializer in front of the match's own text.
        return ClassNameMatcher4.decodedText + this.match;
    }
}
