/*
 * Fails the queued requests of agents that have gone quiet; a timer runs it again and again. Each
 * run copies the manager's last-seen map and compares each agent's timestamp with the current
 * time. For each agent silent longer than the timeout, it drains that agent's pending queue. It
 * then fails every drained request's waiting future with an IOException that names the agent and
 * the timeout.
 */
package com.fenvetra.ee.transport.onewayagent;

import com.fenvetra.ee.util.TimeUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

class ExpiryTask extends TimerTask {
	private static final String[] strings;
	static {
		String[] piece = new String[3];
		piece[(0)] = decode("");
		piece[(1)] = decode("");
		piece[(2)] = decode("");
		strings = piece;
	}
	final OneWayRequestManager manager;
	private final long timeoutMillis;

	public ExpiryTask(OneWayRequestManager manager, long timeoutMillis) {
		this.manager = manager;
		this.timeoutMillis = timeoutMillis;
	}


	@Override
	public void run() {
		Map<Long, Long> snapshot;
		// The map is a synchronized wrapper, and iterating it (which the HashMap copy does) must
		// happen while holding the map's own lock; the loop below then runs on the copy without
		// that lock.
		synchronized (OneWayRequestManager.getLastSeen(manager)) {
			snapshot = new HashMap<Long, Long>(OneWayRequestManager.getLastSeen(manager));
		}
		long now = TimeUtil.getCurrentTimeMillis();
		for (Map.Entry<Long, Long> entry : snapshot.entrySet()) {
			// With the default 60-second interval, timeoutMillis is 60000, so an agent last
			// touched 70000 ms ago gives 70000 > 60000 and is expired.
			if (now - entry.getValue() > timeoutMillis) {
				long agentId = entry.getKey();
				List<PendingRequest> requests = manager.drainQueue(agentId);
				IOException ex = new IOException(strings[1]
					+ agentId + strings[0]
					+ timeoutMillis + strings[2]);
				manager.failRequests(requests, ex);
			}
		}
	}

	// decodes the XOR-encoded string constants
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 63;
				break;
			case 1:
				key = 98;
				break;
			case 2:
				key = 5;
				break;
			case 3:
				key = 10;
				break;
			default:
				key = 20;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
