/*
 * Pairs a fixed original ASM Label with a replacement Label set later, and keeps a tree LabelNode
 * for the replacement.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine.inline.template;

import org.objectweb.asm.Label;
import org.objectweb.asm.tree.LabelNode;

public class LabelRef {
    private final Label originalLabel;
    private Label label;
    private LabelNode labelNode;

    LabelRef(Label label) {
        this.originalLabel = label;
    }

    Label getLabel() {
        return this.label;
    }

    LabelNode getLabelNode() {
        return this.labelNode;
    }

    /**
     * Sets both together; until this runs, getLabel and getLabelNode return null.
     */
    void setLabel(Label label) {
        this.label = label;
        this.labelNode = new LabelNode(label);
    }

    Label getOriginalLabel() {
        return this.originalLabel;
    }

    @Override
    public LabelRef clone() {
        // Copies only the original label, so the clone starts with no replacement.
        return new LabelRef(this.originalLabel);
    }
}
