/*
 * Sends a request through the shared HttpClientManager instance: executeRequest calls the
 * inherited configureCredentials, wraps getRequestUrl() in an HttpRequest, and returns the
 * manager's response, passing the inherited logger along.
 */
package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.ee.util.httpclient.HttpClientManager;
import com.fenvetra.ee.util.httpclient.HttpRequest;
import com.fenvetra.ee.util.httpclient.HttpResponse;
import com.fenvetra.ee.util.logging.AgentLogger;

public class HttpClientRequest extends AbstractRestClient
{

	public HttpClientRequest(String accessClientId, int apiVersion, long numMinutesInterval,  AgentLogger logger)
	{
		super(accessClientId, apiVersion, numMinutesInterval, logger);
	}
	
	@Override
    public HttpResponse executeRequest()
    {
		configureCredentials();		
		HttpRequest request =  new HttpRequest(getRequestUrl());
		return HttpClientManager.getInstance().execute(request, logger);
    }

}
