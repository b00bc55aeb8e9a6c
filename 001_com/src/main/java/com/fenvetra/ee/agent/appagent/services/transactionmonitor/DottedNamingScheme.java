/*
 * Joins the entry point name, a dot and the display name; for example, "orders" and "submit" give
 * "orders.submit". The properties map is ignored. A source that is not a TransactionNameProvider
 * causes a ClassCastException.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;

import java.util.Map;

public class DottedNamingScheme extends AbstractAgentConfig {
   public String resolveName(Toggleable source, Map<String, String> properties) {
      TransactionNameProvider provider = (TransactionNameProvider)source;
      StringBuilder builder = new StringBuilder();
      builder.append(provider.getEntryPointName());
      builder.append(".");
      builder.append(provider.getDisplayName());
      return builder.toString();
   }
}
