/*
 * Names a request by keeping at most the first two non-empty segments of its path. A path that has
 * no non-empty segment is used as it is.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.config.naming;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestInfo2;

import java.util.Map;

/** Names an MVC request by its controller and action: the first two segments of the request path. */
public class ControllerActionNamingScheme extends AbstractNamingScheme {

  @Override
  public String resolveName(Toggleable input, Map<String, String> configuration) {
    String path = ((HttpRequestInfo2) input).getRequestPath();
    if (path == null) {
      return null;
    }
    StringBuilder name = new StringBuilder();
    int segments = 0;
    // Empty pieces are skipped. For example, /shop//cart/add/7 splits into "", shop, "", cart,
    // add, 7, and the name becomes /shop/cart.
    for (String segment : path.split("/")) {
      if (segment.length() > 0 && segments++ < 2) {
        name.append('/').append(segment);
      }
    }
    // segments counts every non-empty piece, so zero means a path such as / or "", which is
    // returned unchanged.
    return segments == 0 ? path : name.toString();
  }
}
