package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.util.javaspecific.CachingList;

import java.util.List;

public class TransactionExitPointDemo {

	public static void main(String[] args) {
		final boolean guard = MonitoredTransaction.shortCircuit;
		List<TransactionExitPoint> serialized = new CachingList<TransactionExitPoint>();
		TransactionExitPoint point1 = new TransactionExitPoint("1", "2", TransactionExitPointType.JDBC);
		serialized.add(point1);
		TransactionExitPoint point2 = new TransactionExitPoint("2", "3", TransactionExitPointType.JMS);
		serialized.add(point2);
		TransactionExitPoint point3 = new TransactionExitPoint("3", "4", TransactionExitPointType.WEB_SERVICE);
		serialized.add(point3);
		TransactionExitPoint point4 = new TransactionExitPoint("4", "5", TransactionExitPointType.JDBC);
		serialized.add(point4);
		String json = TransactionExitPoint.serializeAll(serialized);
		System.out.println(""+json);
		if (guard)
			BciEngineState.flag = !BciEngineState.flag;
	}
}
