/*
 * Queues HTTP requests per agent and blocks each sender until a reply arrives, fails or times out.
 * send puts a request on the agent's queue and waits on a ResponseFuture registered under a fresh
 * UUID. drainQueue hands queued requests out, completeRequests matches replies back by request id,
 * and failRequests releases waiters with an error. touch records when each agent was last heard
 * from, and a daemon timer runs ExpiryTask to fail the queues of agents silent longer than the
 * purge interval.
 */
package com.fenvetra.ee.transport.onewayagent;

import com.fenvetra.ee.util.TimeUtil;
import com.fenvetra.ee.util.httpclient.HttpRequest;
import com.fenvetra.ee.util.httpclient.HttpResponse;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Logger;

public class OneWayRequestManager {

	public static String responseTimeoutKey;
	public static String purgeIntervalKey;
	public final static String agentNameKey;
	public final static String agentIdKey;

	private static final OneWayRequestManager INSTANCE;
	private static final List<PendingRequest> EMPTY_LIST;

	private static Logger LOG;

	private static final String[] strings;
	static {
		String[] piece = new String[7];
		agentNameKey = decode(prepare(""));
		agentIdKey = decode(prepare(""));
		piece[(0)] = decode(prepare(""));
		piece[(1)] = decode(prepare(""));
		piece[(2)] = decode(prepare(""));
		piece[(3)] = decode(prepare(""));
		piece[(4)] = decode(prepare(""));
		piece[(5)] = decode(prepare(""));
		piece[(6)] = decode(prepare(""));
		strings = piece;
		responseTimeoutKey = decode(prepare(""));
		purgeIntervalKey = decode(prepare(""));
		// Must come after strings and purgeIntervalKey are set, because the timer field
		// initializer reads strings[0] and the constructor reads purgeIntervalKey.
		INSTANCE = new OneWayRequestManager();
		EMPTY_LIST = Collections.emptyList();
		LOG = Logger.getLogger(decode(prepare("")));
	}

	/**
	 * Guards queue creation and the id check-then-put in send, and queue removal in removeQueue.
	 */
	private final Object requestLock = new Object();
	private final Object timerLock = new Object();
	private final Map<Long, LinkedBlockingQueue<PendingRequest>> pendingQueues =
			Collections.synchronizedMap(new HashMap<Long, LinkedBlockingQueue<PendingRequest>>());
	private final Map<Long, Long> lastSeen =
			Collections.synchronizedMap(new HashMap<Long, Long>());
	private final Map<String, ResponseFuture> pendingResponses =
			Collections.synchronizedMap(new HashMap<String, ResponseFuture>());
	/**
	 * Daemon timer, so it does not keep the JVM running.
	 */
	private final Timer timer = new Timer(strings[0].intern(), true);

	private OneWayRequestManager() {
		// The property is in seconds (default 60), so 60 becomes 60000 ms, used both as timer
		// period and as the silence threshold.
		final long interval = Long.getLong(purgeIntervalKey, 60L) * 1000L;
		scheduleExpiry(interval);
	}

	public static OneWayRequestManager getInstance() {
		return INSTANCE;
	}

	private ExpiryTask expiryTask;

	/**
	 * Replaces any earlier expiry task: the old one is cancelled and purge drops it from the timer
	 * queue; the first run comes one interval (in ms) from now.
	 */
	public void scheduleExpiry(long interval) {
		synchronized (timerLock) {
			if (expiryTask != null) {
				expiryTask.cancel();
			}
			timer.purge();
			expiryTask = new ExpiryTask(this, interval);
			timer.scheduleAtFixedRate(expiryTask, interval, interval);
		}

	}

