package com.fenvetra.ee.agent.appagent.services.bciengine;

public class AndMatcher3 extends RuleMatcher2 {
    private RuleMatcher2 left;
    private RuleMatcher2 right;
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
                    c2 = '\u0004';
                    break;
                }
                case 1: {
                    c2 = '.';
                    break;
                }
                case 2: {
                    c2 = 'g';
                    break;
                }
                case 3: {
                    c2 = '0';
                    break;
                }
                default: {
                    c2 = '1';
                    break;
                }
            }
            array2[n] = (char)(c ^ c2);
        }
        decodedText = new String(array).intern();
    }

    public AndMatcher3(final RuleMatcher2 left, final RuleMatcher2 right) {
        super();
        if (left == null || right == null) {
            throw new IllegalArgumentException(AndMatcher3.decodedText);
        }
        this.left = left;
        this.right = right;
    }

    @Override
    public boolean matches(final ClassRef transactionContext, final ClassHolder matchState, final ExitCallResult exitCallResult) {
        return this.left.matches(transactionContext, matchState, exitCallResult) && this.right.matches(transactionContext, matchState, exitCallResult);
    }

    @Override
    public boolean equals(final Object o) {
        if (o != null && o instanceof AndMatcher3) {
            final AndMatcher3 andMatcher3 = (AndMatcher3)o;
            return (andMatcher3.left.equals(this.left) && andMatcher3.right.equals(this.right)) || (andMatcher3.left.equals(this.right) && andMatcher3.right.equals(this.left));
        }
        return false;
    }

    @Override
    public int hashCode() {
        final boolean enabled = MatchAllPolicy.enabled;
        int n = 17;
        n = 37 * n + this.left.hashCode();
        final int n2 = n + this.right.hashCode();
        if (BciEngineState.stateToggle) {
            MatchAllPolicy.enabled = !enabled;
        }
        return n2;
    }
}
