package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.ee.events.AgentEventData;
import com.fenvetra.ee.util.TimeUtil;
import com.fenvetra.ee.util.javaspecific.RunnableTask;
import com.fenvetra.ee.agent.util.EmptyCollections;

class WarnEventTask implements RunnableTask {
	private static final String[] messages;

	static{
		messages = new String[]{
				"", 
				""
				};
	}
	
	final DiagnosticCollector owner;
	private final DiagnosticCollector source;

	public WarnEventTask(DiagnosticCollector owner, DiagnosticCollector source) {
		this.owner = owner;
		this.source = source;
	}
	
	@Override
	public void run() {
		int currentCount = DiagnosticCollector.getCounter(source);		
		DiagnosticCollector.setCounter(source, 0);
		
		if (currentCount > 0){
			StringBuilder message = new StringBuilder();
			message.append(messages[0]).append(currentCount).append(messages[1]).append(DiagnosticCollector.getLimit(source)).append("");
			
			AgentEventData data = new AgentEventData(TimeUtil.getCurrentTimeMillis(), NotificationSeverity.WARN, EventType.AGENT_EVENT, EmptyCollections.getEmptyMap(), message.toString());
			DiagnosticCollector.getServices(source).addEvent(data);
			// make sure we also write to the regular agent log
			DiagnosticCollector.getEventLogger(source).warn(message.toString());
		}
	}
}
