/*
 * Adapts the JMS naming-scheme registry to the ClassNamerFactory interface, so configuration code
 * can look up a scheme by its configured name.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.ClassNamerFactory;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.NamingScheme;

public class JmsNamingSchemeConfigFactory
  implements ClassNamerFactory
{
  public NamingScheme getNamingScheme(String configName)
    throws IllegalArgumentException
  {
    // Gives null rather than an exception when the converted type has no entry in the registry.
    return JmsNamingSchemeRegistry.byName(configName);
  }
}
