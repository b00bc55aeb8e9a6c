/*
 * Abstract base of interceptors built on AFastMethodInterceptor that adds no methods, only
 * forty-four public static booleans, all false at start. Because they are static, each flag is one
 * value shared by every subclass and every instance, not a per-interceptor setting.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.AFastMethodInterceptor;

/** Base of the fast interceptors; also holds the engine's static flags. */
public abstract class BciEngineState extends AFastMethodInterceptor {
    /**
     * Fields sharing a name with fields of other flag classes, such as countingEnabled or toggle,
     * are separate variables, so setting one leaves the others as they were. None is volatile or
     * final, so a write on one thread reaches other threads only through some other
     * synchronization.
     */
    public static boolean FLAG_ENABLED;
    public static boolean active;
    public static boolean bciEnabled;
    public static boolean controlFlag;
    public static boolean controlToggle;
    public static boolean countInstances;
    public static boolean countingEnabled;
    public static boolean debugEnabled;
    public static boolean debugFlag;
    public static boolean debugMode;
    public static boolean debugSwitch;
    public static boolean debugToggle;
    public static boolean deferred;
    public static boolean dumpEnabled;
    public static boolean enabled;
    public static boolean enabledFlag;
    public static boolean engineFlag;
    public static boolean engineToggle;
    public static boolean flag;
    public static boolean flagEnabled;
    public static boolean flipFlag;
    public static boolean flipped;
    public static boolean flowFlag;
    public static boolean flowGuard;
    public static boolean flowToggle;
    public static boolean guardEnabled;
    public static boolean guardFlag;
    public static boolean instanceCountingEnabled;
    public static boolean instrumentationFlag;
    public static boolean inverted;
    public static boolean isOn;
    public static boolean loggingEnabled;
    public static boolean measuring;
    public static boolean shouldCount;
    public static boolean stateFlag;
    public static boolean stateToggle;
    public static boolean testMode;
    public static boolean toggle;
    public static boolean toggleEnabled;
    public static boolean toggleFlag;
    public static boolean toggleMode;
    public static boolean toggleState;
    public static boolean toggleTracing;
    public static boolean toggled;
}
