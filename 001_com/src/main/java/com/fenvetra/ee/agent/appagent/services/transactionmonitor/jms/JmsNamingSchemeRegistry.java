/*
 * Holds one shared naming-scheme instance for each JMS naming scheme type and resolves a
 * configured name to it. The map is filled when the class loads. byName converts the name to a
 * type and looks that type up.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.jms.JMSNamingSchemeType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.jms.JMSNamingSchemeTypeConverter;

import java.util.HashMap;
import java.util.Map;

public class JmsNamingSchemeRegistry
{
  static Map<JMSNamingSchemeType, MessageNamingScheme> schemes = new HashMap<>();
  
  static
  {
    registerAll();
  }
  
  /**
   * A second call replaces each entry with a new instance instead of adding to the map, because
   * the keys are the same four types.
   */
  public static void registerAll()
  {
    schemes.put(JMSNamingSchemeType.CORRELATION_ID, new CorrelationIdNamingScheme());
    schemes.put(JMSNamingSchemeType.DESTINATION_NAME, new DestinationNamingScheme());
    schemes.put(JMSNamingSchemeType.MAP_MESSAGE_PROPERTY, new MapMessagePropertyNamingScheme());
    schemes.put(JMSNamingSchemeType.MESSAGE_PROPERTY, new MessagePropertyNamingScheme());
  }
  
  public static MessageNamingScheme byName(String name)
  {
    // A name whose type has no entry yields null.
    return schemes.get(JMSNamingSchemeTypeConverter.fromName(name));
  }
}
