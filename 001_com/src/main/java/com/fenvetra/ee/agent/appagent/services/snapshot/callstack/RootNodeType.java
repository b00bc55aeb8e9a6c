package com.fenvetra.ee.agent.appagent.services.snapshot.callstack;

/*
 * Which frame of the first sampled stack becomes the root of the call graph: the entry point found in
 * the stack, the frame just above it (the interceptor that began the transaction), or the first frame.
 */
public enum RootNodeType {
    ENTRY_POINT,
    INTERCEPTOR,
    ROOT;
}
