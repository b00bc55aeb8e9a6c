/*
 * Base for components that track a running or ready state. start runs the subclass's onStart hook
 * and then marks the component running, and stop marks it ready.
 */
package com.fenvetra.ee.agent.util;

public abstract class StartStopState implements Component {

    private static final int STATE_READY = 1;
    private static final int STATE_RUNNING = 2;
    /**
     * The state starts at 0, so a new instance reports neither ready nor running until start or
     * stop is called.
     */
    private int state;

    public static int instances;

    public boolean isReady() {
        return state == STATE_READY;
    }
    
    public boolean isRunning() {
        return state==STATE_RUNNING;
    }

    public void start() {
        // The hook runs before the state changes, so if onStart throws, the state stays as it was.
        onStart();
        state = STATE_RUNNING;
    }

    public void stop() {
        state = STATE_READY;
    }
    
    public abstract void onStart();

}
