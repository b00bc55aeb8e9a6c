/*
 * Request whose path is the account path followed by PATH_SUFFIX, or, for an incoming servlet
 * request, whose account name the base constructor parses from the path.
 */
package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.ee.rest.RestRequestException;
import com.fenvetra.ee.util.logging.AgentLogger;

import javax.servlet.http.HttpServletRequest;

public class ApplicationRequest extends AbstractRestClient {
  public static final String PATH_SUFFIX = "".intern();

  public ApplicationRequest(String protocol, int port, String accountName, AgentLogger logger) {
    super(protocol, port, accountName, logger);
    path = path + PATH_SUFFIX;
  }
  public ApplicationRequest(HttpServletRequest req, AgentLogger logger) throws RestRequestException {
    super(req, logger);
  }
  
}
