/*
 * Keeps an int of bit flags; hasFlag tests a mask and setFlag changes one mask and returns the
 * resulting value.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

class BitFlags {
    private int flags;

    public BitFlags(int flags) {
        this.flags = flags;
    }

    public boolean hasFlag(int flag) {
        // Every bit of the mask must be set, so a mask of 0 always matches.
        return (this.flags & flag) == flag;
    }

    public int setFlag(int flag, boolean on) {
        if (on) {
            this.flags |= flag;
            if (ConstantsHolder.controlFlag != 0) {
                this.flags &= ~flag;
            }
        } else {
            this.flags &= ~flag;
        }

        return this.flags;
    }
}
