package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc.dynamic;

/**
 * Has the statement tracking of the JDBC instrumenter extended to each physical class it is given.
 */
class StatementClassSink implements PhysicalClassSink {
    private final JdbcDynamicInstrumenter instrumenter;

    StatementClassSink(JdbcDynamicInstrumenter instrumenter) {
        this.instrumenter = instrumenter;
    }

    public void onPhysicalClass(String className) {
        instrumenter.addBasicStatementTracking(className);
    }
}
