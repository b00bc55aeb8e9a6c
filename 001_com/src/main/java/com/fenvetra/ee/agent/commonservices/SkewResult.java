package com.fenvetra.ee.agent.commonservices;

/**
 * The measured clock skew between the controller and this machine: whether times must be adjusted,
 * whether the controller's clock is ahead, and by how many milliseconds.
 */
public class SkewResult {
    public final boolean adjust;
    public final boolean ahead;
    public final long offset;

    public SkewResult(boolean adjust, boolean ahead, long offset) {
        this.adjust = adjust;
        this.ahead = ahead;
        this.offset = offset;
    }
}
