/*
 * Supplies naming schemes by looking up the given configuration string in NamingSchemeRegistry,
 * passing on whatever the registry throws.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.ClassNamerFactory;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.NamingScheme;

public class TransactionConfigFactory implements ClassNamerFactory {

	@Override
	public NamingScheme getNamingScheme(String XMLConfigStr)
			throws IllegalArgumentException {

		return NamingSchemeRegistry.getConfigForName(XMLConfigStr);
	}

}
