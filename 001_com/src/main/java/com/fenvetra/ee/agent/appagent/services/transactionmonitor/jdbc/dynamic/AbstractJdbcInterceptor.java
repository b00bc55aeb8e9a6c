package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc.dynamic;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;

/**
 * Base interceptor that reports the class name of calls made on physical JDBC objects to a sink.
 */
public abstract class AbstractJdbcInterceptor extends BciEngineState
{
	private final JdbcWrapperTracker typeTracker = new JdbcWrapperTracker();
    private PhysicalClassSink sink;

	// Static flag the instrumenters branch on (zero or not) in their error paths
	public static int failFast;

	@Override
	public Object onMethodBegin(Object target, String className,
			String methodName, Object[] params, int txId) {
		return typeTracker.begin();
	}

	@Override
	public void onMethodEnd(Object state, Object invokedObject, String className, String methodName, Object[] params, 
			Throwable exception, Object returnValue, int txId)
	{
		JdbcWrapperTracker.Type type = typeTracker.end((Integer) state);
        if (type == JdbcWrapperTracker.Type.PHYSICAL) {
			sink.onPhysicalClass(className);
		}
	}

	@Override
	public boolean shouldCallOnMethodEnd()
	{
		return true;
	}

	public void setSink(PhysicalClassSink sink) {
		this.sink = sink;
	}
}
