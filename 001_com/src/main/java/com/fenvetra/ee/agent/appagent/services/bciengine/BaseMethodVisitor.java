package com.fenvetra.ee.agent.appagent.services.bciengine;

import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.commons.AdviceAdapter;

/**
 * Method adapter that calls {@link #onMethodEnter()} once the method (for a constructor: the super or this call)
 * has started and {@link #onMethodExit(int)} before each return or throw, and hands out new locals.
 */
public class BaseMethodVisitor extends AdviceAdapter {
    protected BaseMethodVisitor(MethodVisitor mv, int access, String owner, String name, String desc) {
        super(mv, access, name, desc);
    }

    /** The next free local variable index. */
    public int nextLocal() {
        return nextLocal;
    }

    /**
     * Ends the method; when {@code keepMaxs} is set the sizes are passed on as they are instead of being
     * widened by the locals added here.
     */
    public void visitMaxs(int maxStack, int maxLocals, boolean keepMaxs) {
        if (keepMaxs) {
            mv.visitMaxs(maxStack, maxLocals);
        } else {
            super.visitMaxs(maxStack, maxLocals);
        }
    }
}
