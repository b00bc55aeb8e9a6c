package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.agent.appagent.services.bciengine.inline.BaseInlineContext;

/**
 * A fast interceptor whose code is inlined: {@link MethodInfo} asks it for an inline context per method
 * (see {@link InterceptorDescriptor#isSpecial()}).
 */
public abstract class AbstractInterceptor extends BciEngineState {
    public static boolean branchFlag;
    public static boolean loopBreakFlag;

    public abstract BaseInlineContext createInlineContext();

    /** Whether the interceptor applies to the method about to be instrumented; the base answers yes. */
    public boolean isApplicable(int classDepth, int methodDepth, long classMatchMask, long methodMatchMask,
            String className, String methodName, String signature) {
        return true;
    }
}
