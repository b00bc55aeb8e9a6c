/*
 * Supplies naming schemes by bean name, passing each lookup straight to the static
 * EJBNamingSchemeRegistry and returning its result unchanged.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.ClassNamerFactory;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.NamingScheme;

public class ConfigEntryFactory implements ClassNamerFactory
{
	@Override
	public NamingScheme getNamingScheme(String beanName)
	{
		return EJBNamingSchemeRegistry.getSchemeHandler(beanName);
	}
}
