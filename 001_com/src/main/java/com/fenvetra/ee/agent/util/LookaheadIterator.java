/*
 * Base iterator where subclasses only supply computeNext, which returns each element in turn or
 * the result of endOfData once exhausted.
 */
package com.fenvetra.ee.agent.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

abstract class LookaheadIterator<E> implements Iterator<E> {
    private static final int STATE_INITIAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_DONE = 2;
    private int state = STATE_INITIAL;
    private E next;

    /**
     * Computes at most one element ahead: repeated hasNext calls reuse the stored value until next
     * consumes it and resets the state to INITIAL.
     */
    public boolean hasNext() {
        if (state == STATE_INITIAL) {
            state = STATE_READY;
            next = computeNext();
        }
        return state == STATE_READY;
    }

    public E next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        state = STATE_INITIAL;
        return next;
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }

    protected abstract E computeNext();

    /**
     * Sets DONE so every later hasNext returns false; the returned null is never handed out.
     */
    protected final E endOfData() {
        state = STATE_DONE;
        return null;
    }

}
