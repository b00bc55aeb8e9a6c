/*
 * Builds four ExitPointMatch entries with JDBC, JMS, web-service and JDBC types and collects them
 * in a CachingList. It serializes the whole list in one ExitPointMatch.serializeAll call and
 * prints the result to standard output.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.util.javaspecific.CachingList;

import java.util.List;

public class TransactionExitPointDemo {

	public static void main(String[] args) {
		final boolean guard = MonitoredTransaction.shortCircuit;
		List<ExitPointMatch> serialized = new CachingList<ExitPointMatch>();
		// The string pairs run 1-2, 2-3, 3-4 and 4-5, so each entry's second value equals the next
		// entry's first.
		ExitPointMatch point1 = new ExitPointMatch("1", "2", TransactionExitPointType.JDBC);
		serialized.add(point1);
		ExitPointMatch point2 = new ExitPointMatch("2", "3", TransactionExitPointType.JMS);
		serialized.add(point2);
		ExitPointMatch point3 = new ExitPointMatch("3", "4", TransactionExitPointType.WEB_SERVICE);
		serialized.add(point3);
		ExitPointMatch point4 = new ExitPointMatch("4", "5", TransactionExitPointType.JDBC);
		serialized.add(point4);
		// The list is serialized only after all four entries are added, so the output covers them
		// in insertion order if CachingList keeps that order.
		String json = ExitPointMatch.serializeAll(serialized);
		System.out.println(""+json);
		if (guard)
			BciEngineState.flag = !BciEngineState.flag;
	}
}
