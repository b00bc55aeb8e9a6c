package com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * A dummy handler that is used only as a URL context; opening a connection is not supported.
 */
class UnsupportedStreamHandler extends URLStreamHandler 
{
	private UnsupportedStreamHandler()
	{
		
	}
	@Override
	protected URLConnection openConnection(URL url) throws IOException
	{
		throw new UnsupportedOperationException();
	}  
}
