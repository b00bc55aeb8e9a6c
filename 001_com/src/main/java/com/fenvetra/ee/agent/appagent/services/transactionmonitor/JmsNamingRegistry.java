/*
 * Maps naming-scheme types to MessageNamingScheme handlers. A static initializer fills the shared
 * map once when the class loads, registering a DestinationNamingScheme for DESTINATION_NAME.
 * getHandler converts a request key to a scheme type through DotNetJMSNamingSchemes.findSchemeType
 * before the lookup, so a key whose type has no registered handler yields null.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms.DestinationNamingScheme;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms.MessageNamingScheme;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.dotnet.jms.DotNetJMSNamingSchemeType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.dotnet.jms.DotNetJMSNamingSchemes;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of JMS naming schemas.
 *
 */
public class JmsNamingRegistry
{
	static Map<DotNetJMSNamingSchemeType, MessageNamingScheme> handlers = 
			new HashMap<DotNetJMSNamingSchemeType, MessageNamingScheme>();
	
	static
	{
		registerHandlers();
	}

	public static void registerHandlers()
	{
		// The map is keyed by type, so calling registerHandlers again replaces the entry with a
		// fresh instance rather than adding a second one.
		handlers.put(DotNetJMSNamingSchemeType.DESTINATION_NAME, 
				new DestinationNamingScheme());
	}

	public static MessageNamingScheme getHandler(String requestKey)
	{
		return handlers.get(
				DotNetJMSNamingSchemes.findSchemeType(requestKey));
	}
}
