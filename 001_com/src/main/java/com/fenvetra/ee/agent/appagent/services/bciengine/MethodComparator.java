package com.fenvetra.ee.agent.appagent.services.bciengine;

import org.objectweb.asm.tree.MethodNode;

import java.util.Comparator;

/** Orders methods by name, then by descriptor, as the serial version UID computation wants them. */
class MethodComparator implements Comparator<MethodNode> {
    final SerialVersionUidAdder adder;

    MethodComparator(SerialVersionUidAdder adder) {
        this.adder = adder;
    }

    public int compare(MethodNode first, MethodNode second) {
        int byName = first.name.compareTo(second.name);
        return byName != 0 ? byName : first.desc.compareTo(second.desc);
    }
}
