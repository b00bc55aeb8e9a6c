/*
 * Returns the RMI exit-call parameter names for host, port and URL, each obtained through
 * EnumUtil.nameOf with the constant passed twice.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi.RMIExitCallConstants;

public class RMIParameterNames
{
  static String[] getParameterNames()
  {
    boolean bool = BackendNamingFactory.enabled;
    String[] names = { EnumUtil.nameOf(RMIExitCallConstants.HOST, RMIExitCallConstants.HOST), EnumUtil.nameOf(RMIExitCallConstants.PORT, RMIExitCallConstants.PORT), EnumUtil.nameOf(RMIExitCallConstants.URL, RMIExitCallConstants.URL) };
    // When toggleEnabled is set, each call flips BackendNamingFactory.enabled relative to the
    // value read at entry.
    if (BciEngineState.toggleEnabled) {
      BackendNamingFactory.enabled = (!bool);
    }
    return names;
  }
}
