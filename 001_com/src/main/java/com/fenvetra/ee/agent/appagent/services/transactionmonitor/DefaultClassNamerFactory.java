/*
 * Implements ClassNamerFactory by passing each naming code directly to
 * NamingSchemeRegistry.getConfigForName and returning the scheme that call finds.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.ClassNamerFactory;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.NamingScheme;

public class DefaultClassNamerFactory implements ClassNamerFactory
{

  public NamingScheme getNamingScheme(String namingCode)
      throws IllegalArgumentException
  {
    return NamingSchemeRegistry.getConfigForName(namingCode);
  }
}
