/*
 * Request that stores a collection of top-summary stats items in the inherited params map and
 * reports a fixed type name. Three strings built at class load serve as the params key (index 0),
 * the type name (index 1) and the path suffix (index 2). Only the logger/host/port/path
 * constructor appends the suffix to the path.
 */
package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.TopSummaryStatsItem;
import com.fenvetra.ee.rest.RestException;
import com.fenvetra.ee.rest.RestRequestException;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.spi.ResultInfo;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

public class TopSummaryRequest
	extends BaseRequest implements TopSummaryStatsRequest {

	private static final String[] names = {
		unscramble("".toCharArray()),
		unscramble("".toCharArray()),
		unscramble("".toCharArray())
	};

	public TopSummaryRequest(AgentLogger logger, String host, int port, String path) {
		super(host, port, path, logger);
		this.path += names[2];
	}

	public TopSummaryRequest(HttpServletRequest request, AgentLogger logger) throws RestRequestException {
		super(request, logger);
	}

	public TopSummaryRequest(ResultInfo ri, AgentLogger logger) throws RestException {
		super(ri, logger);
	}

	public TopSummaryRequest(AgentLogger logger) {
		super(logger);
	}

	public void setTopSummaryItems(Collection<TopSummaryStatsItem> stats) {
		params.put(names[0], stats);
	}

	@SuppressWarnings("unchecked")
	public Collection<TopSummaryStatsItem> getTopSummaryStats() {
		// Returns null when no items were set, and the cast is unchecked.
		return (Collection<TopSummaryStatsItem>) params.get(names[0]);
	}

	@Override
	protected String getType() {
		return names[1];
	}

	/**
	 * Cyclic XOR with this class's own five-value key; index 4, for example, uses 111.
	 */
	private static String unscramble(char[] scrambled) {
		short[] scrambler = { 91, 117, 23, 11, 111 };

		for (int i = 0, length = scrambled.length; i < length; i++) {
			scrambled[i] = (char) (scrambled[i] ^ scrambler[i % 5]);
		}

		return new String(scrambled).intern();
	}
}
