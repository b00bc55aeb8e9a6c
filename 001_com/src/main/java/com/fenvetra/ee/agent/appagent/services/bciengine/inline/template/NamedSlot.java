/*
 * A TypedSlot that also carries a name and an offset set separately from its index.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine.inline.template;

import org.objectweb.asm.Type;

class NamedSlot
extends TypedSlot {
    private final String name;
    private int offset;

    NamedSlot(String string, Type type) {
        super(type);
        this.name = string;
    }

    public String getName() {
        return this.name;
    }

    @Override
    public NamedSlot clone() {
        // Copies name and type only, so the copy's index is back to -1 and its offset to 0.
        return new NamedSlot(this.name, this.getType());
    }

    int getOffset() {
        return this.offset;
    }

    void setOffset(int n) {
        this.offset = n;
    }
}
