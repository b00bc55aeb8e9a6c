/*
 * Creates TLS client sockets for Commons HttpClient from one SSLContext built in the constructor
 * with a LoggingTrustManager over the default trust store. Every socket it opens therefore checks
 * the server chain through that manager, which logs the certificates it rejects. Each createSocket
 * variant goes through the context's socket factory; the params variant adds a connect timeout,
 * and createLayeredSocket wraps an existing socket.
 */
package com.fenvetra.ee.util.httpclient;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import com.fenvetra.ee.util.logging.AgentLogger;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.HttpClientError;
import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.ProtocolSocketFactory;

public class LoggingSslSocketFactory implements ProtocolSocketFactory {

	private final SSLContext sslContext;
	private final AgentLogger logger;
	/**
	 * Message of the IllegalArgumentException thrown for null params; it is set once in the static
	 * initializer.
	 */
	private static final String nullParamsMessage;
	
	static {
		// the message is stored XOR-encoded
		char[] chars = "".toCharArray();
		for(int i = 0, length = chars.length; i < length; i++) {
			switch(i % 5) {
				case 0 : chars[i] ^= 'b'; break;
				case 1 : chars[i] ^= '>'; break;
				case 2 : chars[i] ^= '>'; break;
				case 3 : chars[i] ^= '&'; break;
				default : chars[i] ^= '~';
			}
		}
		nullParamsMessage = new String(chars).intern();
	}

	/**
	 * type is the SSLContext protocol name; if creating or initialising the context fails, the
	 * error is logged and rethrown as HttpClientError, so no half-built factory is returned.
	 */
	public LoggingSslSocketFactory(AgentLogger logger, String type) {
		this.logger = logger;
		try {
			this.sslContext = SSLContext.getInstance(type);
			this.sslContext.init(null, new TrustManager[] { new LoggingTrustManager(null, logger) }, null);
		} catch (Exception e) {
			this.logger.error(e.getMessage(), e);
			throw new HttpClientError(e.toString());
		}
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException, UnknownHostException {
		// No timeout here: the connect blocks for as long as the platform allows.
		return sslContext.getSocketFactory().createSocket(host, port, localAddress, localPort);
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localAddr, int localPort, HttpConnectionParams params) throws IOException, UnknownHostException, ConnectTimeoutException {
		if (params == null) {
			throw new IllegalArgumentException(nullParamsMessage);
		}

		int timeout = params.getConnectionTimeout();
		// Commons HttpClient uses 0 for no connection timeout, so the plain path is taken.
		if (timeout == 0) {
			return sslContext.getSocketFactory().createSocket(host, port, localAddr, localPort);
		} else {
			// The socket starts unconnected so the connect can be time-limited; a null localAddr
			// with port 0 binds to any local address and a free port. connect throws
			// SocketTimeoutException after timeout ms, and the TLS handshake is not part of that
			// wait: it runs when the socket is first used.
			Socket socket = sslContext.getSocketFactory().createSocket();
			socket.bind(new InetSocketAddress(localAddr, localPort));
			SocketAddress remoteAddress = new InetSocketAddress(host, port);
			socket.connect(remoteAddress, timeout);
			return socket;
		}
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
		return sslContext.getSocketFactory().createSocket(host, port);
	}

	public Socket createLayeredSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
		// Layers TLS over an already connected socket; autoClose decides whether closing the TLS
		// socket also closes the one underneath.
		return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	}

}
