/*
 * Serves as the event buffer's batch filter. accept turns one batch of agent, business-transaction
 * and machine events into a single request to the controller and returns a boolean to the buffer.
 * Host, port, machine id and node id come from the configuration channel given at construction,
 * and requests are built by the factory that RequestFactoryProvider returns. Log text comes from a
 * ten-entry string table decoded at class load. failureCount is the only mutable state; it
 * persists across calls, so one instance counts across batches.
 */
package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.appagent.kernel.config.ConfigChangeLogger;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.commonservices.EventBatch;
import com.fenvetra.ee.agent.commonservices.EventBatchPredicate;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.rest.RestException;
import com.fenvetra.ee.rest.controller.request.DeleteRequest;
import com.fenvetra.ee.util.spi.ResultInfo;
import org.apache.log4j.Logger;

public class ControllerSyncPolicy implements EventBatchPredicate {
	private static final Logger logger;

	static {
		logger = Logger.getLogger(decodeString(decodeChars("")));
	}
	private IConfigurationChannel channel;
	private static final String[] stringTable = {decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars(""))};

	/**
	 * failureCount++ compares the old value with this limit, so counts 0 to 4 pass: at most five
	 * warnings are logged until a non-null parsed request resets the count to 0.
	 */
	private static final int MAX_FAILURES = 5;
	private int failureCount = 0;

	public ControllerSyncPolicy(IConfigurationChannel conf) {
		this.channel = conf;
	}

	/**
	 * Returns true at once for an empty batch, and false when the channel is not initialized or
	 * the request fails or errors; every other path, including a RestException, returns true.
	 */
	public boolean accept(EventBatch batch) {
		boolean flag = TransientOperationDispatcher.controlFlag;
		if (!batch.hasEvents()) {
			return true;
		}

		if (!this.channel.isInitialized()) {
			return false;
		}

		if (logger.isTraceEnabled()) {
			logger.trace(stringTable[0] + this.channel.getControllerHost() + stringTable[6] + stringTable[4] + this.channel.getControllerPort() + "");
		}

		LoggerAdapter adapter = new LoggerAdapter(logger);
		DeleteRequest dupRequest = RequestFactoryProvider.getProvider().newDeleteRequest(
				this.channel.getControllerHost(), this.channel.getControllerPort(),
				this.channel.getMachineID(), adapter);

		dupRequest.setTimestamp(batch.getTimestamp());
		dupRequest.setNodeId(this.channel.getNodeIDString());
		dupRequest.addAgentEvents(batch.getAgentEvents());
		dupRequest.addBtEvents(batch.getBtEvents());
		dupRequest.addMachineEvents(batch.getMachineEvents());

		// A failed or erroring result returns false without changing failureCount.
		ResultInfo result = dupRequest.execute();
		if (result.isFailed() || result.isError()) {
			logger.warn(stringTable[7] + result.getMessage());
			return false;
		}
		try {
			// A null here skips the success branch and falls through to the counted warning below.
			DeleteRequest validRequest = RequestFactoryProvider.getProvider().createDeleteRequest(result, adapter);
			if (validRequest != null) {
				// Any non-null parsed request counts as contact, so the warning limit starts over.
				this.failureCount = 0;
				if (validRequest.hasConfigChanges()) {
					// Both the sent request and the parsed one are passed, so the logger sees the
					// request and its response together.
					ConfigChangeLogger.logConfigChange(stringTable[9], dupRequest, validRequest);
				}
				if (!validRequest.isSuccess()) {
					logger.warn(stringTable[1] + validRequest.getErrorMessage());
					logger.warn(stringTable[5] + batch.toString());
					if (!flag) return true;
				}
				if (!logger.isDebugEnabled()) {
					return true;
				}
				logger.debug(stringTable[8] + batch.getTimestamp() + "");
				if (!flag) return true;
			}
			// Trace: failureCount goes 0→1 and warns, and so on up to 4→5; from 5 onward the test
			// is false and nothing is logged.
			if (this.failureCount++ < MAX_FAILURES) {
				logger.warn(stringTable[2]);
			}
		} catch (RestException e) {
			// The batch itself is logged so its contents are not lost, yet the method still
			// returns true.
			logger.warn(stringTable[3] + e);
			logger.warn(stringTable[5] + batch.toString());
		}
		return true;
	}

	// First decoding step: masks a single-character string.
	private static char[] decodeChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 98;
		return chars;
	}

	// Second decoding step: XOR with a five-value key cycle.
	private static String decodeString(char[] chars) {
		int length = chars.length;
		char[] decoded = chars;
		for (int i = 0; (length = length) > i; i++) {
			char[] target = decoded;
			int index = i;
			char c = target[index];
			int key;
			switch (i % 5) {
				case 0:
					key = 72;
					break;
				case 1:
					key = 64;
					break;
				case 2:
					key = 118;
					break;
				case 3:
					key = 74;
					break;
				default:
					key = 98;
					break;
			}
			target[index] = (char) (c ^ key);
		}
		return new String(decoded).intern();
	}
}