	public HttpResponse send(long agentId, HttpRequest request, String type) throws IOException {
		if (agentId <= 0) {
			throw new IllegalArgumentException(strings[4].intern() + agentId);
		}
		if (request == null) {
			throw new NullPointerException(strings[5].intern());
		}
		if (type == null) {
			throw new NullPointerException(strings[3].intern());
		}
		// Read on every call, in seconds (default 600); ResponseFuture waits that many seconds.
		final long responseTimeout = Long.getLong(responseTimeoutKey, 600L);
		if (responseTimeout <= 0) {
			throw new IllegalStateException(strings[6].intern() + responseTimeout);
		}

		LinkedBlockingQueue<PendingRequest> queue = null;

		String requestId = null;
		PendingRequest pendingRequest = null;
		// set once a response has arrived; otherwise the request is taken
		// off the queue again on the way out
		boolean completed = false;
		try {

			ResponseFuture responseFuture = null;

			synchronized (requestLock) {
				// get an existing or create a new queue of requests for the agent
				queue = pendingQueues.get(agentId);
				if (queue == null) {
					queue = new LinkedBlockingQueue<PendingRequest>();
					pendingQueues.put(agentId, queue);
				}

				// register a unique id and a response signaller before the
				// request becomes visible on the queue

				requestId = UUID.randomUUID().toString();
				// Retries on a collision so a live waiter is never overwritten.
				while (pendingResponses.containsKey(requestId)) {
					requestId = UUID.randomUUID().toString();
				}

				responseFuture = new ResponseFuture(responseTimeout);
				pendingResponses.put(requestId, responseFuture);
			}

			pendingRequest = new PendingRequest(request, requestId, type);

			// Added outside the lock; the future is already registered, so even a reply that
			// arrives at once finds it.
			queue.add(pendingRequest);

			// wait for the answer to arrive
			HttpResponse response = responseFuture.awaitResponse();
			completed = true;
			return response;

		} finally {

			// the response is no longer expected
			if (requestId != null) {
				pendingResponses.remove(requestId);
			}
			// no response was received, so the request must not stay queued
			if (!completed && queue != null && pendingRequest != null) {
				// On timeout, interruption or failure this stops the request from being handed out
				// later; if drainQueue already took it, nothing is removed.
				queue.remove(pendingRequest);
			}
		}
	}

	public boolean removeQueue(long agentId) {
		LOG.info(strings[2].intern() + agentId + strings[1].intern());
		// Dropping the last-seen entry keeps ExpiryTask from checking this agent again.
		lastSeen.remove(agentId);
		synchronized (requestLock) {
			return pendingQueues.remove(agentId) != null;
		}

	}

	public List<PendingRequest> drainQueue(long agentId) {
		final LinkedBlockingQueue<PendingRequest> queue = pendingQueues.get(agentId);
		if (queue == null) {
			// Returns a shared immutable empty list, so callers must not add to it.
			return EMPTY_LIST;
		}
		if (queue.isEmpty()) {
			return EMPTY_LIST;
		}
		List<PendingRequest> list = new LinkedList<PendingRequest>();
		// drainTo moves every request queued at that moment in FIFO order; later additions wait
		// for the next call.
		queue.drainTo(list);
		return list;
	}


	public void failRequests(List<PendingRequest> requests, Exception ex) {
		for (PendingRequest pendingRequest : requests) {
			ResponseFuture response = pendingResponses.get(pendingRequest.getRequestId());
			// Senders that already gave up have no entry and are skipped.
			if (response != null) {
				response.fail(ex);
			}
		}
	}

	public void completeRequests(List<PendingResponse> pendingResponses) {
		for (PendingResponse pendingResponse : pendingResponses) {
			// The parameter shadows the field, hence this; replies for unknown or expired ids are
			// dropped.
			ResponseFuture repFuture = this.pendingResponses.get(pendingResponse.getRequestId());
			if (repFuture != null) {
				repFuture.complete(pendingResponse.getResponse());
			}
		}
	}

	public void touch(long agentId) {
		// Timestamp in ms that ExpiryTask compares against the current time.
		lastSeen.put(agentId, TimeUtil.getCurrentTimeMillis());
	}

	// package level access for ExpiryTask
	static Map getLastSeen(OneWayRequestManager requestManager) {
		// Returns the synchronized wrapper itself, so callers must lock on it while iterating.
		return requestManager.lastSeen;
	}

	// decodes the XOR-encoded string constants
	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x76;
		}
		return chars;
	}

	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 61;
				break;
			case 1:
				key = 51;
				break;
			case 2:
				key = 86;
				break;
			case 3:
				key = 87;
				break;
			default:
				key = 118;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
