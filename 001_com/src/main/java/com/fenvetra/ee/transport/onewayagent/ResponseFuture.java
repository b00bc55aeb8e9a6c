/*
 * One-shot meeting point between a thread waiting for an HTTP response and the thread that
 * supplies it or an error. A single-count latch is released by complete or fail. awaitResponse
 * waits up to the timeout in seconds, then either throws an IOException carrying the failure as
 * its cause or returns the response.
 */
package com.fenvetra.ee.transport.onewayagent;

import com.fenvetra.ee.util.httpclient.HttpResponse;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

class ResponseFuture {
	private static final String[] strings;
	static {
		String[] piece = new String[3];
		piece[(0)] = decode("");
		piece[(1)] = decode("");
		piece[(2)] = decode("");
		strings = piece;
	}
	private final CountDownLatch latch = new CountDownLatch(1);
	private volatile boolean failed;
	private volatile HttpResponse response;

	private volatile Exception failure;
	private final long timeoutSeconds;

	public ResponseFuture(long timeoutSeconds) {
		this.timeoutSeconds = timeoutSeconds;
	}

	public HttpResponse awaitResponse() throws IOException {
		try {
			// await returns false once the time runs out, e.g. after 600 s with the default
			// setting, and that becomes an IOException.
			if (!latch.await(timeoutSeconds, TimeUnit.SECONDS)) {
				throw new IOException(strings[1].intern());
			}
		} catch (InterruptedException e) {
			throw new IOException(strings[2].intern());
		}

		// failure is written before failed and both before countDown, so seeing failed means the
		// cause is visible; a fail call made before this check wins over complete.
		if (failed) {
			IOException e = new IOException(strings[0].intern());
			e.initCause(failure);
			throw e;
		}

		return response;
	}

	public void fail(Exception ex) {
		failure = ex;
		failed = true;
		latch.countDown();
	}

	public void complete(HttpResponse response) {
		this.response = response;
		latch.countDown();
	}

	// decodes the XOR-encoded string constants
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 66;
				break;
			case 1:
				key = 89;
				break;
			case 2:
				key = 33;
				break;
			case 3:
				key = 98;
				break;
			default:
				key = 85;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
