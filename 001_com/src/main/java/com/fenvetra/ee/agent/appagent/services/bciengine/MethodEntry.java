package com.fenvetra.ee.agent.appagent.services.bciengine;

/**
 * A method of a {@link MethodIndex}: its name and argument types, and its arity; equal by name and arguments.
 */
class MethodEntry extends MethodSignature {
    private final int arity;

    MethodEntry(String name, String descriptor, int arity) {
        super(name, descriptor);
        this.arity = arity;
    }

    MethodEntry(String name, String descriptor) {
        this(name, descriptor, -1);
    }

    int getArity() {
        return arity;
    }
}
