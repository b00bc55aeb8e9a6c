package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.NamingScheme;

import java.util.Map;

public abstract class AbstractNamingScheme implements NamingScheme
{
	public static boolean enabled = false;
	
	public abstract String resolveName(Toggleable t, Map<String, String> props);

}
