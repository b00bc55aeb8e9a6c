/*
 * Implements ClassNamerFactory by passing each requested name unchanged to
 * AspNamingSchemeRegistry.findScheme and returning its result.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.ClassNamerFactory;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.NamingScheme;

public class TransactionConfigProvider
  implements ClassNamerFactory
{
  public NamingScheme getNamingScheme(String name)
    throws IllegalArgumentException
  {
    return AspNamingSchemeRegistry.findScheme(name);
  }
}
