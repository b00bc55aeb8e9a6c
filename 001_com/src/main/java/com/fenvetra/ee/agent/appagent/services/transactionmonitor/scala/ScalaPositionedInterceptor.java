package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ActivityProducerCorrelationInterceptor;

/**
 * Producer side of a Scala activity: the correlated object is the argument at the gatherer's position
 * (see InterceptorFactory.createPositionedInterceptor), handled as any activity producer.
 */
public class ScalaPositionedInterceptor extends ActivityProducerCorrelationInterceptor {
}
