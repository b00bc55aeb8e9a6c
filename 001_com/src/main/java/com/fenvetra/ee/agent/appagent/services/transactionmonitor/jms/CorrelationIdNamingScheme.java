/*
 * Names a JMS transaction by the message ID of the call detail it receives and ignores the
 * parameter map.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;

import java.util.Map;

public class CorrelationIdNamingScheme
  extends MessageNamingScheme
{
  @Override
  public String resolveName(Toggleable c, Map<String, String> parms)
  {
    // The cast expects a CallDetailBuilder; any other Toggleable throws ClassCastException.
    return ((CallDetailBuilder)c).getMessageId();
  }
}
