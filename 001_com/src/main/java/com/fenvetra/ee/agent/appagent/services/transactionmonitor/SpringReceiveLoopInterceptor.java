/*
 * POJO entry-point interceptor that resolves endpoints through a PojoBusinessTransactionDefinition
 * built from the shared TransactionMonitorContext. It reports the backend as unavailable whenever
 * that context says the backend is not available, and it uses the RECEIVE_LOOP call-stack mode for
 * snapshots. Its name and description are decoded once in the static initializer.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.CallStackMode;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitorContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.AbstractPojoEntryPoint;

public class SpringReceiveLoopInterceptor extends AbstractPojoEntryPoint {
	private final TransactionDiscoveryService helper;
	/**
	 * Field initializers run before the constructor body, so config is already set when the
	 * constructor builds helper from it.
	 */
	private final TransactionMonitorContext config = TransactionMonitorService8.getConstantsHolder();

	public int getInterceptorId() {
		return INTERCEPTOR_ID;
	}

	public SpringReceiveLoopInterceptor() {
		helper = new PojoBusinessTransactionDefinition(config);
	}

	private static final String NAME;

	@Override
	public String getName() {
		return NAME;
	}

	private static final String DESCRIPTION;

	public String getDescription() {
		return DESCRIPTION;
	}

	/**
	 * Taken from the enum's ordinal, so reordering the registry enum changes this id.
	 */
	private static final int INTERCEPTOR_ID = FastInterceptorClassRegistry.Id.SpringIntegrationReceiveLoopEntryInterceptor.ordinal();

	// XOR-decode the string constants with a five-byte repeating key.
	static {
		// DESCRIPTION is decoded first and NAME second, both with the same key indexed by i % 5.
		char[] c1 = "".toCharArray();
		for (int i = 0, len = c1.length; i < len; i++) {
			switch (i % 5) {
			case 0:
				c1[i] = (char) (c1[i] ^ 52);
				break;
			case 1:
				c1[i] = (char) (c1[i] ^ 29);
				break;
			case 2:
				c1[i] = (char) (c1[i] ^ 't');
				break;
			case 3:
				c1[i] = (char) (c1[i] ^ 77);
				break;
			default:
				c1[i] = (char) (c1[i] ^ 32);
				break;
			}
		}
		DESCRIPTION = (new String(c1)).intern();
		char[] c = "".toCharArray();
		for (int i = 0, len = c.length; i < len; i++) {
			switch (i % 5) {
			case 0:
				c[i] = (char) (c[i] ^ 52);
				break;
			case 1:
				c[i] = (char) (c[i] ^ 29);
				break;
			case 2:
				c[i] = (char) (c[i] ^ 't');
				break;
			case 3:
				c[i] = (char) (c[i] ^ 77);
				break;
			default:
				c[i] = (char) (c[i] ^ 32);
				break;
			}
		}
		NAME = (new String(c)).intern();
	}

	@Override
	protected boolean isBackendUnavailable() {
		// Inverts the context's availability flag to answer the base class's question.
		return !config.isBackendAvailable();
	}

	@Override
	protected TransactionDiscoveryService getEndpointResolver() {
		return helper;
	}

	@Override
	protected CallStackMode getSnapshotPolicy() {
		return CallStackMode.RECEIVE_LOOP;
	}

}
