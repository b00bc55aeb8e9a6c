/*
 * Service monitor for web service calls. For each intercepted method it wraps the execution
 * environment in a MethodCallContext. It then hands the environment and that context to a new
 * SoapCallInterceptor, which acts as the exit point provider. NAME and DESCRIPTION are fixed once
 * at class load.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitPointProvider;

public class WebServiceDescriptor extends AbstractServiceMonitor {
    private static final String NAME;

	private static final String DESCRIPTION;

	static
	{
		// Both constants are produced by the same in-place XOR pass, using five keys that cycle by
		// position modulo 5.
		char c[] = "".toCharArray();
        int k = c.length;
        for (int i = 0; i < k; i++)
		{
            c[i] ^= (i % 5 == 0 ? 55 : (i % 5 == 1 ? 88 : (i % 5 == 2 ? 40 : (i % 5 == 3 ? 117 : 65))));
        }
        NAME = new String(c).intern();
		c = "".toCharArray();
        k = c.length;
        for (int i = 0; i < k; i++)
		{
            c[i] ^= (i % 5 == 0 ? 55 : (i % 5 == 1 ? 88 : (i % 5 == 2 ? 40 : (i % 5 == 3 ? 117 : 65))));
        }
        DESCRIPTION = new String(c).intern();
	}

    @Override
    protected CallContext createCallContext(MethodExecutionEnvironment ctxt) {
        return new MethodCallContext(ctxt);
    }

    @Override
    protected ExitPointProvider resolveExitPoint(MethodExecutionEnvironment ctxt, CallContext callContext) {
        // A new provider is created per call and is bound to that call's environment and context.
        return new SoapCallInterceptor(ctxt, callContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    public String getDescription() {
        return DESCRIPTION;
    }
}
