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

    /** Whether this interceptor applies to the method (checked by its inline context when the method is woven). */
    public abstract boolean isApplicable(int interceptorId, int fastInterceptorId, long structureChecksum,
            long descriptorChecksum, String className, String methodName, String descriptor);
}
