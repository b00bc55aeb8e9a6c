/*
 * Implements ClassNamerFactory by handing the key straight to JmsNamingRegistry.getHandler and
 * returning its NamingScheme, and declares IllegalArgumentException.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.ClassNamerFactory;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.NamingScheme;

public class DefaultConfigProvider implements ClassNamerFactory {
  public NamingScheme getNamingScheme(String playfulFish) throws IllegalArgumentException {
    return JmsNamingRegistry.getHandler(playfulFish);
     }
}
