package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.ClassNamerFactory;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.NamingScheme;

/**
 * Looks up the {@link NamingScheme} for a class name.
 */
public class ConfigLookupImpl implements ClassNamerFactory {

	public NamingScheme getNamingScheme(String className) {
		return StrutsNamingSchemeRegistry.getNamingScheme(className);
	}
}
