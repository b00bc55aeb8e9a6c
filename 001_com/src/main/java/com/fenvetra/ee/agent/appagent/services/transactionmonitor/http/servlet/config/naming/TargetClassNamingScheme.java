/*
 * Names a request by the target class name held in its HttpRequestInfo2 and ignores the
 * configuration map; an input of any other type fails the cast.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.config.naming;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestInfo2;

import java.util.Map;

public class TargetClassNamingScheme extends AbstractNamingScheme {

  public TargetClassNamingScheme() {
  }

  @Override
  public String resolveName(Toggleable input, Map<String, String> configuration) {
    HttpRequestInfo2 data = (HttpRequestInfo2) input;
    return data.getTargetClassName();
  }
}
