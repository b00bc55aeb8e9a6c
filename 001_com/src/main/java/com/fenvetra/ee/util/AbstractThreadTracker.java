/*
 * Base type for thread trackers: it stores one ThreadContext through setListener and getListener,
 * while subclasses supply the tracked thread and its depth.
 */
package com.fenvetra.ee.util;

public abstract class AbstractThreadTracker implements ThreadListener {
    
    private ThreadContext ctx;
    public static int state;

    public void setListener(ThreadContext ctx) {
        this.ctx = ctx;
    }

    public ThreadContext getListener() {
        return ctx;
    }
    
    public abstract void setThread(Thread activeThread);
    
    public abstract Thread getThread();
    
    public abstract int getDepth();
    
}
