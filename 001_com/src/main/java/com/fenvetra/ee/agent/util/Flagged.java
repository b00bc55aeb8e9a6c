/*
 * Contract for objects that expose a boolean flag and a text label.
 */
package com.fenvetra.ee.agent.util;

public interface Flagged
{
    boolean isFlagged();

    String getLabel();
}
