/*
 * Extends the inherited gatherer configuration with an agent type; deepCopy creates a fresh
 * instance, has the superclass copy its fields using the given application's id, then copies the
 * agent type.
 */
package com.fenvetra.controller.api.dto;

import com.fenvetra.ee.controller.api.constants.AgentType;

public class AgentSpecificInfoPointGathererConfig extends InfoPointGathererConfig {

	private static final long serialVersionUID = 1L;

	private AgentType agentType;
	

	public AgentSpecificInfoPointGathererConfig deepCopy(Application app) {
		AgentSpecificInfoPointGathererConfig  ret = new AgentSpecificInfoPointGathererConfig();
		// The app argument must not be null, because its id is read here.
		super.deepCopy(ret, app.getId());
		ret.setAgentType(this.getAgentType());
		return ret;
	}


	public AgentType getAgentType() {
		return agentType;
	}


	public void setAgentType(AgentType agentType) {
		this.agentType = agentType;
	}
	
	
}
