/*
 * Orders ASM FieldNode objects by field name using String.compareTo, which compares UTF-16 code
 * units.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import org.objectweb.asm.tree.FieldNode;

import java.util.Comparator;

class FieldNameComparator implements Comparator<FieldNode> {
    final SerialVersionUidAdder adder;

    FieldNameComparator(SerialVersionUidAdder adder) {
        this.adder = adder;
    }

    public int compare(FieldNode first, FieldNode second) {
        // A null name on either field throws NullPointerException.
        return first.name.compareTo(second.name);
    }
}
