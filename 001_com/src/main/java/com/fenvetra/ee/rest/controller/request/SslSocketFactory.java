/*
 * Builds one SSLContext per instance for the named protocol, with a single ValidatingTrustManager
 * built from the truststore, the blind-trust flag and the default-validation option. Key managers
 * and the random source are passed as null, which leaves them to the provider's defaults. Every
 * createSocket variant delegates to that context's socket factory, so the context must be ready
 * once the constructor returns. A failure to obtain or initialise the context is logged and
 * rethrown, so no instance is left with a null context.
 */
package com.fenvetra.ee.rest.controller.request;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyStore;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.logging.DefaultAgentLogger;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.HttpClientError;
import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;

/**
 * A SecureProtocolSocketFactory that creates sockets from an SSLContext of the given protocol,
 * using a ValidatingTrustManager backed by an optional truststore.
 */
public class SslSocketFactory 
		implements SecureProtocolSocketFactory {

	/**
	 * Fallback logger, kept when the constructor is given a null logger.
	 */
	private AgentLogger logger = new DefaultAgentLogger(SslSocketFactory.class.getName());

	/**
	 * Message texts are built once at class load; index 0 prefixes the provider name in the
	 * constructor's info log, and index 1 is the exception text used when params is null.
	 */
	private static final String[] messages = {
		unscramble("".toCharArray()),
		unscramble("".toCharArray())
	};

	/**
	 * Uses no truststore, no blind trust and UNSPECIFIED default validation.
	 */
	public SslSocketFactory(AgentLogger logger, String provider) {
		this(logger, provider, false, null, TrustManagerShouldDoDefaultValidation.UNSPECIFIED);
	}
	
	/**
	 * Same defaults as above, except that the caller chooses blind trust.
	 */
	public SslSocketFactory(AgentLogger logger, 
			String provider, 
			boolean shouldTrustBlind) {
		this(logger, provider, shouldTrustBlind, null, TrustManagerShouldDoDefaultValidation.UNSPECIFIED);
	}
	
	public SslSocketFactory(AgentLogger logger, 
													String provider, 
													boolean shouldTrustBlind, 
													KeyStore truststore, 
													TrustManagerShouldDoDefaultValidation defaultValidationOption) {

		// Replacing the logger only when one is given means the logging calls below always have a
		// logger.
		if (logger != null) {
			this.logger = logger;
		}

		try {
			this.logger.info(messages[0] + provider);
			this.sslContext = SSLContext.getInstance(provider);

			// The trust-manager array replaces the default trust managers, so every certificate
			// decision goes through ValidatingTrustManager.
			this.sslContext.init(null,
				new TrustManager[] { new ValidatingTrustManager(truststore, logger, shouldTrustBlind, defaultValidationOption) },
				null);

		} catch (Exception e) {
			// Any failure, such as an unknown protocol name or a bad truststore, is logged and
			// rethrown as an unchecked HttpClientError, so construction fails instead of leaving
			// sslContext null.
			this.logger.error(e.getMessage(),e);
			throw new HttpClientError(e.toString());
		}
	}

	/**
	 * Set only by the constructor and read by every createSocket method.
	 */
	private SSLContext sslContext = null;

	public Socket createSocket(String host, int port, InetAddress clientHost, int clientPort)
					throws IOException, UnknownHostException {
		return this.sslContext.getSocketFactory().createSocket(host, port, clientHost, clientPort);
	}

	/**
	 * A params object is required because the connection timeout is read from it.
	 */
	public Socket createSocket(String host, int port, InetAddress clientHost, int clientPort, HttpConnectionParams params)
					throws IOException, UnknownHostException, ConnectTimeoutException {

			if (params == null) {
				throw new IllegalArgumentException(messages[1]);
			}

			int timeout = params.getConnectionTimeout();
			SocketFactory socketfactory = this.sslContext.getSocketFactory();

			// A timeout of 0 means no limit, so the blocking four-argument create is used; a
			// timeout of 5000, for example, takes the else branch and connects with a 5000 ms
			// limit.
			if (timeout == 0) {
					return socketfactory.createSocket(host, port, clientHost, clientPort);
			}
			else {
					Socket socket = socketfactory.createSocket();
					InetSocketAddress localaddr = new InetSocketAddress(clientHost, clientPort);
					InetSocketAddress remoteaddr = new InetSocketAddress(host, port);
					// The bind must happen before connect, so that the connection starts from
					// clientHost:clientPort.
					socket.bind(localaddr);
					socket.connect(remoteaddr, timeout);
					return socket;
			}
	}

	public Socket createSocket(String host, int port)
			throws IOException, UnknownHostException {
			return this.sslContext.getSocketFactory().createSocket(host, port);
	}

	/**
	 * Layers TLS over an already connected socket; autoClose decides whether closing the TLS
	 * socket also closes the underlying one.
	 */
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
			throws IOException, UnknownHostException {
			return this.sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	}

	/**
	 * All instances compare equal whatever their protocol or trust settings, and hashCode returns
	 * the class hash so that it agrees with this.
	 */
	public boolean equals(Object obj) {
			return ((obj != null) && obj.getClass().equals(SslSocketFactory.class));
	}

	public int hashCode() {
			return SslSocketFactory.class.hashCode();
	}

	/**
	 * XORs each character in place with the five-value key, cycled by index, and interns the
	 * result; for example, the character at index 7 is XORed with scrambler[2], which is 36.
	 */
	private static String unscramble(char[] scrambled) {
		short[] scrambler = { 28, 25, 36, 70, 25 };

		for (int i = 0, length = scrambled.length; i < length; i++) {
			scrambled[i] = (char) (scrambled[i] ^ scrambler[i % 5]);
		}

		return new String(scrambled).intern();
	}
}
