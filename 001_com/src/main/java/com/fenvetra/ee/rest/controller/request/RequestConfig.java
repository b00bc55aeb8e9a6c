/*
 * Interface for configuring a request's name, URL, credentials, token and path, and for reading
 * back its URL and ResultInfo spec.
 */
package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.ee.util.spi.ResultInfo;

public interface RequestConfig {

	/**
	 * Returns the ResultInfo for this request.
	 */
	ResultInfo getSpec();

	void setName(String name);

	void setUrl(String url);

	void setUser(String user);

	void setPassword(String password);

	void setToken(String token);

	void setPath(String path);

	String getUrl();
}
