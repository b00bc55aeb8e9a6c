package com.fenvetra.ee.agent.appagent.services.bciengine;

import org.objectweb.asm.tree.MethodNode;

import java.util.Comparator;

/** Orders constructors by their descriptor, as the serial version UID computation wants them. */
class InitMethodComparator implements Comparator<MethodNode> {
    final SerialVersionUidAdder adder;

    InitMethodComparator(SerialVersionUidAdder adder) {
        this.adder = adder;
    }

    public int compare(MethodNode first, MethodNode second) {
        return first.desc.compareTo(second.desc);
    }
}
