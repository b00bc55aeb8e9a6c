package com.fenvetra.ee.agent.appagent.services.bciengine;

import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.analysis.AnalyzerException;
import org.objectweb.asm.tree.analysis.Frame;
import org.objectweb.asm.tree.analysis.Interpreter;

/**
 * A Frame implementation which delegates instruction tracking to HierarchyVerifier.
 */
class TrackingFrame extends Frame {
    private final HierarchyVerifier tracker;
    /**
     * Creates a new frame with the given size.
     *
     * @param nLocals the maximum number of local variables of the frame.
     * @param nStack  the maximum stack size of the frame.
     */
    public TrackingFrame(final int nLocals, final int nStack, final HierarchyVerifier tracker) {
        super(nLocals, nStack);
        this.tracker = tracker;
    }

    /**
     * Copy constructor.
     *
     * @param src the stack map frame to copy.
     */
    public TrackingFrame(final Frame src, final HierarchyVerifier tracker) {
        super(src);
        this.tracker = tracker;
    }

    /**
     * Simulates the action of the given instruction on the output stack frame.
     *
     * @param insn the instruction to execute.
     * @param interpreter the interpreter to use.
     * @throws org.objectweb.asm.tree.analysis.AnalyzerException if the instruction cannot be executed.
     */
    @Override
    public void execute(AbstractInsnNode insn, Interpreter interpreter) throws AnalyzerException {
        tracker.setCurrentInstruction(insn);
        super.execute(insn, interpreter);
    }
}
