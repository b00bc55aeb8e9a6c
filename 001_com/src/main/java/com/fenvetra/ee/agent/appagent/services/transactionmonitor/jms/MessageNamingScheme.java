/*
 * An abstract NamingScheme whose subclasses turn a Toggleable and a string property map into a
 * name; toggleState is one static flag shared by all.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.NamingScheme;

import java.util.Map;

public abstract class MessageNamingScheme implements NamingScheme
{
	public static boolean toggleState = false;
	
	public abstract String resolveName(Toggleable t, Map<String, String> props);

}
