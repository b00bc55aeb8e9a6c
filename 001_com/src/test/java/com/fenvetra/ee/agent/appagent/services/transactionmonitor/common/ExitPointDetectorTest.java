package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import static org.junit.Assert.assertTrue;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.PojoTransactionHandler;
import org.junit.Test;

/** What an entry point detector reads from the invocation context an upstream tier passes on. */
public class ExitPointDetectorTest {

    @Test
    public void contextWithoutExitPointsGivesNoExitPoints() {
        // built as the POJO monitor builds its detector; the context names the transaction and nothing else
        PojoTransactionHandler detector = new PojoTransactionHandler(TransactionMonitorService8.getAgentContext());
        assertTrue("no exit point configured", detector.parseExitPoints(new InvocationContext("checkout")).isEmpty());
    }
}
