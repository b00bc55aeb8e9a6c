/*
 * Defines the shared base for the HTTP naming schemes: each subclass turns a Toggleable request
 * record and a string configuration map into a transaction name.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.config.naming;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.NamingScheme;

import java.util.Map;

public abstract class AbstractNamingScheme implements NamingScheme {

  public AbstractNamingScheme() {
  }

  public abstract String resolveName(Toggleable toggleable, Map<String, String> map);

	public static boolean toggle = false;
}
