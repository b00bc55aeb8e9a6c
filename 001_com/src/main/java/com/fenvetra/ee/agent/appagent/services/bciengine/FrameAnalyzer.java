package com.fenvetra.ee.agent.appagent.services.bciengine;

import org.objectweb.asm.tree.analysis.Analyzer;
import org.objectweb.asm.tree.analysis.Frame;

public class FrameAnalyzer extends Analyzer {

    private final HierarchyVerifier verifier;

    public FrameAnalyzer(HierarchyVerifier verifier) {
        super(verifier);
        this.verifier = verifier;
    }

    @Override
	protected Frame newFrame(Frame prev) {
        return new TrackingFrame(prev, verifier);
    }

    /**
     * Creates a new empty {@link org.objectweb.asm.tree.analysis.Frame}
     * with the given number of locals and stack slots.
     */
    @Override
	protected Frame newFrame(int nLocals, int nStack) {
        return new TrackingFrame(nLocals, nStack, verifier);
    }


}
