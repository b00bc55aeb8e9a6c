package com.fenvetra.ee.agent.appagent.services.snapshot.callstack;

/*
 * Read-only indexed view over the frames of one captured stack, from the outermost caller (0) to the running
 * method (size() - 1); a thread's stack trace lists them the other way round.
 */
public class CallStackView<T> {
    private final T[] elements;

    public CallStackView(T[] elements) {
        this.elements = elements;
    }

    public T get(int index) {
        return elements[elements.length - 1 - index];
    }

    public int size() {
        return elements == null ? 0 : elements.length;
    }
}
