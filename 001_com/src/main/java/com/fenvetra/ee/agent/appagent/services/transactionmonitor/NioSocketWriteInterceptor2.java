/*
 * Interceptor whose begin and end callbacks do nothing. The work is done by the
 * NIOSocketWriteLongInterceptor that createInlineContext builds around this instance. isApplicable
 * accepts every class and method, and shouldCallOnMethodEnd returns true. The id, name and
 * description are fixed in the static initializer.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractInterceptor;
import com.fenvetra.ee.agent.appagent.services.bciengine.inline.BaseInlineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.inline.template.InterceptorRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.network.NIOSocketWriteLongInterceptor;

public class NioSocketWriteInterceptor2 extends AbstractInterceptor {
	private static final int interceptorId;
	private static final String interceptorName;
	private static final String interceptorDescription;

	@Override
	public Object onMethodBegin(Object invokedObject, String className, String methodName, Object[] params,
			int invocationId) {
		return null;
	}

	@Override
	public void onMethodEnd(Object state, Object invokedObject, String className, String methodName,
			Object[] params, Throwable thrown, Object returnValue, int invocationId) {
	}

	/**
	 * Parameters are passed to onMethodBegin only while the InterceptorRegistry singleton reports
	 * itself disabled.
	 */
	@Override
	public boolean shouldPassParamsToOnMethodBegin() {
		return !InterceptorRegistry.getInstance().isEnabled();
	}

	@Override
	public boolean shouldCallOnMethodEnd() {
		return true;
	}

	@Override
	public boolean isApplicable(int flags, int index, long from, long to, String className, String methodName,
			String descriptor) {
		return true;
	}

	public int getInterceptorId() {
		return interceptorId;
	}

	@Override
	public String getName() {
		return interceptorName;
	}

	public String getDescription() {
		return interceptorDescription;
	}

	/**
	 * Each call returns a new context object that refers back to this interceptor.
	 */
	@Override
	public BaseInlineContext createInlineContext() {
		return new NIOSocketWriteLongInterceptor(this);
	}
	 static {
		
		// The description is built first and the name second, both with the same XOR loop.
		// Interning makes equal strings share one instance.
		char[] chars = ""
				.toCharArray();
		// XOR-decodes the characters with a five-value repeating key
		for (int i = 0, length = chars.length; i < length; i++) {
			chars[i] = (char) (chars[i] ^ ((i % 5 == 0) ? 26 : i % 5 == 1 ? 51
					: i % 5 == 2 ? 104 : i % 5 == 3 ? 26 : 64));
			length = chars.length;
		}
		interceptorDescription = new String(chars).intern();
		chars = ""
				.toCharArray();
		for (int i = 0, length = chars.length; i < length; i++) {
			chars[i] = (char) (chars[i] ^ ((i % 5 == 0) ? 26 : i % 5 == 1 ? 51
					: i % 5 == 2 ? 104 : i % 5 == 3 ? 26 : 64));
			length = chars.length;
		}
		interceptorName = new String(chars).intern();
		// This is an enum ordinal, so the id shifts if that enum's constants are reordered.
		interceptorId = FastInterceptorClassRegistry.Id.NIOSocketWriteLongInterceptor.ordinal();
		
	}
}
