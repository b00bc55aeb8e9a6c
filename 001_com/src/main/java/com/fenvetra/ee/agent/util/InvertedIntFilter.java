/*
 * Predicate that returns true exactly where the delegate returns false, for every int operand.
 */
package com.fenvetra.ee.agent.util;

class InvertedIntFilter implements IntPredicate {
    final IntPredicate delegate;

    final IntCollection context;


    InvertedIntFilter(IntCollection context, IntPredicate delegate) {
        this.context = context;
        this.delegate = delegate;
    }
    @Override
    public boolean test(int operand) {
        return !delegate.test(operand);
    }
}
