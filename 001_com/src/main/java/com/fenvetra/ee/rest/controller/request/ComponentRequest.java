/*
 * Names one component under an account: outgoing requests append ROUTE_PREFIX and the component
 * name to the account path, and incoming requests recover the name from the servlet path.
 */
package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.ee.rest.RestRequestException;
import com.fenvetra.ee.util.logging.AgentLogger;

import javax.servlet.http.HttpServletRequest;

public class ComponentRequest extends AbstractRestClient
{
  public static final String ROUTE_PREFIX = "".intern();

  private String componentName;

  public ComponentRequest(String adaptorBasePath, int timeout, String accountName, String componentName, AgentLogger logger) {
    super(adaptorBasePath, timeout, accountName, logger);
    this.path = (this.path + "" + ROUTE_PREFIX + "" + componentName + "");
  }

  public ComponentRequest(HttpServletRequest req, AgentLogger logger) throws RestRequestException {
    super(req, logger);

    // Searches for the slash after the route prefix and takes the text up to the following slash;
    // with base length 10, account ab and a prefix of length 4, the search starts at 17, and a
    // slash at 20 gives pos 21.
    int pos = this.path.indexOf('/', BASE_PATH_LENGTH + getAccountName().length() + ROUTE_PREFIX.length() + 1) + 1;
    this.componentName = this.path.substring(pos, this.path.indexOf('/', pos));
  }

  public String getComponentName() {
    return this.componentName;
  }
}
