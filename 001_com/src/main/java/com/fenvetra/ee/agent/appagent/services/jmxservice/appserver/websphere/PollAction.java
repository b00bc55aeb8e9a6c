/*
 * Carries one poll request (object name, metric configuration and attribute) into a privileged
 * action whose run method hands them to the owning poller.
 */
package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.websphere;

import java.security.PrivilegedExceptionAction;

import javax.management.ObjectName;

import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.JmxAttributeMetric;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.JmxMetricConfig;

/**
 * Reused for each poll: the poller overwrites the three fields before each run, so a run sees the
 * request stored last.
 */
class PollAction implements PrivilegedExceptionAction {
	ObjectName objectName;
	JmxMetricConfig resource;
	JmxAttributeMetric info;

	final WebSphereMBeanPoller outer;
	
	PollAction(WebSphereMBeanPoller outer) {
		this.outer = outer;
	}

	/**
	 * Returns null; any exception from the poll propagates out of the privileged call.
	 */
	public Object run() throws Exception {
		WebSphereMBeanPoller.pollFromAction(outer, this.objectName, this.resource, this.info);
		return null;
	}
}
