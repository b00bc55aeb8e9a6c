package com.fenvetra.ee.agent.appagent.services.snapshot.callstack;

/*
 * Read-only indexed view over the frames of one captured stack.
 */
public class CallStackView<T> {
    private final T[] elements;

    public CallStackView(T[] elements) {
        this.elements = elements;
    }

    public T get(int index) {
        return elements[index];
    }

    public int size() {
        return elements == null ? 0 : elements.length;
    }
}
