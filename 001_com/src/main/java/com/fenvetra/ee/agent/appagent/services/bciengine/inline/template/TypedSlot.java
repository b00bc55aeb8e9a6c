/*
 * Base for slots holding an ASM type fixed at construction and an index set later.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine.inline.template;

import org.objectweb.asm.Type;

abstract class TypedSlot {
    private final Type type;
    /**
     * -1 means no index assigned yet.
     */
    private int index = -1;

    protected TypedSlot(Type type) {
        this.type = type;
    }

    int getIndex() {
        return this.index;
    }

    void setIndex(int n) {
        this.index = n;
    }

    public Type getType() {
        return this.type;
    }
}
