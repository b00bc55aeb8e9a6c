/*
 * Registers as a JMS transaction entry point. AbstractPojoEntryPoint does the entry handling, and
 * the Spring AMQP discovery service resolves endpoints. It matches RabbitMqConsumerInterceptor
 * except for the discovery service and the registry id, which is the SpringAmqpConsumerInterceptor
 * ordinal fixed when the class loads.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms.rabbitmq;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionDiscoveryService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms.JmsDiscoveryServices;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.AbstractPojoEntryPoint;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;

public class SpringAmqpConsumerInterceptor extends AbstractPojoEntryPoint {
	/**
	 * Final and set only in the static block below, so every instance reports the same id.
	 */
	private final static int interceptorId;
	private static final String name = "".intern();
	static {
		interceptorId = FastInterceptorClassRegistry.Id.SpringAmqpConsumerInterceptor.ordinal();
	}

	public int getInterceptorId() {
		return interceptorId;
	}

	@Override
	protected TransactionDiscoveryService getEndpointResolver() {
		return JmsDiscoveryServices.getSpringAmqpDiscoveryService();
	}

	@Override
	public String getName() {
		return name;
	}

	public String getDescription() {
		return name;
	}

	@Override
	public TransactionEntryPointType getEntryPointType() {
		return TransactionEntryPointType.JMS;
	}

}
