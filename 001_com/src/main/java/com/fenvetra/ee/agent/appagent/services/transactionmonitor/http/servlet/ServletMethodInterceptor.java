package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet;

/**
 * Servlet entry bound to a container's servlet method: it takes the request and the response as the servlet's
 * entry method does and is detected as a servlet call is.
 */
public class ServletMethodInterceptor extends ServletInterceptor {
}
