package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

/**
 * What the SQL side of the agent asks about the running transaction: the namer of its leaf call, whose name
 * is appended to the client name a database connection is given (SqlTransactionNamer).
 */
public class SqlInvestigatorService {
    private final TransactionNamer leafTransactionNamer = new TransactionNamer();

    public TransactionNamer getLeafTransactionNamer() {
        return leafTransactionNamer;
    }
}
